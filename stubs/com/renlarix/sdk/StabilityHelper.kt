// Stands in for the Renlarix ad SDK's StabilityHelper (not published): logs an exception the SDK caught.
package com.renlarix.sdk

import android.util.Log

object StabilityHelper {
    fun logException(message: String, e: Throwable) {
        Log.e("StabilityHelper", message, e)
    }
}
