package stream

/**
 * Declares collect as returning Nothing, so collection never completes normally.
 */
interface CollectableStream<T: Any?>: Stream<T> {
    override suspend fun collect(collector: Collector<T>): Nothing
}
