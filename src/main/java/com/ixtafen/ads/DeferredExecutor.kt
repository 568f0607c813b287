package com.ixtafen.ads

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

// Runs commands right away while online, otherwise queues them until the network is back.
internal class DeferredExecutor : Executor {
    /**
     * Holds the commands queued while offline. They run in insertion order.
     */
    private val queue = CopyOnWriteArrayList<Runnable>()

    init {
        // The flush callback is registered when the executor is built, so no network change after
        // construction is missed.
        addNetworkCallback(QueueFlushCallback(this))
    }

    override fun execute(command: Runnable) {
        if (connected) {
            // While online, the command runs at once on the caller's thread.
            command.run()
        } else {
            queue.add(command)
        }
    }

    class QueueFlushCallback(private val owner: DeferredExecutor) : (Boolean) -> Unit {
        override fun invoke(connected: Boolean) {
            if (connected && owner.queue.isNotEmpty()) {
                for (job in owner.queue) {
                    job.run()
                    // Each job leaves the queue once it has run, on the thread that delivers the
                    // network callback; one queued meanwhile stays for the next flush.
                    owner.queue.remove(job)
                }
            }
        }
    }
}
