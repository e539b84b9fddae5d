/*
 * Tells the user the trial can no longer be used and offers buying VIP, logging in (or inviting
 * friends when already logged in) and cancelling. Static helpers decide usability: VIP users pass,
 * and otherwise the application's probation flag decides. They show this dialog only when the
 * check fails and return false so callers can stop. Every click in the dialog dismisses it after
 * its action.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.manager.UserManager;

/**
 * 试用期无效对话框</br>
 */
public class ProbationInvalidDialog extends AppBaseDlgFrag {
    private TextView btnLogin;
    private String mContent;

    public static ProbationInvalidDialog newInstance(String content) {
        ProbationInvalidDialog fragment = new ProbationInvalidDialog();
        fragment.mContent = content;
        return fragment;
    }

    /**
     * 是否可用
     */
    public static boolean isProbationValid() {
        // VIP status is checked first, so a VIP user passes whatever the probation flag says.
        if (UserManager.getInstance().isVip()) {
            return true;
        }
        return MyApplication.getInstance().isProbation();
    }

    /**
     * 检查是否可用，不可用，则弹出升级对话框</br>
     */
    public static boolean checkProbationValid(FragmentManager fm, String dialogContent) {
        if (isProbationValid()) {
            return true;
        }
        // On failure the dialog is shown under the tag "ProbationInvalidDialog", and false tells
        // the caller not to go on.
        ProbationInvalidDialog.newInstance(dialogContent).show(fm, "ProbationInvalidDialog");
        return false;
    }

    /**
     * 检查是否可用，不可用，则弹出升级对话框</br>
     */
    public static boolean checkProbationValid(FragmentManager fm) {
        // Empty content makes initViews keep the layout's default text.
        return checkProbationValid(fm, "");
    }

    @Override
    protected void setupWindowAttr(View view) {
        super.setupWindowAttr(view);
        // Outside touches do not close the dialog; its buttons do.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        btnLogin = (TextView) contentView.findViewById(R.id.btn_Login);
        View.OnClickListener clickListener = createClickListener();
        contentView.findViewById(R.id.btn_Buy).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_Cancel).setOnClickListener(clickListener);
        btnLogin.setOnClickListener(clickListener);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_Content);
        if (!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
        }
        //已经登录
        if (UserManager.getInstance().isLogin()) {
            // Only the label changes here. The click handler checks the login state again when
            // clicked, so the action matches the state at that moment.
            btnLogin.setText("邀请好友送VIP");
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Buy:
                        ActivityManager.gotoBuyVipActivity(mContext);
                        break;
                    case R.id.btn_Login:
                        if (UserManager.getInstance().isLogin()) {
                            ShareDialog.newInstance().show(getViewFragmentManager());
                        } else {
                            ActivityManager.gotoLoginActivity(mContext);
                        }
                        break;
                }
                // Runs after every id, including tv_Cancel, which has no case of its own.
                dismiss();
            }
        };
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_probation_invalid;
    }
}
