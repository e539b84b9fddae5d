/*
 * Drives the phone-binding dialog through three server calls. isRegister checks whether the number
 * is already taken and, only when it is free, continues into fetchCode to request an SMS code.
 * phoneBind then submits the number, SMS id and code together with the stored access token. Each
 * request's Disposable goes to addDisposable, and outcomes return to the view through its success
 * and failure callbacks.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.IPhoneNumBindDlgContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.manager.DeviceManager;
import com.zalredor.clockreminder.preferences.SpfUtils;

import io.reactivex.disposables.Disposable;

public class PhoneNumBindDlgPresenterImpl extends BasePresenter<IPhoneNumBindDlgContract.IView>
            implements IPhoneNumBindDlgContract.IPresenter{

    public PhoneNumBindDlgPresenterImpl(IPhoneNumBindDlgContract.IView iView) {
    }

    @Override
    public void phoneBind(final String phoneNum, String smsId, String code) {
        // The bind request is authorised with the access token saved in preferences.
        String access = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi().bindTelephone(access, phoneNum, smsId, code)
                .subscribe(new BaseObjectObserver<Boolean>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Boolean baseResp) {
                        super.onSuccess(baseResp);

                        getView().onBindSuccess();
                    }
                });
    }

    @Override
    public void fetchCode(String phoneNumber) {
        // The SMS request is tied to this device's id from DeviceManager.
        String deviceId = DeviceManager.getInstance(getView().getContext()).getDid();
        RetrofitUtils.getSererApi().sendSMS(phoneNumber, deviceId)
                .subscribe(new BaseObjectObserver<String>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        getView().onFetchCodeSuccess(result);
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        // onFetchCodeFailed is called after the base error handling, whatever the
                        // error code.
                        super.onWrong(code, msg);
                        getView().onFetchCodeFailed();
                    }
                });
    }

    @Override
    public void isRegister(String phone) {
        RetrofitUtils.getSererApi().isRegister(phone).subscribe(new BaseObjectObserver<Boolean>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(Boolean isRegistered) {
                // A registered number ends the flow with a toast and a failure callback; an
                // unregistered one goes straight to fetchCode, which starts a second request.
                if (isRegistered) {
                    super.onSuccess(isRegistered);
                    getView().showToast("该手机号已被注册，无法绑定");
                    getView().onFetchCodeFailed();
                    return;
                }
                fetchCode(phone);
            }
        });
    }
}
