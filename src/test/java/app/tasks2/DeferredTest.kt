/*
 * Covers newDeferred's single completion through deliver, its link to a parent Job, and
 * EventLoopHolder's per-thread loop. deliver returns true only for the first result; a second
 * result and any result after cancellation are refused.
 */
package app.tasks2

import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.*
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DeferredTest {
    @Test
    fun deliverCompletesOnceWithValueOrFailure() = runBlocking {
        val value = newDeferred<Int>()
        assertTrue(value.deliver(Result.success(4)))
        assertFalse(value.deliver(Result.success(5)))
        assertEquals(4, value.await())

        val e = IOException()
        // A failure result becomes the deferred's completion exception, as the same instance.
        assertSame(e, newDeferred<Int>().apply { deliver(Result.failure(e)) }.getCompletionExceptionOrNull())
    }

    @Test
    fun cancelledWithItsParent() {
        val parent = Job()
        val child = newDeferred<Int>(parent)
        parent.cancel()
        assertTrue(child.isCancelled)
        // Once cancelled through the parent, the child refuses a result.
        assertFalse(child.deliver(Result.success(1)))
    }

    @Test
    fun eventLoopIsKeptPerThread() {
        EventLoopHolder.clear()
        assertNull(EventLoopHolder.peek())
        val loop = EventLoopHolder.current()
        assertSame(loop, EventLoopHolder.current())

        var seen: EventLoop? = loop
        var made: EventLoop? = null
        // Another thread sees no loop at first, and current then makes it a new one, so loops are
        // not shared between threads.
        thread { seen = EventLoopHolder.peek(); made = EventLoopHolder.current() }.join()
        assertNull(seen)
        assertNotSame(loop, made)
        EventLoopHolder.clear()
        assertNull(EventLoopHolder.peek())
    }
}
