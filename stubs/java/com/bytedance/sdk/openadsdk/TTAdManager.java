// Stand-in for the Pangle ad SDK's TTAdManager, written from this app's callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes ad loaders. There is no ad to give, so every load reports its failure callback on the
 * main thread.
 */
public final class TTAdManager {

    /** Error code of every failed load. */
    static final int ERROR_CODE = -1;

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoFillAdNative();
    }

    private static String noAd(AdSlot slot) {
        return "no ad for placement " + slot.getCodeId();
    }

    /** Loader that answers every request with its failure callback. */
    private static final class NoFillAdNative implements TTAdNative {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_CODE, noAd(slot));
                }
            });
        }

        @Override
        public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_CODE, noAd(slot));
                }
            });
        }

        @Override
        public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashLoadFail(new CSJAdError(noAd(slot)));
                }
            });
        }
    }
}
