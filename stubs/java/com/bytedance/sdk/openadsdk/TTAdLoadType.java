// Stand-in for the Pangle ad SDK's TTAdLoadType, written from this app's callers.
package com.bytedance.sdk.openadsdk;

/**
 * Whether an ad is loaded ahead of showing it.
 */
public enum TTAdLoadType {
    PRELOAD
}
