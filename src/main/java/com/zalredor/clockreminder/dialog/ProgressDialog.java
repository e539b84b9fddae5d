/*
 * Shows a dialog that cannot be cancelled by the user, with a hint text and a progress bar that
 * fills over a fixed number of seconds. newInstance stores the duration, hint and finish listener
 * in fields. initViews reads those fields to size the bar and to start a CountDownTimer that
 * advances it once per second. When the countdown ends, the listener is notified and the dialog
 * dismisses itself. Dismissing the dialog by any route cancels the timer.
 */
package com.zalredor.clockreminder.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovan.androidlib.utils.UIUtils;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

/**
 * 通用进度对话框
 */
public class ProgressDialog extends AppBaseDlgFrag {
    private ProgressBar pbLoadProgress;
    /**
     * Countdown length in seconds; it sets both the bar maximum and the timer duration.
     */
    private int mSecond;
    private CountDownTimer mTimer;
    private String mHint;
    /**
     * Called when the countdown finishes, not on every dismissal.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Values go straight into fields rather than into an arguments Bundle.
     */
    public static ProgressDialog newInstance(int second, String hint, DialogInterface.OnDismissListener onDismissListener) {
        ProgressDialog dialog = new ProgressDialog();
        dialog.onDismissListener = onDismissListener;
        dialog.mSecond = second;
        dialog.mHint = hint;
        return dialog;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_progress;
    }

    @Override
    protected void setupWindowAttr(View view) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Adds 30dp of horizontal inset on each side, converted to pixels for the current screen
        // density.
        int padding = UIUtils.dip2px(mContext, 30.0F);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        // Together with setCancelable(false), neither an outside touch nor the back key closes the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        TextView tvTextHint = view.findViewById(R.id.tv_TextHint);
        tvTextHint.setText(mHint);

        // 进度条
        pbLoadProgress = view.findViewById(R.id.pb_LoadProgress);
        // The maximum is in milliseconds, so 3 seconds gives 3000 and matches the units of
        // millisUntilFinished.
        pbLoadProgress.setMax(mSecond * 1000);

        mTimer = new CountDownTimer(mSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the elapsed time. With max 3000, ticks at roughly 3000, 2000 and
                // 1000 ms remaining give progress of about 0, 1000 and 2000.
                pbLoadProgress.setProgress((int) (pbLoadProgress.getMax() - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                if (onDismissListener != null)
                    onDismissListener.onDismiss(null);
                // Dismisses only while still attached to a FragmentManager;
                // dismissAllowingStateLoss avoids the exception thrown after state has been saved.
                if (getFragmentManager() != null)
                    dismissAllowingStateLoss();
            }
        };
        mTimer.start();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The timer is null if initViews never ran; cancelling stops further onTick calls on a
        // dismissed view.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
