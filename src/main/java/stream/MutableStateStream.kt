/*
 * A shared stream whose current value can be read, written and compare-and-set.
 */
package stream

interface MutableStateStream<T>: StateStream<T>, MutableSharedStream<T> {

    fun compareAndSet(expect: T, update: T): Boolean

    override var value: T
}
