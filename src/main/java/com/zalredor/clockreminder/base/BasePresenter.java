/*
 * Base for presenters: the activity and fragment bases attach their view right after
 * createPresenter and call detachView when they are destroyed, which also ends the work the
 * presenter registered. Subclasses reach the view through getView or checkViewAttached and must
 * expect null once it is detached.
 */
package com.zalredor.clockreminder.base;

import com.zalredor.clockreminder.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

/**
 * Holds a view and the subscriptions started for it. detachView drops the view, cancels every
 * stored Subscription and clears every added Disposable.
 */
public class BasePresenter<T extends IBaseView> implements IPresenter<T> {
    private T mView;

    private List<Subscription> mSubscriptionList = new ArrayList<>();

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void attachView(T mvpView) {
        mView = mvpView;
    }

    @Override
    public void detachView() {
        clearSubscription();
        mView = null;
    }

    public boolean isViewAttached() {
        // Becomes false after detachView; results that arrive later should check it before
        // touching the view.
        return mView != null;
    }

    public T getView() {
        return mView;
    }

    public void checkViewAttached() {
        // Throws an unchecked exception instead of returning, for callers that cannot go on
        // without a view.
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }

    protected void addDisposable(Disposable d) {
        mCompositeDisposable.add(d);
    }

    protected void unsubscribe(Disposable d) {
        // CompositeDisposable.remove also disposes the Disposable, which ends its work.
        mCompositeDisposable.remove(d);
    }

    public void addSubscription(Subscription subscription) {
        if (mSubscriptionList != null) {
            mSubscriptionList.add(subscription);
        }
    }

    private void clearSubscription() {
        if (Utils.isListNotEmpty(mSubscriptionList)) {
            for (Subscription sub : mSubscriptionList) {
                if (sub != null) sub.cancel();
            }
            mSubscriptionList.clear();
        }
        // clear disposes everything that was added but keeps the container usable, so the same
        // presenter can add work again after a new attachView.
        mCompositeDisposable.clear();
    }

}
