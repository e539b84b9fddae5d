// Stand-in for the Pangle ad SDK's CSJAdError, written from this app's callers.
package com.bytedance.sdk.openadsdk;

/**
 * Why a splash ad failed.
 */
public class CSJAdError {

    private final String mMsg;

    public CSJAdError(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
