/*
 * Dialog that collects a contact's phone number and an optional remark and hands them to
 * AddContactDlgPresenterImpl.addContact. The presenter answers through onAddContact, which
 * notifies the listener and then closes the dialog. An empty phone number is rejected with a
 * toast, and the dialog stays open for correction. A loading indicator is shown just before the
 * request. Until the presenter calls back, the dialog stays open.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.contract.IAddContactDlgContract;
import com.zalredor.clockreminder.presenter.AddContactDlgPresenterImpl;
import com.zalredor.clockreminder.utils.Utils;

public class AddContactDialog extends AppBaseDlgFrag<IAddContactDlgContract.IPresenter>
        implements IAddContactDlgContract.IView {

    private EditText etRemark, etPhoneNum;
    /**
     * Called only when the contact is added successfully.
     */
    private OnConfirmListener mOnConfirmListener;

    /**
     * The listener may be null; onAddContact checks it before use.
     */
    public static AddContactDialog getInstance(OnConfirmListener listener) {
        AddContactDialog dialog = new AddContactDialog();
        dialog.mOnConfirmListener = listener;
        return dialog;
    }

    @Override
    protected AddContactDlgPresenterImpl createPresenter() {
        return new AddContactDlgPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_contact_add;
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
        Button btnConfirm = findViewFromLayout(rootView, R.id.btn_Confirm);
        etRemark = findViewFromLayout(rootView, R.id.et_Remark);
        etPhoneNum = findViewFromLayout(rootView, R.id.et_PhoneNum);

        View.OnClickListener clickListener = createClickListener();
        btnConfirm.setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_Cancel).setOnClickListener(clickListener);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Confirm:
                        // The keyboard is hidden before validation, so it also closes when the
                        // number is missing and the toast appears.
                        Utils.hideKeyboard(etRemark);
                        String phoneNum = etPhoneNum.getText().toString();
                        String remarkName = etRemark.getText().toString();
                        // Only the phone number is required, and it is not trimmed. For example, a
                        // number of "  " passes this check and is sent to the presenter. The
                        // remark may be empty.
                        if(TextUtils.isEmpty(phoneNum)) {
                            showToast("请输入联系人手机号");
                            break;
                        }
                        // The dialog is not dismissed here. It waits for the presenter's
                        // onAddContact callback.
                        showLoadingDialog("");
                        getPresenter().addContact(phoneNum, remarkName);
                        break;
                    case R.id.tv_Cancel:
                        dismiss();
                        break;
                }
            }
        };
    }

    @Override
    public void onAddContact() {
        if(mOnConfirmListener != null) {
            // Always passes empty strings for nickname and headImg, so listeners cannot take
            // contact details from these arguments.
            mOnConfirmListener.onConfirm("", "");
        }
        // The listener runs before the dialog closes.
        dismiss();
    }

    public interface OnConfirmListener {
        /**
         * 添加联系人成功时的回调
         */
        void onConfirm(String nickname, String headImg);
    }
}
