// Stand-in for the Play In-App Review library's ReviewManagerFactory (a Play Store service, not served here): makes
// the stand-in review manager.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
