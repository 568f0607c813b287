package com.ixtafen.sdkx;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** What the game and the app's parts ask of the SDK layer. */
public interface SdkXComponent {
    /** Runs the launch steps in order (only the policy step when actions is null). */
    void launchFlow(AppCompatActivity activity, List<LaunchAction> actions,
                    Function2<? super LaunchAction, ? super Boolean, Unit> callback);

    default void launchFlow(AppCompatActivity activity,
                            Function2<? super LaunchAction, ? super Boolean, Unit> callback) {
        launchFlow(activity, null, callback);
    }

    String getChannel();

    String getUniqueId();

    String getOnlineParam(String key);

    void setUserProperty(EventEndPoint endPoint, String key, Object value);

    void trackEvent(EventEndPoint endPoint, String key, Map<String, Object> params);

    void verifyPurchase(Purchase purchase);

    void showPrivatePolicy(Activity activity);

    void showTerms(Activity activity);

    void showRateDialog(Activity activity, boolean isBoldTheme, int threshold,
                        Function1<? super Integer, Unit> callback);

    void showRateDialog(Activity activity, boolean isBoldTheme);

    default void showRateDialog(Activity activity, boolean isBoldTheme, int threshold) {
        showRateDialog(activity, isBoldTheme, threshold, null);
    }

    void showFeedback();

    boolean hasAdCard();

    void showAdCard(Map<String, Object> eventParams);

    boolean checkNetworkAvailable(Activity activity);

    /** The age-advisory dialog; the callback runs when it is dismissed. */
    void showSchoolAgeDialog(Activity activity, int age, Function0<Unit> callback);

    /** Outside play time shows the health tips; the callback runs when they are closed. */
    void checkGameTime(Activity activity, Function0<Unit> callback);

    boolean isGameTime();

    /** The callback gets whether the user is verified and whether a minor. */
    void showRealNameAuthDialog(Activity activity, Function2<? super Boolean, ? super Boolean, Unit> callback);

    void exit(Activity activity, Function0<Unit> callback);
}
