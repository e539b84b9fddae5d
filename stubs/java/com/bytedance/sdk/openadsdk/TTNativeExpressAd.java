// Stand-in for the Pangle ad SDK's TTNativeExpressAd, written from this app's callers.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * A loaded native express ad, rendered into a view.
 */
public interface TTNativeExpressAd {

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void render();

    void destroy();

    /** Rendering and user events of the ad. */
    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
