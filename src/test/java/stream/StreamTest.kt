/*
 * Tests the stream package: combine, the cold StreamBuilder, and the Fusible wrappers with their
 * fuse rules. Streams are collected inside runBlocking. A stream that never completes is read
 * through firstTwo, which cancels collection after two items.
 */
package stream

import kotlinx.coroutines.*
import kotlinx.coroutines.channels.BufferOverflow
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class StreamTest {
    private fun <T> streamOf(vararg values: T) = StreamBuilder<T> { c -> values.forEach { c.emit(it) } }

    /**
     * Collects every item into a list, so it only returns for streams that complete.
     */
    private suspend fun <T> Stream<T>.toList() = mutableListOf<T>().also { l -> collect { l.add(it) } }

    /**
     * Collects in a child job and yields until two items arrive, then cancels, so streams that
     * suspend forever can still be tested.
     */
    private suspend fun CoroutineScope.firstTwo(stream: Stream<Int>): List<Int> {
        val got = mutableListOf<Int>()
        val job = launch { stream.collect { got.add(it) } }
        while (got.size < 2) yield()
        job.cancel()
        return got
    }

    private class Shared : CollectableStream<Int> {
        /**
         * Emits 1 and 2 and then suspends until cancelled, so its collection never returns
         * normally.
         */
        override suspend fun collect(collector: Collector<Int>): Nothing {
            collector.emit(1); collector.emit(2); awaitCancellation()
        }
    }

    private class State(override var value: Int) : StateStream<Int> {
        override suspend fun collect(collector: Collector<Int>) = collector.emit(value)
    }

    @Test
    fun combineTwoStreams() = runBlocking {
        // Each item of the second stream is paired with the latest item of the first, giving "1a"
        // and then "1b".
        assertEquals(listOf("1a", "1b"), combine(streamOf(1), streamOf("a", "b")) { n, s -> "$n$s" }.toList())
    }

    @Test
    fun combineWaitsForBothAndPassesFailures() = runBlocking {
        // Nothing is emitted until both streams have produced an item, so an empty side yields an
        // empty result.
        assertEquals(emptyList<String>(), combine(streamOf(1, 2), streamOf<String>()) { n, s -> "$n$s" }.toList())
        val broken = StreamBuilder<Int> { error("broken") }
        // An exception thrown in one source reaches the collector of the combined stream.
        assertEquals("broken", runCatching { combine(streamOf(1), broken) { a, b -> a + b }.toList() }.exceptionOrNull()?.message)
    }

    @Test
    fun streamBuilderRunsTheBlockForEachCollector() = runBlocking {
        var runs = 0
        val stream = StreamBuilder<Int> { c -> c.emit(++runs) }
        // The block runs again for each collection, so the counter gives 1 and then 2.
        assertEquals(listOf(1, 2), stream.toList() + stream.toList())
    }

    @Test
    fun fusibleStreamCollectsThroughAndFuseKeepsTheKind() = runBlocking {
        val fusible = FusibleStream(Shared(), this)
        assertEquals(listOf(1, 2), firstTwo(fusible))
        // Fusing with capacity 0 and SUSPEND returns the same stream, while capacity 4 wraps it in
        // a new one that still yields the same items.
        assertSame(fusible, fusible.fuse(EmptyCoroutineContext, 0, BufferOverflow.SUSPEND))
        val buffered = fusible.fuse(EmptyCoroutineContext, 4, BufferOverflow.SUSPEND)
        assertNotSame(fusible, buffered)
        assertEquals(listOf(1, 2), firstTwo(buffered))
    }

    @Test
    fun fusibleStateStreamReadsThroughAndStaysAStateStream() = runBlocking {
        val inner = State(5)
        val state = FusibleStateStream(inner, this)
        assertEquals(listOf(5), state.toList())
        inner.value = 6
        assertEquals(6, state.value)
        // For a state stream, capacity 1 with DROP_OLDEST keeps the same object, but any other
        // buffering returns a stream that is no longer a StateStream.
        assertSame(state, state.fuse(EmptyCoroutineContext, 1, BufferOverflow.DROP_OLDEST))
        assertFalse(state.fuse(EmptyCoroutineContext, 4, BufferOverflow.SUSPEND) is StateStream<*>)
    }
}
