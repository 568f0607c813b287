/*
 * A collectable stream that also accepts values through emit and tryEmit.
 */
package stream

interface MutableSharedStream<T>: CollectableStream<T>, Collector<T> {

    fun reset()

    fun tryEmit(value: T): Boolean

    override suspend fun emit(value: T)

    fun subscriptionCount(): StateStream<Int>
}
