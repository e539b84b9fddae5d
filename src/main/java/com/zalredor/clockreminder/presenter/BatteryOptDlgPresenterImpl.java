/*
 * Fetches a device-specific description from the server, keyed by the lowercased Build.BRAND and
 * the Build.VERSION.SDK_INT level. The text reaches the view through onPhoneDesc. When the request
 * fails, onPhoneDesc still gets called, with an empty string.
 */
package com.zalredor.clockreminder.presenter;

import android.os.Build;

import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.IBatteryOptDlgContract;
import com.zalredor.clockreminder.http.RetrofitUtils;

import io.reactivex.disposables.Disposable;

public class BatteryOptDlgPresenterImpl extends BasePresenter<IBatteryOptDlgContract.IView> implements IBatteryOptDlgContract.IPresenter {

    public BatteryOptDlgPresenterImpl(IBatteryOptDlgContract.IView view) {
        attachView(view);
    }


    /**
     * Lowercasing makes the brand key case-insensitive: a brand reported as "ABC" or "Abc" is sent
     * as "abc", alongside the integer API level.
     */
    @Override
    public void getPhoneDescription() {
        // 获取手机描述
        RetrofitUtils.getSererApi()
                .getPhoneDescription(Build.BRAND.toLowerCase(), Build.VERSION.SDK_INT)
                .subscribe(new BaseObjectObserver<String>(getView()) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        getView().onPhoneDesc(s);
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        // The server message is passed on unchanged here, unlike the presenters
                        // that blank it. The view then gets an empty description, which stands for
                        // having none.
                        super.onWrong(code, msg);
                        // 没有描述
                        getView().onPhoneDesc("");
                    }
                });
    }
}
