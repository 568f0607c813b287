package stream

import streaminternal.combineInternal

/**
 * Wraps two streams in one stream. The stream passes both to combineInternal and emits transform
 * for each values array. Each value is cast back to T1 or T2 by its position.
 */
fun <T1, T2, R> combine(flow: Stream<T1>, flow2: Stream<T2>, transform: suspend (T1, T2) -> R): Stream<R> =
    object : Stream<R> {
        override suspend fun collect(collector: Collector<R>) {
            combineInternal(collector, arrayOf(flow, flow2), nullArray()) { r, values ->
                r.emit(transform(values[0] as T1, values[1] as T2))
            }
        }
    }

// Array factory for combineInternal that never supplies an array
private fun <T> nullArray(): () -> Array<T>? = { null }
