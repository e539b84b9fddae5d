/*
 * Confirms account removal in two taps. The first tap on the delete button swaps that button's
 * label and the content text for a stronger warning. A second tap calls OnConfirmListener and
 * closes the dialog. Which stage the dialog is in comes from the button's current text, not from a
 * field. Cancel simply closes the dialog.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.base.BasePresenter;

public class DeleteUserDialog extends AppBaseDlgFrag {

    private TextView btnDelete;
    private TextView tvContent;

    private OnConfirmListener mOnConfirmListener;

    /**
     * getInstance is the only place that sets the listener; a dialog made with the bare
     * constructor keeps it null.
     */
    public static DeleteUserDialog getInstance(OnConfirmListener onConfirmListener) {
        DeleteUserDialog dialog = new DeleteUserDialog();
        dialog.mOnConfirmListener = onConfirmListener;
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_delete_user;
    }

    @Override
    protected void initVariables() {
        super.initVariables();
    }

    @Override
    protected void setupWindowAttr(View decorView) {
        super.setupWindowAttr(decorView);
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.DialogAnimDefault);
        // The back key closes the dialog, but touches outside it do not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        btnDelete = findViewFromLayout(rootView, R.id.btn_Delete);
        tvContent = findViewFromLayout(rootView, R.id.tv_Content);

        View.OnClickListener listener = createClickListener();
        // Cancel and delete share one listener that branches on the view id.
        findViewFromLayout(rootView, R.id.btn_Cannel).setOnClickListener(listener);
        btnDelete.setOnClickListener(listener);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int id = view.getId();
                switch (id) {
                    case R.id.btn_Cannel:
                        dismiss();
                        break;
                    case R.id.btn_Delete:
                        // On the first tap the label still equals the confirm string resource, so
                        // it is replaced. The new label no longer matches, which sends the next
                        // tap to the else branch.
                        if (btnDelete.getText().toString().equals(getString(R.string.confirm))) {
                            btnDelete.setText("确认注销");
                            tvContent.setText("如有购买会员\n注销后会员权益将一并消失\n且无法恢复");
                        } else {
                            // With no listener, the second tap does nothing and the dialog stays
                            // open.
                            if (mOnConfirmListener != null) {
                                mOnConfirmListener.onConfirm();
                                dismiss();
                            }
                        }

                        break;
                }
            }
        };
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
