/*
 * Builds a stream whose collection runs the given block with the collector.
 */
package stream

class StreamBuilder<T>(private val block: suspend (Collector<T>) -> Unit): AbstractStream<T>() {
    override suspend fun collectTo(collector: Collector<T>) {
        block(collector)
    }
}
