package app.tasks

import android.os.Looper
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
class TaskAwaitTest {
    @Test
    fun awaitsDoneFailedAndCancelledTasks() = runBlocking {
        assertEquals(3, Tasks.forResult(3).await())
        val e = IOException("down")
        assertSame(e, runCatching { Tasks.forException<Int>(e).await() }.exceptionOrNull())
        assertTrue(runCatching { Tasks.forCanceled<Int>().await() }.exceptionOrNull() is CancellationException)
    }

    @Test
    fun awaitsLaterCompletion() = runBlocking {
        val ok = TaskCompletionSource<String>()
        val value = async { ok.task.await() }
        yield()
        assertTrue(value.isActive)
        ok.setResult("done")
        assertEquals("done", value.await())

        val bad = TaskCompletionSource<String>()
        val failed = async { runCatching { bad.task.await() }.exceptionOrNull() }
        yield()
        bad.setException(IOException("late"))
        val error = failed.await()
        assertTrue(error is IOException && error.message == "late")

        val token = CancellationTokenSource()
        val cancelled = async { TaskCompletionSource<String>(token.token).task.await() }
        yield()
        token.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        cancelled.join()
        assertTrue(cancelled.isCancelled)
    }

    @Test
    fun cancellingTheCallerLeavesTheTaskRunning() = runBlocking {
        val src = TaskCompletionSource<Int>()
        val waiter = launch { src.task.await() }
        yield()
        waiter.cancel()
        waiter.join()
        assertFalse(src.task.isComplete)
        assertTrue(src.trySetResult(1))
    }
}
