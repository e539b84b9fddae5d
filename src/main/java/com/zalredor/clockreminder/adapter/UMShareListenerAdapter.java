/*
 * Implements all four share callbacks as empty methods, so a subclass or anonymous class overrides
 * only those it needs.
 */
package com.zalredor.clockreminder.adapter;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享回调调用Adapter
 */
public class UMShareListenerAdapter implements UMShareListener {

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
