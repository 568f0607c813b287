/*
 * Tests produce, awaitClose and sync.Mutex. produce runs a block that sends into the returned
 * channel and closes it when the block ends, passing null to onCompletion, or closes it with the
 * thrown cause. detached uses a SupervisorJob, so a failing producer fails its channel without
 * failing runBlocking.
 */
package channel

import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sync.Mutex
import java.io.*

@RunWith(RobolectricTestRunner::class)
class ProduceTest {
    private val detached = CoroutineScope(SupervisorJob())

    @Test
    fun produceSendsThenClosesOnCompletion() = runBlocking {
        // Starts non-null, so the null check proves that onCompletion ran with no cause.
        var done: Throwable? = IOException()
        val ch = produce<Int>(onCompletion = { done = it }) { send(1); send(2) }
        assertEquals(1, ch.receive())
        assertEquals(2, ch.receive())
        assertTrue(ch.receiveCatching().isClosed)
        assertNull(done)
    }

    @Test
    fun failureClosesTheChannelWithTheCause() = runBlocking {
        val ch = detached.produce<Int> { throw IOException("boom") }
        assertEquals("boom", ch.receiveCatching().exceptionOrNull()?.message)
    }

    @Test
    fun awaitCloseRunsItsBlockWhenTheConsumerCancels() = runBlocking {
        var cleaned = false
        val ch = produce<Int> { send(1); awaitClose { cleaned = true } }
        assertEquals(1, ch.receive())
        // Cancelling from the consumer side ends the producer's awaitClose, and its block runs
        // before the producer job completes.
        ch.cancel(null)
        (ch as Job).join()
        assertTrue(cleaned)
    }

    @Test
    fun awaitCloseOutsideTheProducerFails() = runBlocking {
        // awaitClose is called from a child coroutine rather than from the producer itself, and
        // the channel fails with IllegalStateException.
        val ch = detached.produce<Int> { val scope = this; launch { scope.awaitClose { } } }
        assertTrue(ch.receiveCatching().exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun mutexHoldsUntilItsOwnerUnlocks() = runBlocking {
        val mutex = Mutex()
        mutex.lock("a")
        val waiter = launch { mutex.lock("b") }
        yield()
        // Only the owner passed to lock may unlock, and "b" is still waiting.
        assertThrows(IllegalStateException::class.java) { mutex.unlock("b") }
        mutex.unlock("a")
        waiter.join()
        // Unlocking "a" hands the lock to the waiting "b", so the mutex stays locked.
        assertTrue(mutex.isLocked())
        mutex.unlock("b")
        assertFalse(mutex.isLocked())
    }
}
