/*
 * Base dialog fragment that ties a presenter to the fragment's view and routes every IBaseView
 * feedback call to its host activity. The result of createPresenter is attached in onViewCreated
 * and detached in onDestroyView, so it lives as long as the view, not the fragment. Loading
 * dialogs, toasts, error hints and the fragment manager all come from the host, which
 * getBaseActivity casts to AppBaseActivity. For that reason the host must be an AppBaseActivity,
 * and the fragment must be attached when these methods are called.
 */
package com.zalredor.clockreminder.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.telvovan.androidlib.base.BaseDialogFragment;

/**
 * BaseDialogFragment
 */

public abstract class AppBaseDlgFrag<T> extends BaseDialogFragment implements IBaseView {
    private Handler mHandler;

    private T mBasePresenter;
    /**
     * The presenter is attached before super.onViewCreated, so code run from there can already use
     * getPresenter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //注入 T
        mBasePresenter = createPresenter();
        //attachView
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The host's loading dialog is hidden when the view goes, so one opened for this dialog
        // does not outlive it.
        hideLoadingDialog();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
    }

    @Override
    public Handler getHandler() {
        // Created lazily on the first call and bound to the looper of the calling thread.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void showLoadingDialog(String text) {
        getBaseActivity().showLoadingDialog(text);
    }

    @Override
    public boolean hideLoadingDialog() {
        return getBaseActivity().hideLoadingDialog();
    }

    @Override
    public void showToast(String text) {
        getBaseActivity().showToast(text);
    }

    @Override
    public void showCenterToast(String text) {
        getBaseActivity().showCenterToast(text);
    }

    @Override
    public void hideToast() {
        getBaseActivity().hideToast();
    }

    @Override
    public void showErrorHintDialog(String message, View.OnClickListener clickListener) {
        getBaseActivity().showErrorHintDialog(message, clickListener);
    }

    public void show(FragmentManager manager) {
        // The tag is the subclass's simple name, so every instance of one class shares that tag.
        super.show(manager, getClass().getSimpleName());
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getBaseActivity().getViewFragmentManager();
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

    @Override
    protected void setupWindowAttr(View v) {
        // The window gets a transparent background so only the layout's own background shows. It
        // also takes the root view's layout width and height, so MATCH_PARENT fills the screen
        // width.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(v.getLayoutParams().width, v.getLayoutParams().height);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
