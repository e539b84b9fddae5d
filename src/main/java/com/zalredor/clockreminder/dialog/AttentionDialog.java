/*
 * Notice dialog whose confirm button stays disabled during a five-second countdown shown in its
 * label. Ticking or unticking the "no hint" checkbox ends the countdown at once. The factory that
 * takes a listener shows the checkbox and reports its state on confirm. The other factories hide
 * it and set no listener, and passing cancelable=false hides the button completely. The back key
 * is disabled in every case, so with the button hidden, only code can close the dialog.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

/**
 * 通用提示框
 */

public class AttentionDialog extends AppBaseDlgFrag {

    private TextView tvContent;
    private CheckBox cbNoHint;
    private Button btnKnown;
    private String mContent;
    /**
     * Controls the checkbox visibility. It is true only for the factory that takes a listener.
     */
    private boolean isShowNoHint;

    @Override
    protected Object createPresenter() {
        return null;
    }

    private OnConfirmListener onConfirmListener;

    /**
     * Despite its name, it only decides whether the confirm button is shown. setCancelable(false)
     * in initViews applies either way.
     */
    private boolean mCancelable = true;

    public interface OnConfirmListener {
        void onConfirm(boolean isNoHint);
    }

    public AttentionDialog() {
    }

    public static AttentionDialog newInstance(String content, OnConfirmListener listener) {
        AttentionDialog dialog = new AttentionDialog();
        dialog.onConfirmListener = listener;
        dialog.mContent = content;
        dialog.isShowNoHint = true;
        return dialog;
    }

    public static AttentionDialog newInstance(String content) {
        AttentionDialog dialog = new AttentionDialog();
        dialog.onConfirmListener = null;
        dialog.mContent = content;
        dialog.isShowNoHint = false;
        return dialog;
    }

    public static AttentionDialog newInstance(String content, boolean cancelable) {
        AttentionDialog dialog = new AttentionDialog();
        dialog.onConfirmListener = null;
        dialog.mContent = content;
        dialog.isShowNoHint = false;
        dialog.mCancelable = cancelable;
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_attention;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        tvContent = rootView.findViewById(R.id.tv_Content);
        cbNoHint = rootView.findViewById(R.id.cb_NoHint);
        btnKnown = rootView.findViewById(R.id.btn_Known);

        tvContent.setText(mContent);
        cbNoHint.setVisibility(isShowNoHint ? View.VISIBLE : View.GONE);
        // Needed for link spans in the content text to respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        View.OnClickListener clickListener = createClickListener();
        btnKnown.setOnClickListener(clickListener);
        // The countdown below still runs on a hidden button.
        if (!mCancelable) {
            btnKnown.setVisibility(View.GONE);
        }

        // Back-key cancelling is always off, whatever mCancelable says.
        setCancelable(false);

        btnKnown.setEnabled(false);
        // The label is captured before the countdown starts writing numbers into it, so it can be
        // restored afterwards.
        final String btnStr = btnKnown.getText().toString();
        mDelayRunnable = new Runnable() {
            // Trace: the first run shows "label(5)" and reposts. Each second after that counts 4,
            // 3, 2, 1. The sixth run, at about five seconds, finds delay 0, restores the label and
            // enables the button. Nothing is reposted after that.
            int delay = 5;

            @Override
            public void run() {
                if(delay > 0) {
                    btnKnown.setText(btnStr + "(" + delay + ")");
                    getHandler().postDelayed(this, 1000);
                } else {
                    btnKnown.setText(btnStr);
                    btnKnown.setEnabled(true);
                }
                delay--;
            }
        };
        getHandler().post(mDelayRunnable);

        cbNoHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change in the check state stops the countdown for good. There is no way to
                // restart it.
                getHandler().removeCallbacks(mDelayRunnable);
                btnKnown.setText(btnStr);
                btnKnown.setEnabled(true);
            }
        });
    }

    /**
     * Kept in a field so the checkbox listener can remove the same runnable from the handler.
     */
    private Runnable mDelayRunnable;

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Known:
                        if (onConfirmListener != null) {
                            // Reports the checkbox state even when the box is hidden, but only the
                            // factory that shows it sets a listener.
                            onConfirmListener.onConfirm(cbNoHint.isChecked());
                        }
                        dismiss();
                        break;
                }
            }
        };
    }
}
