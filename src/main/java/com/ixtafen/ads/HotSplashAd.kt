package com.ixtafen.ads

import ads.InterstitialAd
import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtafen.sdkx.AdListener

/**
 * The hot-start splash used when no MAX splash is configured: an interstitial that loads at once
 * and is shown when the app comes back from the background. A skipSplashAdOnce call skips the
 * next such show.
 */
class HotSplashAd(
    activity: Activity,
    adUnitId: String,
    listener: AdListener,
) : DefaultLifecycleObserver {

    private val interstitial = InterstitialAd(activity, adUnitId, listener)
    private var inBackground = false

    init {
        interstitial.loadAd()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        inBackground = true
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!inBackground) return
        inBackground = false
        if (getSkipSplashOnce()) {
            setSkipSplashOnce(false)
        } else if (interstitial.isReady()) {
            interstitial.show(null)
        }
    }
}
