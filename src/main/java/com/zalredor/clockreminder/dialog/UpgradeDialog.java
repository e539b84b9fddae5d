/*
 * Asks the user to upgrade, showing the new version name and one row per change item. The version
 * name, change text and force flag travel in the arguments Bundle, so they survive re-creation,
 * while the listener lives only in a field. A forced upgrade hides the close icon, spacer and
 * ignore checkbox, and the dialog is never cancelable, so the buttons are the only way out.
 * Upgrade asks the listener through onUpdate and closes when it returns true or when there is no
 * listener. Close reports the ignore checkbox's state and always dismisses.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.base.BasePresenter;

import java.util.Arrays;
import java.util.List;

/**
 * 升级提示对话框
 */
public class UpgradeDialog extends AppBaseDlgFrag{

    private static final String INPUT_IS_FORCE = "input_is_force";
    private static final String INPUT_NEW_VERSION_NAME = "input_new_version_name";
    private static final String INPUT_UPGRADE_CONTENT = "input_upgrade_content";

    private LayoutInflater mInflater;
    private OnClickListener mClickListener;
    private String mUpgradeContent;
    private String mNewVersionName;
    private boolean mIsForce;
    private CheckBox cbIgnoreUpgrade;

    public interface OnClickListener{
        boolean onUpdate(boolean isForce);
        void onCancel(boolean ignoreUpgrade);
    }

    /**
     * Without a listener, for example after the system re-creates the dialog, both buttons simply
     * dismiss it.
     */
    public static UpgradeDialog getInstance(String newVersionName, String upgradeContent,
                                            boolean isForce, OnClickListener listener){
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.mClickListener = listener;

        Bundle bundle = new Bundle();
        bundle.putString(INPUT_UPGRADE_CONTENT, upgradeContent);
        bundle.putString(INPUT_NEW_VERSION_NAME, newVersionName);
        bundle.putBoolean(INPUT_IS_FORCE, isForce);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void setupWindowAttr(View view) {
        super.setupWindowAttr(view);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        // Back presses and outside touches are both blocked, so every exit goes through the click
        // listener.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_upgrade;
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        mInflater = LayoutInflater.from(this.getActivity());
        // initViews reads these fields, so the arguments must be unpacked before the views are
        // bound.
        mUpgradeContent = getArguments().getString(INPUT_UPGRADE_CONTENT);
        mNewVersionName = getArguments().getString(INPUT_NEW_VERSION_NAME);
        mIsForce = getArguments().getBoolean(INPUT_IS_FORCE);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        LinearLayout llUpgradeContent = findViewFromLayout(rootView, R.id.ll_UpgradeContent);
        TextView tvNewVersionName = findViewFromLayout(rootView, R.id.tv_NewVersionName);
        Space space = findViewFromLayout(rootView, R.id.space);
        ImageView ivCancel = findViewFromLayout(rootView, R.id.iv_CloseDialog);
        Button btnUpgrade = findViewFromLayout(rootView, R.id.btn_Upgrade);
        cbIgnoreUpgrade = findViewFromLayout(rootView, R.id.cb_IgnoreUpgrade);
        View.OnClickListener clickListener = createClickListener();
        btnUpgrade.setOnClickListener(clickListener);
        ivCancel.setOnClickListener(clickListener);
        // append keeps any text the layout already holds and adds the version name after it.
        tvNewVersionName.append(mNewVersionName);
        setupUpgradeContent(llUpgradeContent, mUpgradeContent);
        // When forced, only the upgrade button remains visible.
        ivCancel.setVisibility(mIsForce ? View.GONE : View.VISIBLE);
        space.setVisibility(mIsForce ? View.GONE : View.VISIBLE);
        cbIgnoreUpgrade.setVisibility(mIsForce ? View.GONE : View.VISIBLE);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_Upgrade:
                        // Defaults to true, so the dialog still closes when no listener is set.
                        boolean result = true;
                        if (mClickListener != null){
                            result = mClickListener.onUpdate(mIsForce);
                        }
                        if (result){
                            dismiss();
                        }
                        break;
                    case R.id.iv_CloseDialog:
                        if (mClickListener != null){
                            mClickListener.onCancel(cbIgnoreUpgrade.isChecked());
                        }
                        dismiss();
                        break;
                }
            }
        };
    }

    private void setupUpgradeContent(LinearLayout ll, String content){
        // Splits on the full-width semicolon, e.g. "A；B；C" gives three rows. Text without the
        // separator gives one row, and trailing empty pieces are dropped, so "；；" gives an empty
        // array. content must not be null.
        String[] array = content.split("；");
        List<String> list = Arrays.asList(array);
        if (list.size() == 0){
            return;
        }
        for (String item : list) {
            // Items are inflated with no parent, so the root layout params in the item layout are
            // not applied and addView uses LinearLayout's defaults.
            View view = mInflater.inflate(R.layout.component_new_version_upgrade_content, null);
            TextView tvItemContent = view.findViewById(R.id.tv_ItemContent);
            tvItemContent.setText(item);
            ll.addView(view);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

}
