package app.tasks2

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext

// A thread's event loop: dispatched blocks wait in its queue until its thread runs them.
class EventLoop : CoroutineDispatcher() {
    private val queue = ConcurrentLinkedQueue<Runnable>()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.add(block)
    }

    // Runs the next queued block; false when none was waiting.
    fun processNextEvent(): Boolean {
        val block = queue.poll() ?: return false
        block.run()
        return true
    }
}

object EventLoops {
    fun create(): EventLoop = EventLoop()
}
