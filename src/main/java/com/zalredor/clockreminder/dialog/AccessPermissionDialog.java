/*
 * Dialog that asks the user to turn on an accessibility service. The confirm button only opens the
 * system accessibility settings. The check happens later in onUserVisible: if AblUtil reports the
 * service open, the dialog dismisses itself and calls the listener's onConfirm. The listener's
 * onDismiss is called on every dismissal, so a successful close reports both callbacks.
 */
package com.zalredor.clockreminder.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.levine.abllib.utils.AblUtil;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

public class AccessPermissionDialog extends AppBaseDlgFrag {

    /**
     * Optional hint text; when it is null or empty, the layout's own text is kept.
     */
    private String mContent;
    /**
     * May be null. Every use is null-checked.
     */
    private OnConfirmListener mListener;

    public static AccessPermissionDialog getInstance(OnConfirmListener listener) {
        AccessPermissionDialog dialog = new AccessPermissionDialog();
        dialog.mListener = listener;
        return dialog;
    }

    public static AccessPermissionDialog getInstance(String hint, OnConfirmListener listener) {
        AccessPermissionDialog dialog = new AccessPermissionDialog();
        dialog.mContent = hint;
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    protected void initVariables() {
        super.initVariables();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_permission_access;
    }

    @Override
    protected void setupWindowAttr(View rootView) {
        super.setupWindowAttr(rootView);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        // The back key can close the dialog, but a touch outside it cannot.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Button btnConfirm = findViewFromLayout(rootView, R.id.btn_Confirm);
        TextView tvContent = findViewFromLayout(rootView, R.id.tv_Content);
        if(!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
        }

        View.OnClickListener clickListener = createClickListener();
        btnConfirm.setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_Cancel).setOnClickListener(clickListener);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // This is how success is detected after the user returns from settings. The dialog stays
        // open until the service is actually on.
        if(AblUtil.isAccessibilityServiceOpen(mContext)) {
            dismiss();
            if(mListener != null) {
                mListener.onConfirm();
            }
        }
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Confirm:
                        // Does not dismiss here, so the dialog is still around to run the check in
                        // onUserVisible when the user comes back.
                        AblUtil.openAccessibilitySettings(mContext);
                        break;
                    case R.id.tv_Cancel:
                        dismiss();
                        break;

                }
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for cancel, the back key and the automatic close after success alike.
        if(mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * A class with empty bodies rather than an interface, so callers override only the callback
     * they need.
     */
    public static class OnConfirmListener {
        public void onConfirm() {}

        public void onDismiss() {}
    }
}
