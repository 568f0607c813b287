// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdkUtils (ad service, not rebuilt here): device helpers.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    /** A tablet has a smallest width of at least 600 dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
