/*
 * Keeps a link-settings view in sync with user-info refreshes: the constructor attaches the view
 * and subscribes to FetchUserInfoEvent on the RxBus. Each event, whatever its content, tells the
 * view that info was received and then hides its loading dialog, on the main thread.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.ILinkSettingsActContract;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.RxSubscriber;
import com.zalredor.clockreminder.rx.event.FetchUserInfoEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.reactivestreams.Subscription;

public class LinkSettingsActPresenterImpl extends BasePresenter<ILinkSettingsActContract.IView>
        implements ILinkSettingsActContract.IPresenter {

    public LinkSettingsActPresenterImpl(ILinkSettingsActContract.IView view) {
        // The view is attached before the subscription is created, so getView() is available when
        // the first event is delivered.
        attachView(view);
        initEvent();
    }

    private void initEvent() {
        RxBus.getDefault()
                .register(FetchUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<FetchUserInfoEvent>() {
                    @Override
                    public void onStart(Subscription s) {
                        // The subscription is handed to the base presenter, which keeps it
                        // alongside the Disposables of other presenters.
                        addSubscription(s);
                    }

                    @Override
                    public void onDoNext(FetchUserInfoEvent event) {
                        // The event's payload is not inspected; any FetchUserInfoEvent triggers
                        // both calls.
                        getView().onInfoReceive();
                        getView().hideLoadingDialog();
                    }
                });
    }
}
