package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

/**
 * 显示提示内容，延时后回调并自动关闭
 */
public class ConfirmDialog extends AppBaseDlgFrag {

    @Override
    protected Object createPresenter() {
        return null;
    }

    private OnConfirmListener onConfirmListener;
    private String mContent = "";
    /**
     * Delay in milliseconds, defaulting to 1500. A value of zero or less passed to newInstance
     * keeps the default.
     */
    private long mDelay = 1500L;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog() {
    }

    public static ConfirmDialog newInstance(String hint, long delay, OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.onConfirmListener = listener;
        if(delay > 0) {
            dialog.mDelay = delay;
        }
        dialog.mContent = hint;
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        TextView tvContent = rootView.findViewById(R.id.tv_Content);
        // An empty or null hint leaves the layout's default text.
        if(!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
        }

        // The user cannot close this dialog; only the timer below closes it. The listener runs
        // before dismiss, once the delay has passed after initViews, unless the fragment has been
        // removed by then (e.g. recreated on rotation). A stopped screen's dialog is still closed.
        setCancelable(false);
        tvContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()) {
                    return;
                }
                if(onConfirmListener!=null) {
                    onConfirmListener.onConfirm();
                }
                dismissAllowingStateLoss();
            }
        }, mDelay);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
    }
}
