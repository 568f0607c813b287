/*
 * Checks the await extension on Play services Tasks from coroutines: tasks already finished, tasks
 * finished after the caller suspended, and cancellation from either side. In each later-completion
 * case, async starts await and yield lets it suspend on the task before the TaskCompletionSource
 * is completed.
 */
package app.tasks

import android.os.Looper
import com.google.android.gms.tasks.*
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.*
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
class TaskAwaitTest {
    @Test
    fun awaitsDoneFailedAndCancelledTasks() = runBlocking {
        assertEquals(3, Tasks.forResult(3).await())
        val e = IOException("down")
        // A failed task rethrows its exact exception, checked by identity.
        assertSame(e, runCatching { Tasks.forException<Int>(e).await() }.exceptionOrNull())
        // A cancelled task surfaces as a CancellationException rather than a result.
        assertTrue(runCatching { Tasks.forCanceled<Int>().await() }.exceptionOrNull() is CancellationException)
    }

    @Test
    fun awaitsLaterCompletion() = runBlocking {
        val ok = TaskCompletionSource<String>()
        val value = async { ok.task.await() }
        yield()
        ok.setResult("done")
        assertEquals("done", value.await())

        val bad = TaskCompletionSource<String>()
        val failed = async { runCatching { bad.task.await() }.exceptionOrNull() }
        yield()
        bad.setException(IOException("late"))
        assertEquals("late", (failed.await() as IOException).message)

        val token = CancellationTokenSource()
        val cancelled = async { TaskCompletionSource<String>(token.token).task.await() }
        yield()
        token.cancel()
        // Idling the main looper runs the completion callbacks posted there, so the cancellation
        // reaches the awaiting coroutine before join.
        shadowOf(Looper.getMainLooper()).idle()
        cancelled.join()
        assertTrue(cancelled.isCancelled)
    }

    @Test
    fun cancellingTheCallerLeavesTheTaskRunning() = runBlocking {
        val src = TaskCompletionSource<Int>()
        launch { src.task.await() }.apply { yield(); cancelAndJoin() }
        // trySetResult returning true shows that cancelling the awaiting coroutine did not cancel
        // or complete the task.
        assertTrue(src.trySetResult(1))
    }
}
