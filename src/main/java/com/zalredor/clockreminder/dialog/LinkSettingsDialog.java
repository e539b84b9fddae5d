/*
 * Lets the user review link settings held as an int bit mask, which starts from the value given to
 * getInstance. Confirm passes the current mLink to OnConfirmListener and closes; cancel only
 * closes. Checking the phone-silence box first checks Do Not Disturb access through
 * checkDoNotDisturb. Without that access the box is unchecked again, and a CustomDialog notice
 * appears if the access page could not be opened. The back key closes the dialog, but outside
 * touches do not.
 */
package com.zalredor.clockreminder.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.manager.ActivityManager;

public class LinkSettingsDialog extends AppBaseDlgFrag {

    private OnConfirmListener mOnConfirmListener;
    /**
     * Bit mask in which each bit stands for one setting; OnConfirmListener receives it as is.
     */
    private int mLink;
    private CheckBox rbtnPhoneSilence;
    private CheckBox rbtnMediaSilence;

    public static LinkSettingsDialog getInstance(int link, OnConfirmListener onConfirmListener) {
        LinkSettingsDialog dialog = new LinkSettingsDialog();
        dialog.mOnConfirmListener = onConfirmListener;
        dialog.mLink = link;
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_linkage_settings_sel;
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
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Button btnConfirm = findViewFromLayout(rootView, R.id.btn_Confirm);
        rbtnPhoneSilence = findViewFromLayout(rootView, R.id.rbtn_PhoneSilence);
        rbtnMediaSilence = findViewFromLayout(rootView, R.id.rbtn_MediaSilence);

        View.OnClickListener listener = createClickListener();
        btnConfirm.setOnClickListener(listener);
        rootView.findViewById(R.id.tv_Cancel).setOnClickListener(listener);

        rbtnPhoneSilence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only checking is guarded; unchecking the box is never blocked.
                if (isChecked) {
                    if (!checkDoNotDisturb()) {//禁用勿扰权限弹框提示
                        // Unchecking here fires this listener again with isChecked false, which
                        // does nothing, so the two calls do not loop.
                        compoundButton.setChecked(false);
                    }
                }
            }
        });

    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int id = view.getId();
                switch (id) {
                    case R.id.btn_Confirm:
                        if (mOnConfirmListener != null) {
                            // Passes mLink as it is at the moment of the tap.
                            mOnConfirmListener.onConfirm(mLink);
                        }
                        dismiss();
                        break;
                    case R.id.tv_Cancel:
                        dismiss();
                        break;
                }
            }
        };
    }

    /**
     * 设置联动限制
     */
    private void setLinkSettings(int settingItem, boolean set) {
        if (set) {
            // OR sets every bit of settingItem, and AND with its complement clears them. Example:
            // mLink 0b01 with item 0b10 gives 0b11 when set, and 0b11 with 0b10 gives 0b01 when
            // cleared. Repeating either call leaves the mask unchanged.
            mLink |= settingItem;
        } else {
            mLink &= ~settingItem;
        }
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    /**
     * 1、检测手机系统是否Android7.0以上
     * 2、检测是否有勿扰模式请求权限，如没有通知申请权限
     * 3、若没有权限，获取到跳转页面参数，跳转到该页面
     */
    private boolean checkDoNotDisturb() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android 7.0 (API 24) this check is skipped and the method returns true, so the box
        // stays checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isNotificationPolicyAccessGranted()) {//系统不低于Android 7.0 && 未获取到勿扰权限
            // Whatever the navigation result, the method returns false. The box therefore stays
            // unchecked until access is granted and the user checks it again.
            boolean gotoRes = ActivityManager.gotoNoDisturbSetting(mContext);
            if (!gotoRes) {
                // A null listener means the notice's button only closes the notice.
                CustomDialog.showKnownDialog(getViewFragmentManager(),
                        "抱歉，打开勿扰模式权限设置页面失败，请自行去手机设置~应用管理里页面开启权限",
                        null);
            }
            return false;
        }

        return true;
    }


    public interface OnConfirmListener {
        /**
         * linkSettings is the mLink bit mask at the time confirm was tapped.
         */
        void onConfirm(int linkSettings);
    }

}
