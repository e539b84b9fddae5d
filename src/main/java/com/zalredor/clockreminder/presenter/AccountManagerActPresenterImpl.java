/*
 * Manages the signed-in account: logout, deletion, profile edits, and binding or unbinding WeChat
 * and QQ logins. Each server call reads the stored access token from SpfUtils, subscribes with a
 * BaseObjectObserver tied to the view, and registers its Disposable with the base presenter.
 * Binding has two steps: a UMShareAPI platform-info callback supplies a uid, then a private method
 * sends it to the shared youmengBind endpoint. User info reaches the view only through the
 * FetchUserInfoEvent listener, which the constructor sets up on the RxBus.
 */
package com.zalredor.clockreminder.presenter;

import android.text.TextUtils;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.adapter.UMAuthListenerAdapter;
import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.IAccountManagerActContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.RxSubscriber;
import com.zalredor.clockreminder.rx.event.FetchUserInfoEvent;
import com.zalredor.clockreminder.rx.event.LoginChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.reactivestreams.Subscription;

public class AccountManagerActPresenterImpl extends BasePresenter<IAccountManagerActContract.IView> implements IAccountManagerActContract.IPresenter {

    public AccountManagerActPresenterImpl(IAccountManagerActContract.IView view) {
        // The FetchUserInfoEvent listener is registered once, when the presenter is built, not on
        // each fetchUserInfo call, so repeated fetches add no duplicate subscriptions.
        initEvent();
    }

