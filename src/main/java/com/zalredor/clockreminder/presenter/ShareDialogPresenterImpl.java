/*
 * Supplies the share dialog with server data and performs the shares. getShareConfig fetches the
 * share configuration, and getInviteUrl fetches the invite link using the stored access token;
 * both pass their results to the view. The three share methods build a ShareAction for the given
 * activity and platform carrying an image, text or web link. Each routes the action's result,
 * error and cancel callbacks to the matching view methods. buildPlainText and copyShareContent
 * prepare a text form of the share and copy it to the clipboard.
 */
package com.zalredor.clockreminder.presenter;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalredor.clockreminder.adapter.UMShareListenerAdapter;
import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.ShareConfigBean;
import com.zalredor.clockreminder.contract.IShareDialogContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.utils.Utils;

import io.reactivex.disposables.Disposable;

public class ShareDialogPresenterImpl extends BasePresenter<IShareDialogContract.IView>
            implements IShareDialogContract.IPresenter{

    public ShareDialogPresenterImpl(IShareDialogContract.IView iView) {
    }

    @Override
    public void getShareConfig() {
        RetrofitUtils.getSererApi().getShareConfig()
                .subscribe(new BaseObjectObserver<ShareConfigBean>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(ShareConfigBean bean) {
                        super.onSuccess(bean);
                        getView().onInviteConfig(bean);
                    }
                });
    }

    @Override
    public void getInviteUrl() {
        String access = SpfUtils.getInstance().getAccessToken();
        // Unlike getShareConfig, this request carries the access token, and the returned string is
        // handed to onUrlFetch unchanged.
        RetrofitUtils.getSererApi().getInviteUrl(access)
                .subscribe(new BaseObjectObserver<String>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        getView().onUrlFetch(result);
                    }
                });
    }

    @Override
    public void shareImage(Activity act, UMImage image, SHARE_MEDIA plat) {
        // Result, error and cancel are forwarded to the view together with the platform involved;
        // share() runs last, after the platform, media and callback are set on the builder.
        new ShareAction(act).setPlatform(plat).withMedia(image)
                .setCallback(new UMShareListenerAdapter() {
                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        getView().onSuccess(media);
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                        getView().onFailed(media, throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        getView().onCancel(media);
                    }
                }).share();
    }

    @Override
    public void shareText(Activity act, String text, SHARE_MEDIA plat) {
        // Same flow as shareImage, except the content is plain text set through withText.
        new ShareAction(act).setPlatform(plat).withText(text)
                .setCallback(new UMShareListenerAdapter() {
                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        getView().onSuccess(media);
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                        getView().onFailed(media, throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        getView().onCancel(media);
                    }
                }).share();
    }

    @Override
    public void shareUrl(Activity act, UMWeb url, SHARE_MEDIA plat) {
        // Same flow as shareImage; the UMWeb link is attached through withMedia just like an
        // image.
        new ShareAction(act).setPlatform(plat).withMedia(url)
                .setCallback(new UMShareListenerAdapter() {
                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        getView().onSuccess(media);
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                        getView().onFailed(media, throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        getView().onCancel(media);
                    }
                }).share();
    }

    @Override
    public String buildPlainText(String title, String content, String url) {
        // Joins the parts with newlines, so title "A", content "B" and url "C" give the three on
        // separate lines; a null title makes the StringBuilder constructor throw, while a null
        // content or url is appended as "null".
        StringBuilder sb = new StringBuilder(title).append("\n");
        sb.append(content).append("\n");
        sb.append(url);
        return sb.toString();
    }

    @Override
    public void copyShareContent(String content) {
        // Utils.copy reports success as a boolean, and the view shows a success or failure toast
        // accordingly.
        if(Utils.copy(getView().getContext(), content)){
            getView().showToast("复制剪切板成功");
        }else{
            getView().showToast("复制剪切板失败");
        }
    }

}
