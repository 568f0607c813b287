package com.ixtafen.lib.config

import ads.SdkXAdapter

/**
 * Remote (online) parameters, read through the SDK adapter; an empty value means "not set".
 */
object OnlineConfig {
    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? {
        return SdkXAdapter.getOnlineParam(key).ifEmpty { defaultValue }
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int {
        return getString(key, null)?.trim()?.toIntOrNull() ?: defaultValue
    }
}
