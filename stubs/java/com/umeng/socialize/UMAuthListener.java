// Stand-in for UMeng share's UMAuthListener, written from this app's callers.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Outcome of a third-party sign-in.
 */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /**
     * The platform gave the user's profile, such as "uid", "name" and "iconurl".
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA platform, int action);
}
