// Stand-in for the Pangle ad SDK's CSJSplashAd, written from this app's callers.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * A loaded splash ad.
 */
public interface CSJSplashAd {

    void setSplashAdListener(SplashAdListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    View getSplashView();

    void hideSkipButton();

    MediationManager getMediationManager();

    /** Events of a splash ad on screen. */
    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** Resources the ad holds for mediation. */
    interface MediationManager {
        void destroy();
    }
}
