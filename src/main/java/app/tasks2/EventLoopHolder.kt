package app.tasks2

import app.internal.NamedMarker
import app.internal.ThreadLocals

// Keeps the event loop bound to the current thread.
object EventLoopHolder {
    private val loopLocal: ThreadLocal<EventLoop?> =
        ThreadLocals.create(NamedMarker("ThreadLocalEventLoop"))

    /**
     * Never creates a loop, unlike current(); returns null when this thread has none bound.
     */
    fun peek(): EventLoop? = loopLocal.get()

    // Returns the thread's loop, creating and storing one if there is none yet.
    fun current(): EventLoop =
        loopLocal.get() ?: EventLoops.create().also(loopLocal::set)

    fun clear() = loopLocal.set(null)

    fun setLoop(loop: EventLoop) = loopLocal.set(loop)
}
