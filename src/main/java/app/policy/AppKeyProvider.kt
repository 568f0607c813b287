package app.policy

import android.content.Context
import android.content.pm.PackageManager

/** The app key of the real-name service, from the manifest meta-data "EW_APP_KEY" (null when absent). */
class AppKeyProvider private constructor() {

    fun getAppKey(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("EW_APP_KEY")

    companion object {
        val instance = AppKeyProvider()
    }
}
