/*
 * Drives the main screen. It checks the server for an app upgrade and passes the config to the
 * view. It also listens on the RxBus for TabSwitchEvent, so other parts of the app can change the
 * visible page. The view is attached in the constructor before the event subscription is made.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.UpgradeConfig;
import com.zalredor.clockreminder.contract.IMainActContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.RxSubscriber;
import com.zalredor.clockreminder.rx.event.TabSwitchEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscription;

public class MainActPresenterImpl extends BasePresenter<IMainActContract.IView>
        implements IMainActContract.IPresenter {

    public MainActPresenterImpl(IMainActContract.IView view) {
        attachView(view);
        registerEvent();
    }

    @Override
    public void checkNewVersion() {
        // The upgrade config returned by the server is passed to the view unchanged.
        RetrofitUtils.getSererApi().checkUpgrade(1)
                .subscribe(new BaseObjectObserver<UpgradeConfig>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(UpgradeConfig upgradeConfig) {
                        super.onSuccess(upgradeConfig);
                        getView().onUpgrade(upgradeConfig);
                    }

                    @Override
                    public void onWrong(int errCode, String errMsg) {
                        // The server's error message is replaced with an empty string before base
                        // handling, so whatever the base does with the message receives nothing;
                        // the error code is kept.
                        super.onWrong(errCode, "");
                    }
                });
    }

    private void registerEvent() {
        RxBus.getDefault()
                .register(TabSwitchEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TabSwitchEvent>() {
                    @Override
                    public void onStart(Subscription s) {
                        addSubscription(s);
                    }

                    @Override
                    public void onDoNext(TabSwitchEvent event) {
                        int pageIdx = event.getPageIdx();
                        // Only indices 0, 1 and 2 reach the view; for example, 3 or -1 is ignored
                        // silently.
                        if (pageIdx >= 0 && pageIdx < 3) {
                            getView().onPageChange(pageIdx);
                        }
                    }
                });
    }
}
