// Stand-in for Amazon Publisher Services' com.amazon.device.ads.DTBAdRequest (ad service, not served): a request calls back at
// once (on the main looper): success with the requested sizes once the app is registered, else a request error.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void loadAd(DTBAdCallback callback) {
        final List<DTBAdSize> requested = new ArrayList<>(sizes);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRegistration.isInitialized()) {
                callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "AdRegistration is not initialized"));
            } else if (requested.isEmpty()) {
                callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "no size set"));
            } else {
                callback.onSuccess(new DTBAdResponse(requested));
            }
        });
    }
}
