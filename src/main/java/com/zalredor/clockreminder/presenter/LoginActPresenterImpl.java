/*
 * Handles the login screen through four routes: phone and password, SMS code, WeChat, and QQ.
 * Every route sends the device id from DeviceManager to the server. Every successful route stores
 * the returned access token, notifies the view with onLoginSuccess, and asks the application to
 * refresh user info. The WeChat and QQ routes first get the platform's uid and name through the
 * UMShare SDK, then finish with youmengLogin. Request Disposables go to addDisposable in the base
 * presenter.
 */
package com.zalredor.clockreminder.presenter;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.adapter.UMAuthListenerAdapter;
import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.LoginBean;
import com.zalredor.clockreminder.contract.ILoginActContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.manager.DeviceManager;
import com.zalredor.clockreminder.preferences.SpfUtils;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class LoginActPresenterImpl extends BasePresenter<ILoginActContract.IView>
        implements ILoginActContract.IPresenter {

    public LoginActPresenterImpl(ILoginActContract.IView view) {
        initEvent();
    }

    private void initEvent() {
    }

    @Override
    public void isRegister(String phone) {
    }

    @Override
    public void register(String phone, String pass, String sms, String iCode) {
    }

    @Override
    public void login(String phone, String pass) {
        // The device id is looked up with the view's context, so the view must be available when
        // login is called.
        String did = DeviceManager.getInstance(getView().getContext()).getDid();
        // The fourth argument is always an empty string here, as it is in loginSMS.
        RetrofitUtils.getSererApi().login(phone, pass, did, "")
            .subscribe(new BaseObjectObserver<LoginBean>(getView()) {

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    super.onSuccess(loginBean);
                    // The token is saved before onLoginSuccess and refreshUserInfo are called, so
                    // it is already stored when they run.
                    SpfUtils.getInstance().setAccessToken(loginBean.getToken());
                    // Signs the user into the analytics profile using the id returned by the
                    // server.
                    MobclickAgent.onProfileSignIn(loginBean.getId());
                    getView().onLoginSuccess();
                    MyApplication.getInstance().refreshUserInfo();
                }
            });
    }

    @Override
    public void fetchCode(String phone) {
        String did = DeviceManager.getInstance(getView().getContext()).getDid();
        // Requests an SMS code for the phone, tied to this device id.
        RetrofitUtils.getSererApi().sendSMS(phone, did)
                .subscribe(new BaseObjectObserver<String>(getView()){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // The string returned by the server is passed to the view unchanged.
                        getView().onFetchCodeSuccess(s);
                    }

                    @Override
                    public void onWrong(int errCode, String errMsg) {
                        // Base error handling runs first; the view then gets its own failure
                        // callback, for example so it can reset its code-request UI.
                        super.onWrong(errCode, errMsg);
                        getView().onFetchCodeFailed();
                    }
                });
    }

    @Override
    public void loginSMS(String phone, String code, String smsId) {
        String did = DeviceManager.getInstance(getView().getContext()).getDid();
        // Takes the smsId along with the phone and code; the fourth-to-last argument is left
        // empty.
        RetrofitUtils.getSererApi().loginSMS(phone, code, smsId, did, "")
                .subscribe(new BaseObjectObserver<String>(getView()) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // In this route the response string itself is the access token.
                        SpfUtils.getInstance().setAccessToken(s);
                        getView().onLoginSuccess();
                        MyApplication.getInstance().refreshUserInfo();
                    }
                });
    }

    @Override
    public void weixinLogin() {
        // Asks the UMShare SDK for WeChat account info and receives the result through these
        // listener callbacks.
        UMShareAPI.get(getView().getContext()).getPlatformInfo(getView().getContext(), SHARE_MEDIA.WEIXIN, new UMAuthListenerAdapter() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // The loading dialog shown here is hidden on cancel or error.
                getView().showLoadingDialog("");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                getView().hideLoadingDialog();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                getView().hideLoadingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                super.onComplete(share_media, i, map);
                // The keys "uid" and "name" come from the platform info map.
                String wxUid =map.get("uid");
                String wxName = map.get("name");
                // TextUtils.isEmpty is true for both null and "", so a missing uid shows an error
                // toast and stops here, before any server request.
                if (TextUtils.isEmpty(wxUid)) {
                    getView().showToast("获取信息错误");
                    return;
                }
                getView().showLoadingDialog("");
                // WeChat fills the first slot of youmengLogin, with the QQ slot empty.
                youmengLogin(wxUid, "", wxName);
            }
        });
    }

    @Override
    public void qqLogin() {
        UMShareAPI.get(getView().getContext()).getPlatformInfo(getView().getContext(), SHARE_MEDIA.QQ, new UMAuthListenerAdapter() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                getView().showLoadingDialog("");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                getView().hideLoadingDialog();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                getView().hideLoadingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                super.onComplete(share_media, i, map);
                String qqUid =map.get("uid");
                String qqName = map.get("name");
                if (TextUtils.isEmpty(qqUid)) {
                    getView().showToast("获取信息错误");
                    return;
                }
                getView().showLoadingDialog("");
                // QQ fills the second slot, with the WeChat slot empty; otherwise this follows the
                // same flow as weixinLogin.
                youmengLogin("", qqUid, qqName);
            }
        });
    }

    /**
     * From the callers shown, exactly one of wxUid and qqUid is non-empty. nickName is the platform
     * display name.
     */
    private void youmengLogin(String wxUid, String qqUid, String nickName) {
        String did = DeviceManager.getInstance(getView().getContext()).getDid();
        RetrofitUtils.getSererApi().youmengAuthLogin(wxUid, qqUid, nickName, did)
                .subscribe(new BaseObjectObserver<String>(getView()) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // As in loginSMS, the response string is stored directly as the access
                        // token.
                        SpfUtils.getInstance().setAccessToken(s);
                        getView().onLoginSuccess();
                        MyApplication.getInstance().refreshUserInfo();
                    }
                });
    }
}
