/*
 * Links the share dialog to its presenter. getShareConfig and getInviteUrl fetch what to share,
 * and they report through onInviteConfig and onUrlFetch. The share methods send an image, text or
 * web link to a chosen platform, with outcomes reported through onSuccess, onFailed or onCancel.
 */
package com.zalredor.clockreminder.contract;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.ShareConfigBean;

/**
 * 分享对话框
 */
public interface IShareDialogContract {

    /**
     * Each result callback names the platform, so the dialog can tell which target finished; only
     * onFailed also carries the cause.
     */
    interface IView extends IBaseView {
        /**
         * 获取到分享配置
         */
        void onInviteConfig(ShareConfigBean configBean);

        /**
         * 获取到邀请链接
         */
        void onUrlFetch(String shareUrl);

        /**
         * 分享成功
         */
        void onSuccess(SHARE_MEDIA shareMedia);

        /**
         * 分享失败
         */
        void onFailed(SHARE_MEDIA shareMedia, Throwable throwable);

        /**
         * 分享取消
         */
        void onCancel(SHARE_MEDIA shareMedia);
    }

    /**
     * buildPlainText returns its result directly instead of through a callback. For example, title
     * A, content B and url C give the three lines A, B and C.
     */
    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 获取分享配置
         */
        void getShareConfig();

        /**
         * 获取邀请链接
         */
        void getInviteUrl();

        /**
         * 分享图片
         */
        void shareImage(Activity act, UMImage image, SHARE_MEDIA plat);

        /**
         * 分享文字
         */
        void shareText(Activity act, String text, SHARE_MEDIA plat);

        /**
         * 分享链接
         */
        void shareUrl(Activity act, UMWeb url, SHARE_MEDIA plat);

        /**
         * Joins title, content and url into one text, one per line.
         */
        String buildPlainText(String title, String content, String url);

        /**
         * 复制分享内容到剪切板
         */
        void copyShareContent(String content);
    }
}
