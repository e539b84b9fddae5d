/*
 * Implements the SDK's app-download listener with empty methods for all six download and install
 * callbacks.
 */
package com.zalredor.clockreminder.adapter;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * 广告应用下载监听Adapter：空实现，子类只重写需要的回调
 */
public class TTAppDownloadListenerAdapter implements TTAppDownloadListener {

    @Override
    public void onIdle() {
    }

    /**
     * A progress percentage would be currBytes * 100 / totalBytes; for example, 50 of 200 bytes
     * gives 25.
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    /**
     * Unlike the other download callbacks, this one carries only the total byte count and no
     * current count.
     */
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
