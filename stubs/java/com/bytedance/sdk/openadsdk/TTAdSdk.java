// Stand-in for the Pangle ad SDK's TTAdSdk, written from this app's callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Entry point of the ad SDK. Starting succeeds once the SDK has been given an app id; the SDK
 * then answers every ad request, but has no ad to give, so each load fails.
 */
public final class TTAdSdk {

    private static TTAdConfig sConfig;
    private static volatile boolean sReady;
    private static final TTAdManager sManager = new TTAdManager();

    private TTAdSdk() {
    }

    /** Outcome of {@link #start}. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    /**
     * Starts the SDK and reports the outcome on the main thread.
     */
    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sConfig == null || TextUtils.isEmpty(sConfig.getAppId())) {
                    callback.fail(TTAdManager.ERROR_CODE, "init with an app id first");
                    return;
                }
                sReady = true;
                callback.success();
            }
        });
    }

    /**
     * Whether start has succeeded.
     */
    public static boolean isSdkReady() {
        return sReady;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
