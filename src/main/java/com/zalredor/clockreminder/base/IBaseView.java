/*
 * Contract that the activity, fragment and dialog fragment bases implement, so presenters and
 * observers can show loading, toasts and error hints and reach the context, handler and fragment
 * manager without knowing which one they hold.
 */
package com.zalredor.clockreminder.base;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public interface IBaseView {

    Activity getContext();

    FragmentManager getViewFragmentManager();

    Handler getHandler();

    void showLoadingDialog(String text);

    boolean hideLoadingDialog();

    void showToast(String text);

    void showCenterToast(String text);

    void hideToast();

    void showErrorHintDialog(String message, View.OnClickListener clickListener);

}
