/*
 * Wraps a CollectableStream so collect delegates to it. fuse passes this wrapper, with the
 * context, capacity and overflow policy, to fuseStream to get the fused result.
 */
package stream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import streaminternal.FuseableStream
import kotlin.coroutines.CoroutineContext

class FusibleStream<T>(private val stream: CollectableStream<T>, private val scope: CoroutineScope) :
    CollectableStream<T>, Stream<T>, FuseableStream<T> {

    override suspend fun collect(collector: Collector<T>) = stream.collect(collector)

    override fun fuse(context: CoroutineContext, capacity: Int, onBuffer: BufferOverflow): Stream<T> {
        return fuseStream(this, context, capacity, onBuffer)
    }
}
