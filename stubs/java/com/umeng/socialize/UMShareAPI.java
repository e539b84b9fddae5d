// Stand-in for UMeng share's UMShareAPI, written from this app's callers.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Third-party sign-in and the delivery of share outcomes. This build carries no platform SDK,
 * so no profile ever comes back: without the platform's app (or its keys) sign-in and share
 * report an error; with it, the user is taken to the app and, on returning, the request is
 * reported as cancelled. DingTalk outcomes arrive through the app's DingTalk callback activity,
 * as DingTalk delivers them.
 */
public final class UMShareAPI {

    /** Request code of the hand-over to a platform's app. */
    private static final int REQUEST_CODE = 0x5EA;
    /** Action code reported to sign-in listeners. */
    private static final int ACTION_GET_INFO = 2;
    /** Extra of the DingTalk callback: the error message, absent for a cancel. */
    private static final String EXTRA_DING_ERROR = "umeng_ding_error";

    private static UMShareAPI sInstance;

    private final Context mContext;
    private SHARE_MEDIA mAuthPlatform;
    private UMAuthListener mAuthListener;
    private SHARE_MEDIA mSharePlatform;
    private UMShareListener mShareListener;

    private UMShareAPI(Context context) {
        mContext = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Signs in with the platform and asks for the user's profile.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String error = checkPlatform(activity, platform);
        if (error != null) {
            listener.onError(platform, ACTION_GET_INFO, new Throwable(error));
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(platform.getAppPackage());
        if (intent == null) {
            listener.onError(platform, ACTION_GET_INFO, new Throwable("无法打开" + platform.name()));
            return;
        }
        // Without a new task the result of the visit comes back to this activity.
        intent.setFlags(0);
        mAuthPlatform = platform;
        mAuthListener = listener;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Takes the result of a visit to a platform's app; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (mAuthListener != null) {
            UMAuthListener listener = mAuthListener;
            mAuthListener = null;
            listener.onCancel(mAuthPlatform, ACTION_GET_INFO);
        }
        if (mShareListener != null) {
            reportShare(mSharePlatform, mShareListener, null);
        }
    }

    /**
     * Why the platform cannot be used, or null when its keys are set and its app is installed.
     */
    static String checkPlatform(Context context, SHARE_MEDIA platform) {
        if (!PlatformConfig.isConfigured(platform)) {
            return platform.name() + "未配置";
        }
        String appPackage = platform.getAppPackage();
        if (appPackage == null) {
            return null;
        }
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return "未安装" + platform.name() + "客户端";
        }
    }

    /**
     * Hands a share to the platform's app; the outcome is reported when the user comes back.
     */
    void startShare(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
        mSharePlatform = platform;
        mShareListener = listener;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Reports a share outcome: an error, or a cancel when error is null. DingTalk outcomes go
     * through the app's DingTalk callback activity.
     */
    void reportShare(SHARE_MEDIA platform, UMShareListener listener, String error) {
        if (platform != SHARE_MEDIA.DINGTALK) {
            deliverShare(platform, listener, error);
            return;
        }
        mSharePlatform = platform;
        mShareListener = listener;
        Intent intent = new Intent().setComponent(new ComponentName(mContext.getPackageName(),
                mContext.getPackageName() + ".ddshare.DDShareActivity"));
        intent.putExtra(EXTRA_DING_ERROR, error);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Takes the response DingTalk delivered to the callback activity.
     */
    public void onDingResponse(Intent response) {
        if (mSharePlatform == SHARE_MEDIA.DINGTALK) {
            deliverShare(SHARE_MEDIA.DINGTALK, mShareListener, response.getStringExtra(EXTRA_DING_ERROR));
        }
    }

    private void deliverShare(SHARE_MEDIA platform, UMShareListener listener, String error) {
        mSharePlatform = null;
        mShareListener = null;
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(platform, new Throwable(error));
        } else {
            listener.onCancel(platform);
        }
    }
}
