/*
 * Handles third-party login callbacks. It logs the start and any errors, and on success it saves
 * the returned avatar URL to preferences; a cancel is ignored.
 */
package com.zalredor.clockreminder.adapter;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.utils.LogUtils;

import java.util.Map;

/**
 * 登录回调调用Adapter
 */
public class UMAuthListenerAdapter implements UMAuthListener {

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        LogUtils.e("start");
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // 用户头像
        String userImageUrl = map.get("iconurl");
        // A map without "iconurl" yields null, and that null is what gets stored.
        SpfUtils.getInstance().setUserAvatarUrl(userImageUrl);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        LogUtils.e(throwable);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
    }
}
