/*
 * Ties a producer's lifetime to its channel: normal completion closes the channel without a cause,
 * and cancellation closes it with the cause.
 */
@file:OptIn(InternalCoroutinesApi::class)

package channel

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

internal class ProducerCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(parentContext, channel, initParentJob = true, active = true),
    ProducerScope<E> {
    override val isActive: Boolean
        get() = super.isActive

    override fun onCompleted(value: Unit) {
        _channel.close()
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // If the channel was already closed and the cause was not handled, the cause goes to the
        // context's exception handler.
        if (!_channel.close(cause) && !handled) {
            handleCoroutineException(context, cause)
        }
    }
}
