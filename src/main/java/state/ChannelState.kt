package state

import java.util.concurrent.atomic.AtomicInteger

/**
 * Per analytics channel (Firebase, Umeng, YF): whether it is explicitly active, and how many
 * deliveries it has made since the last [flush].
 */
object ChannelState {

    class Channel {
        @Volatile
        private var active = false
        private val deliveries = AtomicInteger()

        fun isActive(): Boolean = active

        fun setActive(active: Boolean) {
            this.active = active
        }

        /** Counts the delivery just made on this channel and returns the deliveries since the last flush. */
        fun count(): Int = deliveries.incrementAndGet()

        internal fun reset() {
            deliveries.set(0)
        }
    }

    private val firebase = Channel()
    private val umeng = Channel()
    private val yf = Channel()

    @JvmStatic
    fun firebase(): Channel = firebase

    @JvmStatic
    fun umeng(): Channel = umeng

    @JvmStatic
    fun yf(): Channel = yf

    /** Starts a new count on every channel. */
    @JvmStatic
    fun flush() {
        firebase.reset()
        umeng.reset()
        yf.reset()
    }
}
