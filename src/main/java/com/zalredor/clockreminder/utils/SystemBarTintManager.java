package com.zalredor.clockreminder.utils;

import android.content.res.Resources;

/**
 * System bar measurements.
 */
public class SystemBarTintManager {

    public static class SystemBarConfig {

        /**
         * The status bar height in pixels from the framework's dimension, or 0 if it has none.
         */
        public static int getStatusBarHeight(Resources res) {
            int resId = res.getIdentifier("status_bar_height", "dimen", "android");
            return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
        }
    }
}
