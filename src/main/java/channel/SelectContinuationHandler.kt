/*
 * Adapts a cancellable continuation to the Waiter interface by forwarding cancellation
 * registration, together with the segment and cell index it waits in.
 */
package channel

import kotlinx.coroutines.CancellableContinuation

internal class SelectContinuationHandler<E>(
    @JvmField val continuation: CancellableContinuation<ChannelResult<E>>
) : Waiter {
    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        continuation.invokeOnCancellation { segment.onCancellation(index, it, continuation.context) }
    }
}
