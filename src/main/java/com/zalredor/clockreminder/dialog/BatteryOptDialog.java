/*
 * Dialog that explains how to keep the app running in the background, with an optional link to a
 * guide page. onFirstUserVisible picks the content. With no URL, it asks the presenter via
 * getPhoneDescription, which answers through onPhoneDesc. With a valid URL, it shows a short bold
 * prompt. With an invalid URL, it shows two manual steps and a single button. The confirm button
 * always dismisses the dialog, and it opens BatteryOptActivity only when mUrl is non-empty.
 * Clearing mUrl is therefore what keeps confirm from navigating.
 */
package com.zalredor.clockreminder.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.contract.IBatteryOptDlgContract;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.presenter.BatteryOptDlgPresenterImpl;
import com.zalredor.clockreminder.utils.Utils;

public class BatteryOptDialog extends AppBaseDlgFrag<IBatteryOptDlgContract.IPresenter>
        implements IBatteryOptDlgContract.IView {

    private Button btnConfirm;
    private TextView tvContent;
    private View tvCancel;
    private OnConfirmListener mOnDismissListener;
    /**
     * Guide page URL. An empty value means there is no guide, which gives the manual instructions
     * and the one-button layout.
     */
    private String mUrl;

    public static BatteryOptDialog getInstance(String url) {
        BatteryOptDialog dialog = new BatteryOptDialog();
        dialog.mUrl = url;
        return dialog;
    }

    @Override
    protected IBatteryOptDlgContract.IPresenter createPresenter() {
        return new BatteryOptDlgPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_battery_opt;
    }

    @Override
    protected void setupWindowAttr(View rootView) {
        super.setupWindowAttr(rootView);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        btnConfirm = findViewFromLayout(rootView, R.id.btn_Confirm);
        tvContent = findViewFromLayout(rootView, R.id.tv_Content);
        tvCancel = findViewFromLayout(rootView, R.id.tv_Cancel);

        View.OnClickListener clickListener = createClickListener();
        btnConfirm.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Covers both null and "", so getInstance(null) also goes to the presenter lookup.
        if(TextUtils.isEmpty(mUrl)) {
            getPresenter().getPhoneDescription();
        } else if(URLUtil.isValidUrl(mUrl)) {
            tvContent.setText(createContent(true));
        } else {
            // 如果url无效，则不显示“取消”按钮
            mUrl = "";
            tvContent.setText(createContent(false));
            setOneButton();
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Confirm:
                        dismiss();
                        // Dismisses first, then navigates only if a URL is left after the checks
                        // in onFirstUserVisible or onPhoneDesc.
                        if(!TextUtils.isEmpty(mUrl)) {
                            ActivityManager.gotoBatteryOptActivity(mContext, mUrl);
                        }
                        break;
                    case R.id.tv_Cancel:
                        dismiss();
                        break;
                }
            }
        };
    }

    @Override
    public void onPhoneDesc(String url) {
        // Stored before branching so the later confirm click uses this value. Unlike the path in
        // onFirstUserVisible, a non-empty URL from the presenter is not passed through isValidUrl.
        mUrl = url;
        if(TextUtils.isEmpty(url)) {
            tvContent.setText(createContent(false));
            // 如果url无效，则不显示“取消”按钮
            setOneButton();
        } else {
            tvContent.setText(createContent(true));
        }
    }

    /**
     * Turns the two-button layout into one. It hides cancel, relabels confirm and adds a 25dp
     * bottom margin, converted to pixels by Utils.dp2px. The cast assumes the confirm button sits
     * in a LinearLayout.
     */
    private void setOneButton() {
        tvCancel.setVisibility(View.GONE);
        btnConfirm.setText("知道啦");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnConfirm.getLayoutParams();
        params.bottomMargin = Utils.dp2px(mContext, 25);
        btnConfirm.setLayoutParams(params);
    }

    /**
     * With hasLink, it builds an intro plus a bold instruction to find the app in the linked
     * guide. Without it, it builds an intro ending in a newline plus two bold numbered steps. The
     * first step also ends in a newline, so each step starts on its own line.
     */
    private SpannableStringBuilder createContent(boolean hasLink) {
        SpannableStringBuilder builder;
        if(hasLink) {
            builder = new SpannableStringBuilder(
                    "APP需要在后台稳定运行，才能不遗漏消息提醒。这里以企业微信为例，给出相关的设置步骤。");
            SpannableString span = new SpannableString("请根据步骤提示，找到「打卡提醒」APP并设置相关权限。");
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at the
            // span's edges.
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span);
        } else {
            builder = new SpannableStringBuilder(
                    "APP需要在后台稳定运行，才能不遗漏消息提醒。请参考以下提示，进行设置：\n");
            SpannableString span = new SpannableString(
                    "1.进入手机设置~电量管理或电池页面，关闭打卡提醒APP的相关限制，比如取消电池优化，或允许后台运行等；\n");
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span);

            span = new SpannableString("2.进入手机设置~应用管理，找到并进入打卡提醒APP的应用信息界面，关闭电池优化或者省电策略；");
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span);

        }

        return builder;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
