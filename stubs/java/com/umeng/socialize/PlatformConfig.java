// Stand-in for UMeng share's PlatformConfig, written from this app's callers.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The app's keys for each platform. A platform without keys cannot be used to share or sign in.
 */
public final class PlatformConfig {

    private static String sWeixinAppId;
    private static String sQQAppId;
    private static String sDingAppKey;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        sWeixinAppId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        sQQAppId = appId;
    }

    public static void setDing(String appKey) {
        sDingAppKey = appKey;
    }

    /**
     * Whether the app has keys for the platform; SMS needs none.
     */
    static boolean isConfigured(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return sWeixinAppId != null && !sWeixinAppId.isEmpty();
            case QQ:
            case QZONE:
                return sQQAppId != null && !sQQAppId.isEmpty();
            case DINGTALK:
                return sDingAppKey != null && !sDingAppKey.isEmpty();
            default:
                return true;
        }
    }
}
