package location

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * The one country guess, shared by the notification topics and the ads' unit-id selection.
 */
object LocationUtils {

    /**
     * Upper-case ISO country code: the SIM's country, else the network's (not reliable on CDMA),
     * else the default locale's country.
     */
    @JvmStatic
    fun getPredictionLocationCountryCode(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val simCountry = runCatching { telephony?.simCountryIso }.getOrNull()
        if (!simCountry.isNullOrEmpty()) {
            return simCountry.uppercase(Locale.US)
        }
        val networkCountry = runCatching {
            if (telephony?.phoneType != TelephonyManager.PHONE_TYPE_CDMA) telephony?.networkCountryIso else null
        }.getOrNull()
        if (!networkCountry.isNullOrEmpty()) {
            return networkCountry.uppercase(Locale.US)
        }
        return Locale.getDefault().country.uppercase(Locale.US)
    }
}
