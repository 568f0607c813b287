package stream

// A cold stream of values: each collect call runs it again for that collector.
interface Stream<out T> {
    suspend fun collect(collector: Collector<T>)
}

// Receives the values a stream emits.
fun interface Collector<in T> {
    suspend fun emit(value: T)
}

// A stream that also holds a current value.
interface StateStream<out T> : Stream<T> {
    val value: T
}

// Base for streams built from a block: collect hands each collector to collectTo.
abstract class AbstractStream<T> : Stream<T> {
    final override suspend fun collect(collector: Collector<T>) = collectTo(collector)

    abstract suspend fun collectTo(collector: Collector<T>)
}
