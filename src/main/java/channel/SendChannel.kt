/*
 * Producer side of a channel: suspending and immediate sends, closing with an optional cause, and
 * a callback that runs on close.
 */
package channel

/**
 * Contravariant in E, so a sender of a supertype can be used wherever a sender of a subtype is
 * expected.
 */
interface SendChannel<in E> {
    /**
     * Returns `true` if this channel is closed for sending.
     */
    val isClosedForSend: Boolean

    /**
     * Sends the specified [element] to this channel, suspending the caller if needed.
     */
    suspend fun send(element: E)

    /**
     * Attempts to add [element] into this channel without suspending.
     * Returns an instance of [ChannelResult].
     */
    fun trySend(element: E): ChannelResult<Unit>

    /**
     * Closes this channel with an optional exceptional [cause].
     * Returns `true` if this call has actually closed the channel.
     */
    fun close(cause: Throwable? = null): Boolean

    /**
     * Registers a [handler] which is invoked once the channel is closed.
     */
    fun invokeOnClose(handler: (cause: Throwable?) -> Unit)
}
