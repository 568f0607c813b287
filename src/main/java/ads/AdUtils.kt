/*
 * Collects helpers that turn mediation results and remote configuration into this SDK's own types.
 * toBundle packs key/value pairs into a Bundle by their runtime type, and toErrorType and toAd
 * convert mediation errors and ads. getInitAdUnitIds parses the "sdkX_initAdUnitIds" config and
 * picks one list of ad unit ids, either by device RAM through getAdUnitIdsByRam or by predicted
 * country. The chosen video, interstitial, banner and optional splash ids are written back with
 * putConfig before the list is returned, so later getConfig reads see them. getRemoteConfigBoolean
 * returns null instead of the static default.
 */
package ads

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.ixtafen.ads.getConfig
import com.ixtafen.ads.isValidValue
import com.ixtafen.ads.putConfig
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.Serializable
import kotlin.math.roundToInt
import location.LocationUtils

/**
 * Maps network names reported by the mediation to the names stored in Ad; toAd passes any name not
 * listed here through unchanged.
 */
private val adNameMap = mapOf(
    "Unity Ads" to "unityads",
    "Pangle" to "toutiao",
    "ironSource" to "ironsrc",
    "Mintegral" to "mobvista",
)

/**
 * Checks each value against the types in the order written, and the first match wins: a String is
 * stored with putCharSequence because CharSequence is tested before Serializable. A null value is
 * stored as a null string. Any unsupported type throws IllegalArgumentException.
 */
fun toBundle(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
    pairs.forEach { (key, value) ->
        when (value) {
            null -> putString(key, null)
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Short -> putShort(key, value)
            is Bundle -> putBundle(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)
            is BooleanArray -> putBooleanArray(key, value)
            is ByteArray -> putByteArray(key, value)
            is CharArray -> putCharArray(key, value)
            is DoubleArray -> putDoubleArray(key, value)
            is FloatArray -> putFloatArray(key, value)
            is IntArray -> putIntArray(key, value)
            is LongArray -> putLongArray(key, value)
            is ShortArray -> putShortArray(key, value)
            is Array<*> -> {
                // Tests the array's runtime component type in this order, so a String array goes
                // to putStringArray rather than putCharSequenceArray. An Array<Any> holding
                // strings matches none of these tests and throws.
                when {
                    value.isArrayOf<Parcelable>() -> {
                        @Suppress("UNCHECKED_CAST")
                        putParcelableArray(key, value as Array<Parcelable?>)
                    }
                    value.isArrayOf<String>() -> {
                        @Suppress("UNCHECKED_CAST")
                        putStringArray(key, value as Array<String?>)
                    }
                    value.isArrayOf<CharSequence>() -> {
                        @Suppress("UNCHECKED_CAST")
                        putCharSequenceArray(key, value as Array<CharSequence?>)
                    }
                    // The whole array is stored as one Serializable value.
                    value.isArrayOf<Serializable>() -> {
                        @Suppress("UNCHECKED_CAST")
                        putSerializable(key, value as Array<Serializable?>)
                    }
                    else -> {
                        val valueType = value::class.java.componentType?.canonicalName
                        throw IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
                    }
                }
            }
            is Serializable -> putSerializable(key, value)
            is IBinder -> putBinder(key, value)
            is Size -> putSize(key, value)
            is SizeF -> putSizeF(key, value)
            else -> {
                val valueType = value::class.java.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
            }
        }
    }
}

/**
 * Codes -2051 and -1001 map to 2, and every other code maps to 1.
 */
fun MaxError.toErrorType(): Int {
    return when(code) {
        -2051, -1001 -> 2
        else -> 1
    }
}

private fun getTotalRamMiB(context: Context): Int {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    // Converts bytes to MiB and rounds to the nearest whole number: 4,000,000,000 bytes gives
    // 3814.7, which rounds to 3815.
    val totalRam = memoryInfo.totalMem / 1024.0 / 1024.0
    return totalRam.roundToInt()
}

/**
 * 获取remote config的布尔值.
 */
fun getRemoteConfigBoolean(key: String): Boolean? {
    val value = FirebaseRemoteConfig.getInstance().getValue(key)
    // A static source means the key has neither a fetched value nor a default, so null separates
    // "not set" from a real false.
    if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
        return null
    }
    return value.asBoolean()
}

/**
 * 获取初始化的广告单元id.
 */
