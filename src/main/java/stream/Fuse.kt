package stream

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.CoroutineContext

// A shared stream asked for no buffer and suspension is unchanged by fusing; otherwise its values are
// collected in the given context and handed on through a buffer of the given capacity.
fun <T> fuseStream(stream: Stream<T>, context: CoroutineContext, capacity: Int, onBuffer: BufferOverflow): Stream<T> {
    if (capacity == Channel.RENDEZVOUS && onBuffer == BufferOverflow.SUSPEND) {
        return stream
    }
    val buffered = flow { stream.collect { emit(it) } }.buffer(capacity, onBuffer).flowOn(context)
    return object : Stream<T> {
        override suspend fun collect(collector: Collector<T>) = buffered.collect { collector.emit(it) }
    }
}

// A state stream keeps only its latest value, so a conflating buffer of at most one is already what
// it does: it stays the state stream.
fun <T> fuseStateStream(stream: StateStream<T>, context: CoroutineContext, capacity: Int, onBuffer: BufferOverflow): Stream<T> {
    if ((capacity in 0..1 || capacity == Channel.BUFFERED) && onBuffer == BufferOverflow.DROP_OLDEST) {
        return stream
    }
    return fuseStream(stream, context, capacity, onBuffer)
}
