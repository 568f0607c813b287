package com.ixtafen.sdkx_unity.model

import org.json.JSONObject

/** The real-name check's outcome for the game: whether the user is verified and whether a minor. */
data class RealNameResult(val success: Boolean, val minor: Boolean) {
    fun toJson(): String {
        return JSONObject().apply {
            put("success", success)
            put("minor", minor)
        }.toString()
    }
}
