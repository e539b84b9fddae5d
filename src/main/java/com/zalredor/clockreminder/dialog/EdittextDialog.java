/*
 * Asks for one line of text under a caller-given title and lets the caller decide whether the
 * dialog closes. On confirm the text goes to OnConfirmListener: a true return dismisses the dialog
 * and false keeps it open with the input intact. Without a listener, confirm just closes. Cancel
 * always closes. When the dialog first becomes visible, focus and the soft keyboard move to the
 * input field.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

public class EdittextDialog extends AppBaseDlgFrag {

    private EditText etInput;
    private TextView tvTitle;
    private OnConfirmListener onConfirmListener;
    private String mTitle;

    public static EdittextDialog newInstance(String title,
                                             OnConfirmListener onConfirmListener) {
        EdittextDialog obj = new EdittextDialog();
        obj.onConfirmListener = onConfirmListener;
        obj.mTitle=title;
        return obj;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_edittext;
    }


    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        etInput = rootView.findViewById(R.id.et_LoginPsd);
        tvTitle=rootView.findViewById(R.id.tv_Title);
        // A null title from newInstance leaves the title view empty.
        tvTitle.setText(mTitle);
        View.OnClickListener listener = createClickListener();
        rootView.findViewById(R.id.btn_Comfirm).setOnClickListener(listener);
        rootView.findViewById(R.id.tv_Cancel).setOnClickListener(listener);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();

        // The field takes focus before showKeyboard so the keyboard is directed at it.
        etInput.requestFocus();
        QMUIKeyboardHelper.showKeyboard(etInput, true);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int id = view.getId();
                switch (id) {
                    case R.id.btn_Comfirm:
                        if (onConfirmListener != null) {
                            // Empty text is passed on too, so any check on the input is the
                            // listener's job.
                            if (onConfirmListener.onConfirm(etInput.getText().toString())) {
                                dismiss();
                            }
                        } else {
                            dismiss();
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
    protected Object createPresenter() {
        return null;
    }

    public interface OnConfirmListener {
        /**
         * Return true to close the dialog, or false to keep it open so the user can edit the text
         * and confirm again.
         */
        boolean onConfirm(String text);
    }

}
