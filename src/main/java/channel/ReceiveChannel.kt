/*
 * Consumer side of a channel: suspending, immediate and result-wrapped receives, iteration, and
 * cancellation with an optional cause.
 */
package channel

import java.util.concurrent.CancellationException

interface ReceiveChannel<out E> {
    suspend fun receive(): E

    fun cancel(cause: CancellationException?)

    operator fun iterator(): ChannelIterator<E>


    suspend fun receiveCatching(): ChannelResult<E>

    fun tryReceive(): ChannelResult<E>
}
