// Stand-in for the Pangle ad SDK's TTAdConstant, written from this app's callers.
package com.bytedance.sdk.openadsdk;

/**
 * Constants of the ad SDK.
 */
public final class TTAdConstant {

    private TTAdConstant() {
    }

    /** Where in the app a full-screen ad is shown. */
    public enum RitScenes {
        HOME_OPEN_BONUS
    }
}
