package com.ixtafen.sdkx_unity.model

import com.unity3d.player.UnityPlayer
import org.json.JSONObject

/** A result for the game: the identifier the game passed (or the event name) and its payload text. */
class CallbackPayload(val identifier: String, val payload: String) {
    fun generatePayloadJson(): String {
        return JSONObject().apply {
            put("identifier", identifier)
            put("payload", payload)
        }.toString()
    }

    fun sendMessage() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD_CALLBACK, generatePayloadJson())
    }

    fun sendAdMessage() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD_AD_EVENT, generatePayloadJson())
    }

    companion object {
        /** The game object whose script receives the bridge's messages. */
        const val GAME_OBJECT = "SdkXUnity"
        const val METHOD_CALLBACK = "OnCallback"
        const val METHOD_AD_EVENT = "OnAdEvent"
        const val METHOD_LAUNCH_COMPLETE = "OnLaunchComplete"

        @JvmStatic
        fun sendLaunchComplete(success: Boolean) {
            UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD_LAUNCH_COMPLETE, success.toString())
        }
    }
}
