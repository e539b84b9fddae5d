/*
 * Asks the server for upgrade information and hands the returned UpgradeConfig to the view through
 * onUpgrade. The request's Disposable is registered with the base presenter through addDisposable.
 * Failures go to the shared observer's error handling, but with the message emptied.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.UpgradeConfig;
import com.zalredor.clockreminder.contract.IAboutUsActContract;
import com.zalredor.clockreminder.http.RetrofitUtils;

import io.reactivex.disposables.Disposable;

public class AboutUsActPresenterImpl extends BasePresenter<IAboutUsActContract.IView> implements IAboutUsActContract.IPresenter {


    public AboutUsActPresenterImpl(IAboutUsActContract.IView view) {
        attachView(view);
    }

    @Override
    public void checkNewVersion() {
        // 检查最新版本
        RetrofitUtils.getSererApi()
                .checkUpgrade(1)
                .subscribe(new BaseObjectObserver<UpgradeConfig>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(UpgradeConfig bean) {
                        super.onSuccess(bean);
                        getView().onUpgrade(bean);
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        // The server's message is replaced by an empty string before delegating,
                        // so the base observer's error handling gets only the code, and the view
                        // gets no onUpgrade call.
                        super.onWrong(code,"");
                    }
                });
    }
}
