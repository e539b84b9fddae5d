/*
 * Asks the user for a rating. When newInstance receives isDelay true, the request is preceded by a
 * note about a membership payment that may show up late. The rate button closes the dialog only
 * when Utils.gotoGrade returns true, and cancel always closes it. dismiss is overridden so the
 * listener from setDismissListener runs after each call to dismiss.
 */
package com.zalredor.clockreminder.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.utils.Utils;

public class GradeFavorDialog extends AppBaseDlgFrag {

    private boolean mIsDelay;
    private DialogInterface.OnDismissListener mDismissListener;

    public static GradeFavorDialog newInstance(boolean isDelay) {
        GradeFavorDialog dialog = new GradeFavorDialog();
        dialog.mIsDelay = isDelay;
        return dialog;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_grade_favor;
    }

    @Override
    protected void setupWindowAttr(View decorView) {
        super.setupWindowAttr(decorView);
        // Outside touches do not close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }


    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // This stays empty unless isDelay is true, so the appended thanks text stands alone.
        // Otherwise it follows the note after a blank line.
        String content = "";
        TextView tvContent = rootView.findViewById(R.id.tv_Content);
        if (mIsDelay) {
            content = "支付成功，如会员未到账，请稍后在个人中心页面下拉刷新获取最新会员状态，如有疑问，请联系客服寻求帮助~~~\n\n";
        }

        tvContent.setText(content);
        tvContent.append("感谢您的支持，赏个好评让更多人看到吧~~~");

        rootView.findViewById(R.id.btn_Grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If gotoGrade returns false, the dialog stays open and the user can try again or
                // cancel.
                if (Utils.gotoGrade(mContext)) {
                    dismiss();
                }
            }
        });

        rootView.findViewById(R.id.btn_Cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (mDismissListener != null) {
            // null is passed as the DialogInterface, so a listener must not rely on that argument.
            mDismissListener.onDismiss(null);
        }
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

}
