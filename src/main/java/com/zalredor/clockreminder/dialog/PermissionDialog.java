/*
 * Shows a guidance text with a confirm button and a cancel text. The factory stores the text and
 * an optional listener in fields that initViews reads, and each button notifies the listener, if
 * one is set, before dismissing.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

/**
 * 权限开启指引对话框
 */
public class PermissionDialog extends AppBaseDlgFrag {

    private OnConfirmListener mOnConfirmListener;
    private SpannableStringBuilder mContent;
    private String mButtonText;

    /**
     * A null listener is allowed, since both click paths check for it before calling.
     */
    public static PermissionDialog getInstance(SpannableStringBuilder content, OnConfirmListener l) {
        PermissionDialog fragment = new PermissionDialog();
        fragment.mOnConfirmListener = l;
        fragment.mContent = content;
        return fragment;
    }

    @Override
    protected void initVariables() {
        super.initVariables();
    }

    @Override
    protected void setupWindowAttr(View contentView) {
        super.setupWindowAttr(contentView);
        //设置动画
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        // The back key can close the dialog, but a touch outside it cannot.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        Button btnConfirm = findViewFromLayout(contentView, R.id.btn_Confirm);
        TextView tvContent = findViewFromLayout(contentView, R.id.tv_Content);
        tvContent.setText(mContent);
        // An empty or unset text keeps the layout's own button label.
        if (!TextUtils.isEmpty(mButtonText)) {
            btnConfirm.setText(mButtonText);
        }
        View.OnClickListener clickListener = createClickListener();
        btnConfirm.setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_Cancel).setOnClickListener(clickListener);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case calls the listener before dismiss, so the listener runs while the
                // dialog is still showing.
                switch (v.getId()) {
                    case R.id.btn_Confirm:
                        if (mOnConfirmListener != null) {
                            mOnConfirmListener.onConfirm();
                        }
                        dismiss();
                        break;
                    case R.id.tv_Cancel:
                        if (mOnConfirmListener != null) {
                            mOnConfirmListener.onCancel();
                        }
                        dismiss();
                        break;
                }
            }
        };
    }

    /**
     * mButtonText is read only in initViews, so this must be called before the view is created to
     * take effect.
     */
    public void setButtonText(String text) {
        mButtonText = text;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_permission;
    }

    /**
     * 用于对话框的按钮监听
     */
    public static abstract class OnConfirmListener {
        /**
         * Only onConfirm must be implemented; onCancel does nothing by default, so callers
         * override it only when cancelling needs handling.
         */
        public abstract void onConfirm();

        public void onCancel() {

        }
    }
}
