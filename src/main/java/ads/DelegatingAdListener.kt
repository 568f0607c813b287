/*
 * Forwards every AdListener callback to a delegate that setDelegate can swap or clear at any time.
 * While the delegate is null, each callback is silently dropped. One instance can therefore be
 * given to ad objects once while the receiver changes later.
 */
package ads

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener

class DelegatingAdListener : AdListener {

    private var delegate: AdListener? = null

    fun setDelegate(delegate: AdListener?) {
        this.delegate = delegate
    }

    override fun onAdClicked(ad: Ad) {
        delegate?.onAdClicked(ad)
    }

    override fun onAdClosed(ad: Ad) {
        delegate?.onAdClosed(ad)
    }

    override fun onAdFailedToLoad(ad: Ad, exception: Exception) {
        delegate?.onAdFailedToLoad(ad, exception)
    }

    override fun onAdFailedToShow(ad: Ad, exception: Exception) {
        delegate?.onAdFailedToShow(ad, exception)
    }

    override fun onAdLoaded(ad: Ad) {
        delegate?.onAdLoaded(ad)
    }

    override fun onAdRequest(ad: Ad) {
        delegate?.onAdRequest(ad)
    }

    override fun onAdRevenue(ad: Ad) {
        delegate?.onAdRevenue(ad)
    }

    override fun onAdRewarded(ad: Ad) {
        delegate?.onAdRewarded(ad)
    }

    override fun onAdShown(ad: Ad) {
        delegate?.onAdShown(ad)
    }
}
