package sdk

import com.facebook.FacebookSdk

object SdkSettings {
    // Crash, error and ANR reporting follows the SDK's automatic event logging setting
    // (meta-data com.facebook.sdk.AutoLogAppEventsEnabled, or FacebookSdk.setAutoLogAppEventsEnabled).
    @JvmStatic
    fun isReportingEnabled(): Boolean = FacebookSdk.getAutoLogAppEventsEnabled()
}
