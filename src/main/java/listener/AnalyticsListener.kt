package listener

/**
 * Told by the analytics tracker of each event (with its merged params) and each user property.
 */
interface AnalyticsListener {
    fun onEvent(event: String, params: Map<String, Any>)
    fun onProperty(name: String, value: String)
}
