/*
 * Stand-in for UMeng's common SDK (UMConfigure), whose served build fails bytecode verification
 * under Robolectric. Analytics has no server here: init starts nothing, and no device id is
 * ever issued.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /**
     * The id UMeng's server would issue to this device; with no server none is issued, so the
     * caller falls back to its own id.
     */
    public static String getUMIDString(Context context) {
        return null;
    }
}
