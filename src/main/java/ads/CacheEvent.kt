/*
 * Data holder pairing an EventEndPoint and key with optional params or value.
 */
package ads

import com.ixtafen.sdkx.EventEndPoint

data class CacheEvent(
    val isEvent: Boolean,
    val endPoint: EventEndPoint,
    val key: String,
    val params: Map<String, Any>? = null,
    val value: Any? = null
)
