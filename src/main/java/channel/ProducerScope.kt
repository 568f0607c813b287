/*
 * Lets producer code both send elements and launch coroutines through one receiver.
 */
package channel

import kotlinx.coroutines.CoroutineScope

interface ProducerScope<in E> : CoroutineScope, SendChannel<E> {
    /**
     * The channel this coroutine sends elements to.
     */
    val channel: SendChannel<E>
}
