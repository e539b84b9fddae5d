/*
 * Shows a full-width dialog anchored to the bottom of the screen with WeChat, QQ group and cancel
 * entries. Views are looked up and wired in onViewCreated, while the base class's initViews hook
 * is left empty. The WeChat entry copies a customer account to the clipboard, taking it from the
 * stored app configuration or from a string resource. Any tap on the three entries then closes the
 * dialog.
 */
package com.zalredor.clockreminder.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.utils.Utils;

public class ServiceSelectDialog extends AppBaseDlgFrag {

    private LinearLayout llQQGroup;
    private LinearLayout llWeixin;
    private TextView tvCancel;


    /**
     * Needs no arguments or listener; all behaviour comes from the layout and stored
     * configuration.
     */
    public static ServiceSelectDialog newInstance() {
        return new ServiceSelectDialog();
    }


    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_service_select;
    }

    /**
     * Left empty; lookups and click wiring happen in onViewCreated instead.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs first, and the views are looked up after it returns.
        super.onViewCreated(view, savedInstanceState);
        llQQGroup = view.findViewById(R.id.ll_QQGroup);
        llWeixin = view.findViewById(R.id.ll_Weixin);
        tvCancel = view.findViewById(R.id.tv_Cancel);

        View.OnClickListener onClickListener = createClickListener();
        llQQGroup.setOnClickListener(onClickListener);
        llWeixin.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
    }

    @Override
    protected void setupWindowAttr(View view) {
        // The base window setup runs first so that the settings below take effect over it.
        super.setupWindowAttr(view);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stretches the dialog across the full screen width while its height follows the content.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The animation and gravity are written into the live window attributes object.
        dialogWindow.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        dialogWindow.getAttributes().gravity = Gravity.BOTTOM;
    }


    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the WeChat entry does extra work; the QQ group and cancel entries fall
                // through to dismiss.
                if (v.getId() == R.id.ll_Weixin) {
                    String copyText = SpfUtils.getInstance().getAppConfiguration().getWeixinCustomer();
                    // An empty or null configured account falls back to the bundled wechat_account
                    // string.
                    copyText = TextUtils.isEmpty(copyText) ? getString(R.string.wechat_account) : copyText;
                    // The toast is shown only when Utils.copy reports success.
                    if (Utils.copy(getContext(), copyText)) {
                        showToast(getString(R.string.copy_wechat_toast_text));
                    }
                }
                // Runs after every click, whichever entry was tapped.
                dismiss();
            }
        };
    }
}
