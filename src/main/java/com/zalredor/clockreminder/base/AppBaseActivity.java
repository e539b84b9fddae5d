/*
 * Base activity that the app's screens extend. It requests portrait in setupBaseActivityOptions,
 * makes the status bar translucent, keeps the font scale at its default, and owns the one loading
 * dialog and toast that fragments and observers reach through IBaseView. onCreate builds the
 * handler and the delayed-show runnable, then asks the subclass for a presenter and attaches this
 * view when the result is a BasePresenter. onDestroy detaches it and dismisses the dialog. Show
 * and hide calls share one pending runnable, so repeated show calls still end in a single dialog.
 */
package com.zalredor.clockreminder.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.umeng.socialize.UMShareAPI;
import com.telvovan.androidlib.base.BaseActivity;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.activity.MainActivity;
import com.zalredor.clockreminder.utils.SystemBarTintManager;

/**
 * T is whatever createPresenter returns; only a BasePresenter instance is attached and detached,
 * and any other object is just kept for getPresenter.
 */
public abstract class AppBaseActivity<T> extends BaseActivity implements IBaseView {

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * 状态栏使用深色文字和图标（false 时为浅色）
     */
    protected boolean mDarkSystemBar = true;

    /**
     * 显示弹窗广告
     */
    public boolean mShowDialogAd = true;

    /**
     * Null whenever no dialog has been built: it is created only when the delayed runnable fires,
     * and dismissLoadingDialog sets it back to null.
     */
    protected AlertDialog mLoadingDialog;//LoadingDialog

    private Handler mHandler;

    private Toast mToast;

    /**
     * Posted with a 200 ms delay and removed on hide, so a load that finishes within 200 ms never
     * shows a dialog.
     */
    private Runnable mDelayShowDialog;

    private T mBasePresenter;

    /**
     * Set false at the first onStart, so onFirstVisible runs once per instance and not again when
     * the activity returns from the background.
     */
    private boolean mFirstVisible = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstVisible();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        // With a system font scale of, say, 1.3, the resources get a fresh default configuration
        // with scale 1.0, so text sizes stay as laid out.
        if (config.fontScale != 1)//字体缩放非默认时恢复默认大小
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认   
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler and the loading runnable are made before super.onCreate runs, so any loading
        // call made during it finds them ready.
        mHandler = new Handler();
        initialLoadingDialog();
        super.onCreate(savedInstanceState);
        // mDarkSystemBar is read here, after super.onCreate; changing the field later does not
        // restyle the status bar.
        initTranslucentStatus();

        //注入 T
        mBasePresenter = createPresenter();
        //attachView
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching cancels the presenter's pending subscriptions before the activity is
        // destroyed, so the loading dialog they would have hidden is dismissed here.
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Translucent Status Bar
     */
    private void initTranslucentStatus() {
        QMUIStatusBarHelper.translucent(mContext);
        // Light mode gives dark status bar text and icons, which matches mDarkSystemBar being
        // true; dark mode gives light ones.
        if (mDarkSystemBar) {
            QMUIStatusBarHelper.setStatusBarLightMode(mContext);//状态栏字体颜色
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(mContext);
        }
    }


    /**
     * 隐藏虚拟按键
     **/
    protected void hideVirtualKey() {
        // Hides the navigation bar and lays content out as if the bar were absent; with the sticky
        // immersive flag, a swipe reveals the bar briefly and it then hides again.
        this.getWindow().getDecorView().setSystemUiVisibility((android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));


    }

    /**
     * 初始化加载对话框
     */
    private void initialLoadingDialog() {
        mDelayShowDialog = new Runnable() {
            @Override
            public void run() {
                // setContentView comes after show because an AlertDialog installs its own layout
                // when first shown, which would replace a content view set earlier; outside
                // touches do not close it.
                mLoadingDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_TRADITIONAL).create();
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.show();
                mLoadingDialog.setContentView(R.layout.dialog_common_loading);
                // Back press cancels the dialog, and that also finishes the activity on every
                // screen except MainActivity.
                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!(AppBaseActivity.this instanceof MainActivity)) {
                            AppBaseActivity.this.finish();
                        }
                    }
                });
            }
        };
    }

    protected int getSystemBarHeight() {
        return SystemBarTintManager.SystemBarConfig.getStatusBarHeight(mRes);
    }

    private synchronized void showLoadingDialog() {
        // A showing dialog is left alone; otherwise any pending show is cancelled and a hidden
        // leftover dialog is dismissed before a fresh post.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            dismissLoadingDialog();
            mHandler.postDelayed(mDelayShowDialog, 200);
        }
    }

    private synchronized void dismissLoadingDialog() {
        // The runnable is removed first so a queued show cannot appear after the hide: a show at 0
        // ms followed by a hide at 150 ms displays nothing.
        mHandler.removeCallbacks(mDelayShowDialog);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void setupBaseActivityOptions() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public synchronized void showLoadingDialog(String text) {
        showLoadingDialog();
    }

    @Override
    public synchronized boolean hideLoadingDialog() {
        dismissLoadingDialog();
        // Returns true even when no dialog was showing.
        return true;
    }

    @Override
    public void showToast(String text) {
        // The current toast is cancelled first, so a new message replaces it instead of waiting in
        // the queue.
        hideToast();
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void showCenterToast(String text) {
        hideToast();
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        // Long duration and centred on screen, unlike showToast.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    @Override
    public void hideToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void showErrorHintDialog(String message, View.OnClickListener clickListener) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK so its callbacks complete; subclasses that
        // override this must call super, as AppBaseWebAct does.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * 用于新 MVP 获取 P
     *
     * @return P
     */
    protected T getPresenter() {
        // Null before onCreate, and also null after onDestroy when it was a BasePresenter.
        return mBasePresenter;
    }

    /**
     * May return null, in which case nothing is attached and getPresenter returns null.
     */
    protected abstract T createPresenter();

    /**
     * Runs in the first onStart, after onCreate, when the screen first becomes visible.
     */
    protected void onFirstVisible() {
        //no op
    }
}
