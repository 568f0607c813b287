package core

import com.ixtafen.ads.testMode

/**
 * The SDK's core state: its debug switch (the SDK test mode, `debug.ixtafen.test` / `debug.sdkx.test`)
 * and the plugin config whose flags the billing checks set.
 */
object SdkCore {
    private val sdkConfig = SdkConfig()

    @JvmStatic
    fun getSdkConfig(): SdkConfig = sdkConfig

    @JvmStatic
    fun isDebug(): Boolean = testMode
}

class SdkConfig {
    val pluginConfig = PluginConfig()
}

class PluginConfig {
    @Volatile
    private var billingCheckStarted = false
    @Volatile
    private var orderCheckFinished = false

    fun setBillingCheckStarted(started: Boolean) {
        billingCheckStarted = started
    }

    fun isBillingCheckStarted(): Boolean = billingCheckStarted

    fun setOrderCheckFinished(finished: Boolean) {
        orderCheckFinished = finished
    }

    fun isOrderCheckFinished(): Boolean = orderCheckFinished
}
