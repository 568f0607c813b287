package events

/**
 * One event as the analytics logger records it: name, time (ms), state and type (the channel count).
 */
data class AnalyticsEvent(val name: String, val time: Long, val state: Int, val type: Int)
