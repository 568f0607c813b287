/*
 * Wraps a StateStream so that collect and value delegate to it. fuse hands this wrapper, with the
 * requested context, capacity and overflow policy, to fuseStateStream.
 */
package stream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import streaminternal.FuseableStream
import kotlin.coroutines.CoroutineContext

class FusibleStateStream<T>(private val stream: StateStream<T>, private val scope: CoroutineScope) :
    StateStream<T>, Stream<T>, FuseableStream<T> {

    override suspend fun collect(collector: Collector<T>) = stream.collect(collector)

    override fun fuse(context: CoroutineContext, capacity: Int, onBuffer: BufferOverflow): Stream<T> {
        return fuseStateStream(this, context, capacity, onBuffer)
    }

    override val value: T
        get() = stream.value
}
