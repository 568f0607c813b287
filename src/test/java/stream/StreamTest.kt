package stream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import kotlin.coroutines.EmptyCoroutineContext

class StreamTest {
    private fun <T> streamOf(vararg values: T) = StreamBuilder<T> { c -> values.forEach { c.emit(it) } }

    private suspend fun <T> Stream<T>.toList() = mutableListOf<T>().also { list -> collect { list.add(it) } }

    // A shared-style stream: emits its values, then waits until cancelled.
    private class Shared(val values: List<Int>) : CollectableStream<Int> {
        override suspend fun collect(collector: Collector<Int>): Nothing {
            values.forEach { collector.emit(it) }
            awaitCancellation()
        }
    }

    private class State(override var value: Int) : StateStream<Int> {
        override suspend fun collect(collector: Collector<Int>) = collector.emit(value)
    }

    @Test
    fun combineTwoStreams() = runBlocking {
        assertEquals(listOf("1a", "1b"), combine(streamOf(1), streamOf("a", "b")) { n, s -> "$n$s" }.toList())
    }

    @Test
    fun combineWaitsForBothAndPassesFailures() = runBlocking {
        assertEquals(emptyList<String>(), combine(streamOf(1, 2), streamOf<String>()) { n, s -> "$n$s" }.toList())
        val broken = StreamBuilder<Int> { throw IllegalStateException("broken") }
        val error = runCatching { combine(streamOf(1), broken) { a, b -> a + b }.toList() }.exceptionOrNull()
        assertEquals("broken", error?.message)
    }

    @Test
    fun streamBuilderRunsTheBlockForEachCollector() = runBlocking {
        var runs = 0
        val stream = StreamBuilder<Int> { c -> runs++; c.emit(runs) }
        assertEquals(listOf(1), stream.toList())
        assertEquals(listOf(2), stream.toList())
    }

    @Test
    fun fusibleStreamCollectsThroughAndFuseKeepsTheKind() = runBlocking {
        val fusible = FusibleStream(Shared(listOf(1, 2)), this)
        val got = mutableListOf<Int>()
        val job = launch { fusible.collect { got.add(it) } }
        yield()
        job.cancel()
        assertEquals(listOf(1, 2), got)
        assertSame(fusible, fusible.fuse(EmptyCoroutineContext, 0, BufferOverflow.SUSPEND))

        val buffered = fusible.fuse(EmptyCoroutineContext, 4, BufferOverflow.SUSPEND)
        assertNotSame(fusible, buffered)
        val more = mutableListOf<Int>()
        val job2 = launch { buffered.collect { more.add(it) } }
        while (more.size < 2) yield()
        job2.cancel()
        assertEquals(listOf(1, 2), more)
    }

    @Test
    fun fusibleStateStreamReadsThroughAndStaysAStateStream() = runBlocking {
        val inner = State(5)
        val state = FusibleStateStream(inner, CoroutineScope(EmptyCoroutineContext))
        assertEquals(listOf(5), state.toList())
        inner.value = 6
        assertEquals(6, state.value)
        assertSame(state, state.fuse(EmptyCoroutineContext, 1, BufferOverflow.DROP_OLDEST))
        assertFalse(state.fuse(EmptyCoroutineContext, 4, BufferOverflow.SUSPEND) is StateStream<*>)
    }
}
