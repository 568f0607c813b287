package datetime

import android.content.Context
import java.util.TimeZone

object InstallDate {

    private const val DAY_MS = 24 * 60 * 60 * 1000L

    /** The local day (days since 1970-01-01) on which the app was first installed. */
    @JvmStatic
    fun days(context: Context): Int {
        val time = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        return ((time + TimeZone.getDefault().getOffset(time)) / DAY_MS).toInt()
    }
}
