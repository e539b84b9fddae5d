/*
 * Presents a bottom sheet with two choice rows and a cancel entry. One click listener serves all
 * three views. For the choice rows it first calls onSel or onDefault on the caller's
 * OnClickListener, and it dismisses the dialog after any click. The window is full width, as tall
 * as its content and placed at the screen bottom, with a transparent background and the default
 * dialog animation.
 */
package com.zalredor.clockreminder.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

/**
 * description:弹框，用于选择图片
 */
public class ImageSelDialog extends AppBaseDlgFrag {

    private OnClickListener mListener;
    private LinearLayout llGotoSet;
    private LinearLayout llDefault;
    private TextView tvCancel;

    public static ImageSelDialog newInstance(OnClickListener listener) {
        ImageSelDialog dialog = new ImageSelDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The views are looked up and wired here, after the base onViewCreated has run.
        super.onViewCreated(view, savedInstanceState);

        llGotoSet = view.findViewById(R.id.ll_GotoSet);
        llDefault = view.findViewById(R.id.ll_Default);
        tvCancel = view.findViewById(R.id.tv_Cancel);

        View.OnClickListener listener = createClickListener();
        llGotoSet.setOnClickListener(listener);
        llDefault.setOnClickListener(listener);
        tvCancel.setOnClickListener(listener);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_image_select;
    }


    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void setupWindowAttr(View decorView) {
        super.setupWindowAttr(decorView);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        // Bottom gravity together with the MATCH_PARENT width set above pins the sheet to the
        // bottom edge of the screen.
        window.getAttributes().gravity = Gravity.BOTTOM;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_Cancel has no case, so a cancel click skips the listener and goes straight to
                // the dismiss below.
                switch (v.getId()) {
                    case R.id.ll_Default:
                        if (mListener != null) {
                            mListener.onDefault();
                        }
                        break;
                    case R.id.ll_GotoSet:
                        if (mListener != null) {
                            mListener.onSel();
                        }
                        break;
                }

                // Runs for every click, so each choice closes the dialog only after its callback
                // has returned.
                dismiss();
            }
        };
    }

    /**
     * onSel is called for the ll_GotoSet row and onDefault for the ll_Default row; mListener may
     * be null, in which case neither is called.
     */
    public interface OnClickListener {
        void onSel();

        /**
         * 使用默认
         */
        void onDefault();
    }
}
