/*
 * Ranks ad wrappers by readiness and then by last recorded revenue, picks an ad unit id from
 * revenue-threshold candidates, and passes a show result to a one-shot callback. Subclasses set
 * revenue and showCallback, and schedule retries with retryBase, retryMax and the main-looper
 * handler.
 */
package ads

import android.app.Activity
import android.os.Handler
import com.ixtafen.ads.isInvalidValue
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult

abstract class AdWrapper(
    private val activity: Activity,
    val adUnitId: String,
    private val listener: AdListener,
    private var candidates: List<Pair<Double, String>>? = null
) {

    protected var isAsync = true
    protected var revenue: Double = 0.0
    protected var showCallback: ((AdResult) -> Unit)? = null

    protected val retryBase = 2
    protected val retryMax = 6
    protected val handler = Handler(activity.mainLooper)

    private val adUnitIdInvalid = adUnitId.isInvalidValue()


    abstract fun isReady(): Boolean
    abstract fun show(callback: ((AdResult) -> Unit)? = null)

    /**
     * Readiness outranks revenue, so a ready ad beats one that is not ready whatever their
     * revenues.
     */
    fun compareTo(other: AdWrapper): Int {
        if (isReady() && !other.isReady()) return 1
        if (!isReady() && other.isReady()) return -1
        return when {
            revenue > other.revenue -> 1
            revenue < other.revenue -> -1
            else -> 0
        }
    }

    /**
     * Scans candidates from last to first and returns the id of the first entry whose threshold is
     * below revenue. With zero revenue it takes the first entry. With no candidates, or no
     * threshold below revenue, it falls back to adUnitId. Example: thresholds 0.0, 0.01 and 0.05
     * with revenue 0.02 select the second id.
     */
    protected fun selectAdUnitId(): String {
        candidates?.let { list->
            if (list.isNotEmpty()) {
                if (revenue == 0.0) return list[0].second

                for (index in list.indices.reversed()) {
                    if (revenue > list[index].first) {
                        return list[index].second
                    }
                }
            }
        }
        return adUnitId
    }

    /**
     * The callback is cleared after use so a later result cannot reach it again.
     */
    fun deliverResult(result: AdResult) {
        this.showCallback?.invoke(result)
        this.showCallback = null
    }

    companion object AdSelector {
        /**
         * Returns whichever argument is non-null; when compareTo gives a tie, b wins.
         */
        fun pickBetter(a: AdWrapper?, b: AdWrapper?): AdWrapper? {
            if (a != null && b == null) return a
            if (a == null && b != null) return b
            if (a == null) return null
            return if (a.compareTo(b!!) > 0) a else b
        }
    }

}
