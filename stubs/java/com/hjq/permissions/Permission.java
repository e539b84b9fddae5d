// Stand-in for XXPermissions' Permission names, written from this app's callers.
package com.hjq.permissions;

/**
 * Permission names. Most are the platform's own; NOTIFICATION_SERVICE is a name of this library
 * for "the app may post notifications", checked and granted through the notification settings.
 */
public final class Permission {

    private Permission() {
    }

    /** Draw over other apps; granted in the overlay settings page. */
    public static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";

    /** Post notifications; granted in the app's notification settings page. */
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String ACCESS_BACKGROUND_LOCATION =
            "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * Permissions that are asked for together.
     */
    public static final class Group {

        private Group() {
        }

        /** Read and write shared storage. */
        public static final String[] STORAGE = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    }
}
