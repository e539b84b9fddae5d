/*
 * Base fragment with the same view-scoped presenter handling as the dialog fragment base: the
 * result of createPresenter is attached in onViewCreated and detached in onDestroyView. Feedback
 * calls go to the host activity, cast to AppBaseActivity. Most of them first check for a null host
 * and then do nothing or return a fallback, so they return quietly after the fragment is detached.
 */
package com.zalredor.clockreminder.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.telvovan.androidlib.base.BaseFragment;

/**
 * BaseFragment
 */

public abstract class AppBaseFragment<T> extends BaseFragment implements IBaseView {

    private Handler mHandler;

    private T mBasePresenter;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //注入 T
        mBasePresenter = createPresenter();
        //attachView
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
        // Attached before this call, so code run from super.onViewCreated can use getPresenter.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The host's loading dialog is hidden as the view goes, so one started for this page does
        // not stay up.
        hideLoadingDialog();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    protected int getSystemBarHeight() {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            return activity.getSystemBarHeight();
        } else {
            // 0 when the fragment has no host.
            return 0;
        }
    }

    @Override
    public void showLoadingDialog(String text) {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoadingDialog(text);
        }
    }

    @Override
    public boolean hideLoadingDialog() {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            return activity.hideLoadingDialog();
        } else {
            // false when there is no host, so a caller can tell that nothing was hidden.
            return false;
        }
    }

    @Override
    public void showToast(String text) {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showToast(text);
        }
    }

    @Override
    public void showCenterToast(String text) {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showCenterToast(text);
        }
    }

    @Override
    public void hideToast() {
        // Unlike the methods above, these two need an attached host.
        getBaseActivity().hideToast();
    }

    @Override
    public void showErrorHintDialog(String message, View.OnClickListener clickListener) {
        getBaseActivity().showErrorHintDialog(message, clickListener);
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.getViewFragmentManager();
        }
        // The child fragment manager is returned, so dialogs shown through it live with this
        // fragment.
        return getChildFragmentManager();
    }

    @Override
    public Handler getHandler() {
        if (mHandler == null) {
            // Created lazily on the first call and bound to the looper of the calling thread.
            mHandler = new Handler();
        }
        return mHandler;
    }


    protected AppBaseActivity getBaseActivity() {
        return (AppBaseActivity) getActivity();
    }

    /**
     * 用于新 MVP 获取 P
     *
     * @return P
     */
    protected T getPresenter() {
        return mBasePresenter;
    }

    protected abstract T createPresenter();
}