    @Override
    public void logout() {
        // The token is read before the request is built, while it is still stored; local user data
        // is wiped only later, in the callbacks.
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .logout(accessToken)
                .subscribe(new BaseObjectObserver<Object>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        SpfUtils.getInstance().logout();  // 清除用户信息
                        getView().onLogout();    // 退出回调
                        // LoginChangeEvent(false) goes out on the RxBus only after SpfUtils.logout
                        // has cleared the stored user data and the view has been told.
                        RxBus.getDefault().post(new LoginChangeEvent(false));
                    }

                    // A failed server logout takes the same local path as a successful one: user
                    // data is cleared, onLogout is called and LoginChangeEvent(false) is posted.
                    // The user therefore ends up signed out locally whatever the server answered.
                    @Override
                    public void onWrong(int code, String msg) {
                        super.onWrong(code, "");
                        // 退出
                        SpfUtils.getInstance().logout();  // 清除用户信息
                        getView().onLogout();    // 退出回调
                        RxBus.getDefault().post(new LoginChangeEvent(false));
                    }
                });
    }

    /**
     * Delegates to the application-wide refresh and reports nothing to the view directly; in this
     * presenter, onUserInfoSuccess and onUserInfoFailed are called only from the event handler in
     * initEvent.
     */
    @Override
    public void fetchUserInfo() {
        // 刷新用户信息
        MyApplication.getInstance().refreshUserInfo();
    }

    /**
     * The map is sent with the token exactly as given; its keys are not checked here. On success
     * the view gets onModify with no returned data.
     */
    @Override
    public void modifyUserInfo(Map<String, String> map) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .modifyUserInfo(accessToken, map)
                .subscribe(new BaseObjectObserver<Object>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().onModify();
                    }
                });
    }

    /**
     * On success this clears local data and posts LoginChangeEvent(false) like logout, but calls
     * onDelete. There is no onWrong override, so a failed delete leaves the stored user data
     * untouched.
     */
    @Override
    public void deleteUser() {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .deleteUser(accessToken)
                .subscribe(new BaseObjectObserver<Object>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        SpfUtils.getInstance().logout();  // 清除用户信息
                        getView().onDelete();  // 删除回调
                        RxBus.getDefault().post(new LoginChangeEvent(false));
                    }
                });
    }

    /**
     * First step of WeChat binding: fetches the account info for SHARE_MEDIA.WEIXIN through
     * UMShareAPI, using the view's Context. The server is contacted only from the completion
     * callback, and only when a uid came back.
     */
    @Override
    public void weixinBind() {
        UMShareAPI.get(getView().getContext())
                .getPlatformInfo(getView().getContext(), SHARE_MEDIA.WEIXIN, new UMAuthListenerAdapter() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        super.onComplete(platform, action, data);
                        //微信登录成功回调
                        String uid = data.get("uid");
                        // TextUtils.isEmpty covers both a missing "uid" key (null) and an empty
                        // value; nickName is passed on without any check.
                        String nickName = data.get("name");
                        // 绑定账户
                        if (TextUtils.isEmpty(uid)) {
                            getView().showToast("获取信息错误");
                            return;
                        }
                        // The loading dialog is opened only once a usable uid exists, just before
                        // the server call it covers.
                        getView().showLoadingDialog("");
                        bindWeixinUid(uid, nickName);
                    }
                });
    }

    /**
     * The WeChat uid goes in the second argument of youmengBind and the third is left empty;
     * bindQQUid makes the same call with those two slots swapped. The String result is passed
     * straight to onWeixinBind.
     */
    private void bindWeixinUid(String uid, String nickName) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .youmengBind(accessToken, uid, "", nickName)
                .subscribe(new BaseObjectObserver<String>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(String bean) {
                        super.onSuccess(bean);
                        getView().onWeixinBind(bean);
                    }


                });
    }

    /**
     * Mirrors weixinBind for SHARE_MEDIA.QQ, with the same guard: an empty uid shows a toast and
     * stops before any server call.
     */
    @Override
    public void qqBind() {
        UMShareAPI.get(getView().getContext())
                .getPlatformInfo(getView().getContext(), SHARE_MEDIA.QQ, new UMAuthListenerAdapter() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        super.onComplete(platform, action, data);
                        //QQ登录成功回调
                        String uid = data.get("uid");
                        String nickName = data.get("name");
                        // 绑定账户
                        if (TextUtils.isEmpty(uid)) {
                            getView().showToast("获取信息错误");
                            return;
                        }
                        getView().showLoadingDialog("");
                        bindQQUid(uid, nickName);
                    }
                });
    }

    /**
     * Sends the QQ uid in the third argument of youmengBind, leaving the WeChat slot empty, and
     * passes the server's String result to onQQBind.
     */
    private void bindQQUid(String uid, String nickName) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .youmengBind(accessToken, "", uid, nickName)
                .subscribe(new BaseObjectObserver<String>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(String bean) {
                        super.onSuccess(bean);
                        getView().onQQBind(bean);
                    }


                });
    }

    /**
     * On success, an empty string is passed to onWeixinBind, the callback also used after binding.
     * Bind success passes the server's string instead, so one view callback covers both cases.
     */
    @Override
    public void weixinUnbind() {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .weixinUnbind(accessToken)
                .subscribe(new BaseObjectObserver<Object>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().onWeixinBind("");
                    }
                });
    }

    /**
     * Same pattern as weixinUnbind, but for QQ: it calls qqAuthRemove and reports an empty string
     * through onQQBind.
     */
    @Override
    public void qqUnbind() {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .qqAuthRemove(accessToken)
                .subscribe(new BaseObjectObserver<Object>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().onQQBind("");
                    }
                });
    }

    @Override
    public void bindInviter(String inviterCode) {
    }

    /**
     * Events are observed on the Android main thread because the handler calls into the view. The
     * Subscription is kept through addSubscription in the base presenter.
     */
    private void initEvent() {
        // 获取用户信息
        RxBus.getDefault().register(FetchUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<FetchUserInfoEvent>() {
                    @Override
                    public void onStart(Subscription s) {
                        addSubscription(s);
                    }

                    @Override
                    public void onDoNext(FetchUserInfoEvent event) {
                        // A null bean is treated as a failed fetch. In both branches the loading
                        // dialog is hidden afterwards, for example the one opened by the bind
                        // flows.
                        if (event.getBean() == null) {
                            getView().onUserInfoFailed();
                        } else {
                            getView().onUserInfoSuccess(event.getBean());
                        }
                        getView().hideLoadingDialog();
                    }
                });
    }
}
