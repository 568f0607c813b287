/*
 * Sends billing messages to Logcat as warnings under one fixed tag.
 */
package com.ixtafen.lib.log

import android.util.Log

object IxtafenLog {
    private const val TAG_BILLING = "Ixtafen-Billing"

    @JvmStatic
    fun logBilling(msg: String) {
        Log.w(TAG_BILLING, msg)
    }
}
