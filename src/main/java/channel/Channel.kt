/*
 * Gives this package a channel type built from its own send and receive interfaces, and a factory
 * that makes one by handing each call to a kotlinx channel.
 */
package channel

import java.util.concurrent.CancellationException

/**
 * The aliases are kotlinx's own types, so results and iterators pass through unchanged.
 */
typealias BufferOverflow = kotlinx.coroutines.channels.BufferOverflow
typealias ChannelResult<T> = kotlinx.coroutines.channels.ChannelResult<T>
typealias ChannelIterator<E> = kotlinx.coroutines.channels.ChannelIterator<E>

// Both sides of a channel.
interface Channel<E> : SendChannel<E>, ReceiveChannel<E>

// A channel holding up to capacity elements (0: hand over on meeting), backed by kotlinx's channel.
fun <E> Channel(capacity: Int = 0, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): Channel<E> {
    // Capacity and overflow come straight from kotlinx: with SUSPEND, send waits while the buffer
    // is full.
    val ch = kotlinx.coroutines.channels.Channel<E>(capacity, onBufferOverflow)
    return object : Channel<E> {
        override val isClosedForSend get() = ch.isClosedForSend
        override suspend fun send(element: E) = ch.send(element)
        override fun trySend(element: E) = ch.trySend(element)
        override fun close(cause: Throwable?) = ch.close(cause)
        override fun invokeOnClose(handler: (cause: Throwable?) -> Unit) = ch.invokeOnClose(handler)
        override suspend fun receive() = ch.receive()
        override fun cancel(cause: CancellationException?) = ch.cancel(cause)
        override fun iterator() = ch.iterator()
        override suspend fun receiveCatching() = ch.receiveCatching()
        override fun tryReceive() = ch.tryReceive()
    }
}
