package com.ixtafen.sdkx;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The ads the game asks for, by type. */
public interface AdsComponent {
    void setAdListener(AdListener adListener);

    boolean hasAd(AdType type);

    /** Shows an ad of the type; the callback, when given, gets how it ended. */
    void showAd(AdType type, Function1<? super AdResult, Unit> callback);

    default void showAd(AdType type) {
        showAd(type, null);
    }

    void skipSplashAdOnce();

    /** Disables one type, or every type when null. */
    void disableAd(AdType type);

    int getBannerHeight();

    void showBanner(int visibility);

    void hideBanner();

    void showNative(NativeAdParams params);

    void hideNative();

    void showDebugger(Activity activity);
}
