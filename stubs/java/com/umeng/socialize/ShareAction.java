// Stand-in for UMeng share's ShareAction, written from this app's callers.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * One share to one platform. With no platform SDK in this build, the content is handed to the
 * platform's app through the system share intent (SMS through the SMS app); the listener hears
 * an error when that is not possible, and a cancel when the user comes back, since no
 * confirmation is returned.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMImage mImage;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Hands the content to the platform, or reports why it cannot.
     */
    public void share() {
        UMShareAPI api = UMShareAPI.get(mActivity);
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        String error = UMShareAPI.checkPlatform(mActivity, mPlatform);
        Intent intent = null;
        if (error == null) {
            intent = buildIntent();
            if (intent == null || intent.resolveActivity(mActivity.getPackageManager()) == null) {
                error = "无法分享到" + mPlatform.name();
            }
        }
        if (error != null) {
            api.reportShare(mPlatform, mListener, error);
        } else {
            api.startShare(mActivity, intent, mPlatform, mListener);
        }
    }

    /**
     * The system intent carrying the content, or null when the image cannot be handed over.
     */
    private Intent buildIntent() {
        String text = mText;
        if (mWeb != null) {
            text = join(mWeb.getTitle(), mWeb.getDescription(), mWeb.toUrl());
        }
        Uri imageUri = null;
        if (text == null && mImage != null) {
            text = mImage.asUrl();
            if (text == null) {
                Bitmap bitmap = mImage.asBitmap();
                String uri = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                        mActivity.getContentResolver(), bitmap, "share", null);
                if (uri == null) {
                    return null;
                }
                imageUri = Uri.parse(uri);
            }
        }
        if (mPlatform == SHARE_MEDIA.SMS) {
            return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(mPlatform.getAppPackage());
        if (imageUri != null) {
            return intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        return intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() > 0 ? "\n" : "").append(part);
            }
        }
        return sb.toString();
    }
}