fun getInitAdUnitIds(context: Context): List<String>? {
    // An invalid value becomes null, and the method then returns null.
    val initVal = getConfig("sdkX_initAdUnitIds").let {  //初始化广告id
        if (isValidValue(it)) it else null
    }
    if (initVal != null) {
        // A "ram" prefix selects the RAM-tier format. Otherwise each ";"-separated entry reads
        // "countries:video,interstitial,banner[,splash]".
        if (initVal.startsWith("ram")) {
            val ramIds = getAdUnitIdsByRam(context, initVal)
            if (ramIds != null) {
                return ramIds.toMutableList()
            }
        } else {
            // Read before the loop so the fallback uses the splash id stored before this call.
            val splashId = getConfig("sdkX_splashId")
            val country = LocationUtils.getPredictionLocationCountryCode(context).lowercase()
            for (keyVal in initVal.split(";")) {
                val keyValList = keyVal.split(":")
                // Matches by substring on the lowercased key, so "US,CA" matches country "us", and
                // the first matching entry wins. Every entry needs a ":" and at least three ids,
                // or the indexing throws.
                if (keyValList[0].lowercase().contains(country)) {
                    val vals = mutableListOf<String>()
                    keyValList[1].split(",").mapTo(vals) { it.trim() }
                    putConfig("sdkX_videoId", vals[0])
                    putConfig("sdkX_interstitialId", vals[1])
                    putConfig("sdkX_bannerId", vals[2])
                    // A fourth id replaces the stored splash id. Otherwise a valid stored splash
                    // id is appended, so the result always has three or four ids.
                    if (vals.size > 3) {
                        putConfig("sdkX_splashId", vals[3])
                    } else if (isValidValue(splashId)) {
                        vals += splashId
                    }
                    return vals
                }
            }
        }
        // Used when no entry matched or the RAM lookup returned null. It builds the list from the
        // stored ids, and only the splash id is checked for validity.
        val ids = mutableListOf(getConfig("sdkX_videoId"), getConfig("sdkX_interstitialId"), getConfig("sdkX_bannerId"))
        val splashId = getConfig("sdkX_splashId")
        if (isValidValue(splashId)) {
            ids += splashId
        }
        return ids
    }
    return null
}

/**
 * Entries read "ram<MiB>:ids", and the first entry whose limit is above the device RAM wins, so
 * entries must be in ascending order. For example, with "ram3000:a,b,c;ram6000:d,e,f" and 4096
 * MiB, the result is [d,e,f]. A non-numeric limit throws NumberFormatException.
 */
private fun getAdUnitIdsByRam(context: Context, initVal: String): List<String>? {
    val splashId = getConfig("sdkX_splashId")
    val totalRamMiB = getTotalRamMiB(context)
    for (keyVal in initVal.split(";")) {
        val keyValList = keyVal.split(":")
        val limit = keyValList[0].substring(3).toInt()
        if (totalRamMiB < limit) {
            val vals = mutableListOf<String>()
            keyValList[1].split(",").mapTo(vals) { it.trim() }
            putConfig("sdkX_videoId", vals[0])
            putConfig("sdkX_interstitialId", vals[1])
            putConfig("sdkX_bannerId", vals[2])
            if (vals.size > 3) {
                putConfig("sdkX_splashId", vals[3])
            } else if (isValidValue(splashId)) {
                vals += splashId
            }
            return vals
        }
    }
    return null
}

/**
 * Rewarded interstitials count as INTERSTITIAL. Revenue is attached as USD only when it is
 * positive, so the default of 0.0 gives a null revenue.
 */
fun MaxAd.toAd(revenue: Double = 0.0): Ad {
    val type = when(format) {
        MaxAdFormat.INTERSTITIAL, MaxAdFormat.REWARDED_INTERSTITIAL -> AdType.INTERSTITIAL
        MaxAdFormat.REWARDED -> AdType.VIDEO
        MaxAdFormat.BANNER -> AdType.BANNER
        MaxAdFormat.APP_OPEN -> AdType.SPLASH
        MaxAdFormat.NATIVE -> AdType.NATIVE
        else -> AdType.OTHER
    }
    return Ad(type, adNameMap[networkName] ?: networkName, adUnitId, if (revenue > 0) {
        AdRevenue(revenue, "USD")
    } else {
        null
    }, this)
}
