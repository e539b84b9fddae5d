/*
 * Backs the "my" page. It triggers a user-info refresh through the application and fetches a
 * phone-specific description string from the server. Refresh results reach the view through a
 * FetchUserInfoEvent subscription on the RxBus that is registered in the constructor, after the
 * view is attached, rather than through getUserInfo itself.
 */
package com.zalredor.clockreminder.presenter;

import android.os.Build;

import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.IMyFragContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.RxSubscriber;
import com.zalredor.clockreminder.rx.event.FetchUserInfoEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscription;

public class MyFragPresenterImpl extends BasePresenter<IMyFragContract.IView>
        implements IMyFragContract.IPresenter {

    public MyFragPresenterImpl(IMyFragContract.IView view) {
        attachView(view);
        initEvent();
    }

    @Override
    public void getUserInfo() {
        // Does not call the view directly; the outcome reaches it through the event handler in
        // initEvent.
        MyApplication.getInstance().refreshUserInfo();
    }

    @Override
    public void getPhoneDescription() {
        String brand = Build.BRAND;
        int sdkInt = Build.VERSION.SDK_INT;
        // Sends the lowercased brand and the numeric SDK level; the no-argument toLowerCase uses
        // the default locale.
        RetrofitUtils.getSererApi().getPhoneDescription(brand.toLowerCase(), sdkInt)
            .subscribe(new BaseObjectObserver<String>(getView()) {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    getView().onPhoneDesc(str);
                }
            });
    }

    private void initEvent() {
        RxBus.getDefault()
                .register(FetchUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<FetchUserInfoEvent>() {
                    @Override
                    public void onStart(Subscription s) {
                        addSubscription(s);
                    }

                    @Override
                    public void onDoNext(FetchUserInfoEvent event) {
                        // A null bean in the event counts as a failed fetch, and any non-null bean
                        // is passed on as success.
                        if (event.getBean() == null) {
                            getView().onInfoFailed();
                        } else {
                            getView().onInfoSuccess(event.getBean());
                        }
                        // Runs after either branch, so the loading dialog is hidden whether the
                        // fetch succeeded or failed.
                        getView().hideLoadingDialog();
                    }
                });
    }
}
