@file:OptIn(InternalCoroutinesApi::class)

package channel

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

// A coroutine that is also the channel it works on; cancelling it cancels the channel too.
internal open class ChannelCoroutine<E>(
    parentContext: CoroutineContext,
    protected val _channel: Channel<E>,
    initParentJob: Boolean,
    active: Boolean
) : AbstractCoroutine<Unit>(parentContext, initParentJob, active), Channel<E> by _channel {
    val channel: Channel<E> get() = this

    override fun cancel(cause: CancellationException?) {
        if (isCancelled) return
        val exception = cause ?: CancellationException("$this was cancelled")
        _channel.cancel(exception)
        cancelCoroutine(exception)
    }
}
