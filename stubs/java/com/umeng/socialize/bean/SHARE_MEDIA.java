// Stand-in for UMeng share's SHARE_MEDIA, written from this app's callers.
package com.umeng.socialize.bean;

/**
 * The share and sign-in platforms, each with the package of the app that serves it.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    DINGTALK("com.alibaba.android.rimet"),
    /** Text message through the phone's SMS app; no app of its own. */
    SMS(null);

    private final String mAppPackage;

    SHARE_MEDIA(String appPackage) {
        mAppPackage = appPackage;
    }

    /**
     * The package of the platform's app, or null when the platform needs none.
     */
    public String getAppPackage() {
        return mAppPackage;
    }
}
