package channel

import kotlin.coroutines.CoroutineContext

// What the select handlers need of kotlinx's internal Waiter and Segment: a waiter parked in cell
// index of a segment, and the segment's clean-up when that waiter is cancelled.
internal interface Waiter {
    fun invokeOnCancellation(segment: Segment<*>, index: Int)
}

internal abstract class Segment<S : Segment<S>> {
    abstract fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext)
}
