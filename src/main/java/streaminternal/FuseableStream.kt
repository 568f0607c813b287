package streaminternal

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import stream.Collector
import stream.Stream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

// A stream that can merge a context, buffer capacity and overflow policy into itself.
interface FuseableStream<T> : Stream<T> {
    fun fuse(context: CoroutineContext, capacity: Int, onBuffer: BufferOverflow): Stream<T>
}

private val UNSET = Any()

// Collects all streams at once and, once each has given a value, calls transform with the latest
// value of each (in the streams' order) on every new value.
suspend fun <R, T> combineInternal(
    collector: Collector<R>,
    streams: Array<out Stream<T>>,
    arrayFactory: () -> Array<T?>?,
    transform: suspend (Collector<R>, Array<T>) -> Unit
): Unit = coroutineScope {
    val size = streams.size
    if (size == 0) return@coroutineScope
    val latest = arrayOfNulls<Any?>(size).also { it.fill(UNSET) }
    val updates = Channel<IndexedValue<Any?>>(size)
    val open = AtomicInteger(size)
    streams.forEachIndexed { i, stream ->
        launch {
            try {
                stream.collect { updates.send(IndexedValue(i, it)) }
            } finally {
                if (open.decrementAndGet() == 0) updates.close()
            }
        }
    }
    var missing = size
    for ((i, value) in updates) {
        if (latest[i] === UNSET) missing--
        latest[i] = value
        if (missing == 0) {
            @Suppress("UNCHECKED_CAST")
            val values = arrayFactory() ?: arrayOfNulls<Any?>(size) as Array<T?>
            @Suppress("UNCHECKED_CAST")
            for (j in 0 until size) values[j] = latest[j] as T
            @Suppress("UNCHECKED_CAST")
            transform(collector, values as Array<T>)
        }
    }
}
