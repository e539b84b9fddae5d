/*
 * Links the invite-share page to its presenter in steps. getInviteUrl yields a link through
 * onUrlFetch, and createQRCode turns text, such as that link, into a Bitmap through
 * onQRCodeSuccess. savePicture stores a Bitmap and reports the saved File through onSaveSuccess.
 */
package com.zalredor.clockreminder.contract;

import android.graphics.Bitmap;

import com.zalredor.clockreminder.base.IBaseView;

import java.io.File;

/**
 * 邀请分享页面
 */
public interface IInviteShareActContract {

    interface IView extends IBaseView {
        /**
         * 获取到邀请链接
         */
        void onUrlFetch(String shareUrl);

        /**
         * 邀请链接的二维码已生成
         */
        void onQRCodeSuccess(Bitmap bitmap);

        /**
         * 分享图片已保存
         */
        void onSaveSuccess(File file);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 获取邀请链接
         */
        void getInviteUrl();

        /**
         * 生成二维码
         */
        void createQRCode(String content);

        /**
         * 保存分享图片到相册
         */
        void savePicture(Bitmap bitmap);
    }
}
