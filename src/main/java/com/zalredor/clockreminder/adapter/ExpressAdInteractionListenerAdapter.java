/*
 * Implements the SDK's template-ad interaction listener with empty methods, so an instance can be
 * passed wherever that listener is needed.
 */
package com.zalredor.clockreminder.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 模板广告交互监听Adapter：空实现，子类只重写需要的回调
 */
public class ExpressAdInteractionListenerAdapter implements TTNativeExpressAd.ExpressAdInteractionListener {

    @Override
    public void onAdClicked(View view, int type) {
    }

    @Override
    public void onAdShow(View view, int type) {
    }

    /**
     * With no override, a render failure's message and code are dropped.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }
}
