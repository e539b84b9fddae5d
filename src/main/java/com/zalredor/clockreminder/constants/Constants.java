package com.zalredor.clockreminder.constants;

import android.Manifest;

/**
 * 常量
 */
public class Constants {
    /**
     * 定位权限. Reading the connected Wi-Fi name needs location, and the background entry lets
     * reminders fire while the app is not in front, so the user is asked to allow it always.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
}
