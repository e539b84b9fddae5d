/*
 * Screen for creating or editing one Wi-Fi reminder. It loads the stored reminder list, picks the
 * bean whose id came in the intent or appends a new one, fills the form when the screen first
 * shows, and writes the form back into that bean when the add button is pressed. Every handler
 * shares that bean: the time dialogs, the Wi-Fi picker and the linkage and repeat results update
 * it at once, while text fields and check boxes reach it only through saveData. Saving writes the
 * whole list through SpfUtils and finishes; deleting reloads the stored list and removes the bean
 * by id. Permission dialogs gate Wi-Fi picking, notification reminders and dialog reminders, and
 * some grant callbacks run the original click again.
 */
package com.zalredor.clockreminder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.OnPermissionCallbackAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.bean.WifiBean;
import com.zalredor.clockreminder.constants.Constants;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.PermissionDialog;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.dialog.SelectWifiDialog;
import com.zalredor.clockreminder.dialog.TimeSelDialog;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.Utils;

import java.util.List;

public class AddRemindActivity extends AppBaseActivity {
    /**
     * Intent flag read by initTopTitle; when it is absent or false, the left back icon is replaced
     * by a close icon.
     */
    public static final String INPUT_FROM_APP = "input_from_app";
    /**
     * Looked up against the stored list in initVariables; an extra of 0, a missing extra or an id
     * with no match all lead to creating a new reminder.
     */
    public static final String INPUT_REMIND_ID = "input_remind_id"; // 提醒id


    private EditText etAddressName;
    private EditText etRemindContent;
    private EditText etWifiName;
    private RadioButton rbtnEnter;
    private RadioButton rbtnLeave;
    private TextView tvRepeatSettings;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private Button btnAddRemind;
    private Button btnRemoveRemind;
    private View llWifiName;
    private AppCompatCheckBox rbtnNotificationRemind;
    private AppCompatCheckBox rbtnDialogRemind;
    private AppCompatCheckBox rbtnSoundRemind;
    private AppCompatCheckBox rbtnVibrateRemind;
    private TextView tvLinkageSettings;
    private View llLinkageSettings;

    /**
     * Read from preferences in initVariables. For a new reminder it already holds the unsaved new
     * bean, and the member limit in the add handler counts that bean.
     */
    private List<RemindBean> mRemindList;
    private WifiManager mWifiManager;
    /**
     * In edit mode this is the list element itself, so edits change mRemindList in place and
     * setRemindList writes them back with the rest of the list.
     */
    private RemindBean mRemindBean; // 当前提醒事项数据
    /**
     * Chooses the title, the add button text, whether the delete button stays visible and whether
     * the member limit applies.
     */
    private boolean mIsModify;
    /**
     * Checked by onBackPressed to decide between leaving at once and asking about unsaved changes.
     */
    private boolean mHasParamModify; // 是否修改了参数

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_remind_add;
    }

    @Override
    protected void initVariables() {
        mRemindList = SpfUtils.getInstance().getRemindList();
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The default of 0 marks a new reminder, because ids created below are never 0.
        long id = getIntent().getLongExtra(INPUT_REMIND_ID, 0);
        // Edit mode: the first element whose id matches becomes the bean. The method then returns
        // early and skips the creation path.
        if (id != 0 && Utils.isListNotEmpty(mRemindList)) { // 修改
            int size = mRemindList.size();
            for (int i = 0; i < size; i++) {
                RemindBean itemBean = mRemindList.get(i);
                if (itemBean.getId() == id) {
                    mRemindBean = itemBean;
                    mIsModify = true;
                    return;
                }
            }
        }
        // 新建
        mRemindBean = new RemindBean();
        // The creation time in milliseconds serves as the id, which the delete dialog later
        // matches against the stored list.
        mRemindBean.setId(System.currentTimeMillis());
        // The bean is appended before any save, so saving only has to persist the list. The list
        // size seen by the member limit includes this bean.
        mRemindList.add(mRemindBean);
        mIsModify = false;
        mHasParamModify = false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // initTopTitle reads mIsModify, so the title is only right if initVariables has already
        // run.
        initTopTitle();

        etAddressName = findViewById(R.id.et_AddressName);
        etRemindContent = findViewById(R.id.et_RemindContent);
        etWifiName = findViewById(R.id.et_WifiName);
        btnAddRemind = findViewById(R.id.btn_AddRemind);
        btnRemoveRemind = findViewById(R.id.btn_RemoveRemind);
        rbtnEnter = findViewById(R.id.rbtn_Enter);
        rbtnLeave = findViewById(R.id.rbtn_Leave);
        tvRepeatSettings = findViewById(R.id.tv_RepeatSettings);
        tvStartTime = findViewById(R.id.tv_StartTime);
        tvEndTime = findViewById(R.id.tv_EndTime);
        llWifiName = findViewById(R.id.ll_WifiName);
        rbtnNotificationRemind = findViewById(R.id.rbtn_NotificationRemind);
        rbtnDialogRemind = findViewById(R.id.rbtn_DialogRemind);
        rbtnSoundRemind = findViewById(R.id.rbtn_SoundRemind);
        rbtnVibrateRemind = findViewById(R.id.rbtn_VibrateRemind);
        tvLinkageSettings = findViewById(R.id.tv_LinkageSettings);
        llLinkageSettings = findViewById(R.id.ll_LinkageSettings);

        etWifiName.setMovementMethod(null);

        // A single listener serves every clickable view and dispatches on the view id.
        View.OnClickListener onClickListener = createClickListener();
        llWifiName.setOnClickListener(onClickListener);
        btnAddRemind.setOnClickListener(onClickListener);
        tvStartTime.setOnClickListener(onClickListener);
        tvEndTime.setOnClickListener(onClickListener);
        btnRemoveRemind.setOnClickListener(onClickListener);
        llLinkageSettings.setOnClickListener(onClickListener);
        findViewById(R.id.ll_RepeatSettings).setOnClickListener(onClickListener);
        // Returning true consumes the long press, so the row's click handler, which opens the
        // picker, does not run as well. An empty name copies nothing and shows no toast.
        llWifiName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String wifiName = etWifiName.getText().toString();
                if (!TextUtils.isEmpty(wifiName)) {
                    Utils.copy(mContext, wifiName);
                    showToast("已复制WiFi名称");
                }
                return true;
            }
        });
    }

    private void initTopTitle() {
        LinearLayout rlTopTitle = findViewById(R.id.rl_Title);
        rlTopTitle.setFitsSystemWindows(true);
        TextView tvTitleName = findViewById(R.id.tv_TitleName);
        ImageView ivLeft = findViewById(R.id.iv_Left);
        if (!getIntent().getBooleanExtra(INPUT_FROM_APP, false)) {
            ivLeft.setImageResource(R.drawable.ic_common_black_close);
        }
        tvTitleName.setText(mIsModify ? "修改提醒" : "添加提醒");

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Copies the bean into the form. A new bean shows whatever defaults it holds.
        etAddressName.setText(mRemindBean.getAddress());
        etWifiName.setText(mRemindBean.getWifiName());
        etRemindContent.setText(mRemindBean.getRemindContent());
        etRemindContent.clearFocus();
        // Exactly one of the two radio buttons is checked: leave whenever isEnter is false.
        if (mRemindBean.isEnter()) {
            rbtnEnter.setChecked(true);
        } else {
            rbtnLeave.setChecked(true);
        }
        rbtnDialogRemind.setChecked(mRemindBean.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_DIALOG));
        rbtnNotificationRemind.setChecked(mRemindBean.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_NOTIFICATION));
        rbtnSoundRemind.setChecked(mRemindBean.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_SOUND));
        rbtnVibrateRemind.setChecked(mRemindBean.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_VIBRATE));
        tvStartTime.setText(mRemindBean.getStartTime());
        tvEndTime.setText(mRemindBean.getEndTime());
        setLinkSettingsText();
        tvRepeatSettings.setText(mRemindBean.packageRepeatSettingsText());

        // The listeners are attached only after the boxes are restored, so restoring a checked box
        // cannot open a permission dialog.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = createCheckedChangeListener();
        rbtnDialogRemind.setOnCheckedChangeListener(checkedChangeListener);
        rbtnNotificationRemind.setOnCheckedChangeListener(checkedChangeListener);

        // A new reminder has nothing stored to delete, so its delete button is hidden.
        if (mIsModify) {
            btnAddRemind.setText("修改");
        } else {
            btnAddRemind.setText("添加");
            btnRemoveRemind.setVisibility(View.GONE);
        }

        // One-time guide: the preference flag is cleared when the delayed task runs, so later
        // visits skip the popups.
        if (SpfUtils.getInstance().isShowSelWifiPop()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWifiGuidePopupWindow();
                    SpfUtils.getInstance().setIsShowSelWifiPop(false);
                }
            }, 200);
        }
    }

    // 创建多选按钮选中事件
    private CompoundButton.OnCheckedChangeListener createCheckedChangeListener() {
        // Reacts only when a box becomes checked; unchecking never needs a permission and returns
        // at once.
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                switch (buttonView.getId()) {
                    case R.id.rbtn_NotificationRemind:
                        if (!XXPermissions.isGranted(mContext, Permission.NOTIFICATION_SERVICE)) {
                            // Unchecking here calls this listener again with isChecked false,
                            // which returns at once. The grant callback checks the box again, and
                            // that second call finds the permission granted and passes.
                            buttonView.setChecked(false);
                            showNotificationPermissionDialog(new OnPermissionCallbackAdapter(mContext) {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    rbtnNotificationRemind.setChecked(true);
                                }
                            });
                        }
                        break;

                    case R.id.rbtn_DialogRemind:
                        if (!XXPermissions.isGranted(mContext, Permission.SYSTEM_ALERT_WINDOW)) {
                            buttonView.setChecked(false);
                            // showDialogPermissionDialog checks the box again from its own grant
                            // callback.
                            showDialogPermissionDialog();
                        }
                        break;
                }
            }
        };
    }


    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_WifiName:
                        // Location permission comes first. Without it the dialog asks for it, and
                        // a full grant clicks this row again to continue.
                        if (!XXPermissions.isGranted(mContext, Constants.LOCATION_PERMISSIONS)) {
                            showLocationPermissionDialog();
                            break;
                        }
                        // The picker opens only while Wi-Fi is on; otherwise the user is sent to
                        // the system Wi-Fi settings.
                        if (mWifiManager.isWifiEnabled()) {
                            SelectWifiDialog dialog = SelectWifiDialog.getInstance(new SelectWifiDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(WifiBean wifiBean) {
                                    // A null choice leaves both the form and the bean unchanged.
                                    if (wifiBean == null) {
                                        return;
                                    }
                                    etWifiName.setText(wifiBean.getWifiName());
                                    // The name goes into the bean at once. A non-empty remembered
                                    // address only fills the text field and reaches the bean when
                                    // saveData runs.
                                    mRemindBean.setWifiName(wifiBean.getWifiName());
                                    if (!TextUtils.isEmpty(wifiBean.getHisAddress())) {
                                        etAddressName.setText(wifiBean.getHisAddress());
                                    }
                                }
                            });
                            dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
                        } else {
                            showToast("请先打开WiFi开关");
                            ActivityManager.gotoWifiSettingActivity(mContext);
                        }
                        break;
                    case R.id.btn_AddRemind:// 添加提醒
                        // By the time the limit is checked, saveData has already copied the form
                        // into the bean and recorded the Wi-Fi in history.
                        if (saveData()) {
                            // Applies to new reminders of non-members. Two saved reminders plus
                            // this new one give a size of 3, so the dialog shows and nothing is
                            // written; one saved plus the new one gives 2 and the save goes ahead.
                            if (!mIsModify && !UserManager.getInstance().isVip() && mRemindList.size() > 2) {
                                ProbationInvalidDialog dialog = ProbationInvalidDialog.newInstance("成为会员，添加更多提醒事项");
                                dialog.show(getViewFragmentManager());
                                break;
                            }
                            // Writes the whole list, including the in-place edit or the appended
                            // bean, then closes the screen.
                            SpfUtils.getInstance().setRemindList(mRemindList);
                            showToast(mIsModify ? "提醒修改成功" : "提醒添加成功");
                            finish();
                        }
                        break;
                    case R.id.tv_StartTime:
                    case R.id.tv_EndTime:
                        showTimeSelDlg((TextView) v);
                        break;
                    case R.id.btn_RemoveRemind: // 删除提醒项
                        showDeleteDialog();
                        break;
                    case R.id.ll_RepeatSettings:
                        ActivityManager.gotoRepeatSettingsActivity(mContext, mRemindBean.getRepeat());
                        break;
                    case R.id.ll_LinkageSettings:
                        // The whole bean is passed so the linkage screen starts from its current
                        // settings; the 1007 branch of onActivityResult takes the edited values
                        // back.
                        ActivityManager.gotoLinkSettingsActivity(mContext, mRemindBean);
                        break;
                }
            }
        };
    }

    /**
     * Copies the form into mRemindBean and returns true when the caller may persist the list.
     * Fields are written in order, so a failure leaves earlier ones set on the in-memory bean: the
     * address is stored even when the Wi-Fi name is empty.
     */
    private boolean saveData() {
        String addrName = etAddressName.getText().toString();
        mRemindBean.setAddress(addrName);

        String wifiName = etWifiName.getText().toString();
        if (TextUtils.isEmpty(wifiName)) {
            showToast("请选择WiFi名称");
            return false;
        }
        mRemindBean.setWifiName(wifiName);

        String remindContent = etRemindContent.getText().toString();
        mRemindBean.setRemindContent(remindContent);
        // Each NOTICE_TYPE flag must map to the same box as in onFirstVisible, or a reopened
        // reminder shows the wrong boxes checked.
        mRemindBean.setNoticeType(RemindBean.NOTICE_TYPE.NOTICE_NOTIFICATION, rbtnNotificationRemind.isChecked());
        mRemindBean.setNoticeType(RemindBean.NOTICE_TYPE.NOTICE_DIALOG, rbtnDialogRemind.isChecked());
        mRemindBean.setNoticeType(RemindBean.NOTICE_TYPE.NOTICE_SOUND, rbtnSoundRemind.isChecked());
        mRemindBean.setNoticeType(RemindBean.NOTICE_TYPE.NOTICE_VIBRATE, rbtnVibrateRemind.isChecked());

        // A checked notification box without permission stops the save. On grant, the callback
        // clicks the add button again, which runs this whole method and the member limit check
        // once more.
        if (rbtnNotificationRemind.isChecked() && !XXPermissions.isGranted(mContext, Permission.NOTIFICATION_SERVICE)) {
            showNotificationPermissionDialog(new OnPermissionCallbackAdapter(mContext) {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    btnAddRemind.callOnClick();
                }
            });
            return false;
        }

        // Enter versus leave is taken from the radio group, where one of the two is always checked
        // after onFirstVisible.
        mRemindBean.setEnter(rbtnEnter.isChecked());

        // Records the pair of Wi-Fi name and address, so the picker can later offer this address
        // for the same network.
        SpfUtils.getInstance().addHistoryWifi(new WifiBean(wifiName, addrName));
        return true;
    }

    // 显示无位置权限弹窗
    private void showLocationPermissionDialog() {
        // The middle clause is set in bold, and the three appended parts read as one sentence.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("监听WiFi状态需要授予定位权限，");
        SpannableString str = new SpannableString("且授权弹窗界面请选择'始终允许'");
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(str).append("，否则会导致功能异常。");
        PermissionDialog dialog = PermissionDialog.getInstance(builder, new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showCenterToast("定位权限请设置为「始终允许」");
                XXPermissions.with(mContext)
                        .permission(Constants.LOCATION_PERMISSIONS)
                        .request(new OnPermissionCallbackAdapter(mContext) {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Only a full grant clicks the Wi-Fi row again to open the picker.
                                // registerNetworkCallback runs on every grant callback, partial or
                                // full.
                                if (all) {
                                    llWifiName.callOnClick();
                                }
                                MyApplication.getInstance().registerNetworkCallback();
                            }
                        });
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    // 通知栏权限弹窗
    private void showNotificationPermissionDialog(OnPermissionCallback callback) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("选择通知提醒，需提前打开通知权限，");
        SpannableString str = new SpannableString("如果手机有通知收纳功能，请选择永不收纳");
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(str);
        PermissionDialog dialog = PermissionDialog.getInstance(builder, new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showCenterToast("如果手机有通知收纳功能，请选择永不收纳");
                XXPermissions.with(mContext)
                        .permission(Permission.NOTIFICATION_SERVICE)
                        .request(callback);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    // 弹窗提醒 无悬浮窗权限弹窗
    private void showDialogPermissionDialog() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("选择弹窗提醒，需提前打开悬浮窗权限。");
        PermissionDialog dialog = PermissionDialog.getInstance(builder, new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showCenterToast("列表里找到「打卡提醒」APP后授权");
                XXPermissions.with(mContext)
                        .permission(Permission.SYSTEM_ALERT_WINDOW)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                rbtnDialogRemind.setChecked(true);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // Only a permanent denial sends the user to the system permission
                                // page. An ordinary denial just leaves the box unchecked.
                                if (never) {
                                    showToast("悬浮窗权限已被永久拒绝授权，请去手机设置~应用管理里手动授权");
                                    XXPermissions.startPermissionActivity(mContext, permissions);
                                }
                            }
                        });
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }


    // 显示时间选择弹窗
    private void showTimeSelDlg(final TextView textView) {
        // The label seeds the picker. "08:30" gives hour 8 and minute 30, and an empty label gives
        // 0:00.
        String timeStr = textView.getText().toString();
        int hour = splitTime(timeStr, 0);
        int minute = splitTime(timeStr, 1);

        TimeSelDialog dialog = TimeSelDialog.newInstance(hour, minute, new TimeSelDialog.OnConfirmListener() {
            @Override
            public boolean onConfirm(int hour, int minute) {
                // The new start must be before the stored end. With an end of 18:00, picking 18:00
                // is rejected and 17:59 is accepted. On rejection the bean and label stay
                // unchanged.
                if (textView.getId() == R.id.tv_StartTime) {
                    if (!isValidTime(hour, minute, mRemindBean.getEndHour(), mRemindBean.getEndMin())) {
                        showToast("起始时间需小于结束时间");
                        return false;
                    }
                    mRemindBean.setStartHour(hour);
                    mRemindBean.setStartMin(minute);
                }
                // The end is checked against the stored start, so each dialog validates only the
                // field it edits.
                if (textView.getId() == R.id.tv_EndTime) {
                    if (!isValidTime(mRemindBean.getStartHour(), mRemindBean.getStartMin(), hour, minute)) {
                        showToast("结束时间需大于起始时间");
                        return false;
                    }
                    mRemindBean.setEndHour(hour);
                    mRemindBean.setEndMin(minute);
                }
                // Zero-pads both parts: hour 9 and minute 5 become "09:05", the same form
                // splitTime reads back.
                String time = String.format("%02d:%02d", hour, minute);
                textView.setText(time);
                return true;
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Builds the linkage summary from the enabled parts, in a fixed order, joined by " | ". A
     * separator is added only when the builder already holds text. Phone mode vibrate plus TTS
     * gives the vibrate string, " | ", then the TTS string.
     */
    private void setLinkSettingsText() {
        StringBuilder builder = new StringBuilder("");
        if (mRemindBean.getLinkSetPhoneMode().isEnable()) {
            int mode = mRemindBean.getLinkSetPhoneMode().getMode();
            // A ringer mode other than these three adds no text, even when the phone mode switch
            // is on.
            switch (mode) {
                case AudioManager.RINGER_MODE_SILENT: // 静音
                    builder.append(getString(R.string.link_settings_phone_silence));
                    break;
                case AudioManager.RINGER_MODE_VIBRATE: // 振动
                    builder.append(getString(R.string.link_settings_phone_vibrate));
                    break;
                case AudioManager.RINGER_MODE_NORMAL: // 正常
                    builder.append(getString(R.string.link_settings_phone_normal));
                    break;
            }
        }
        if (mRemindBean.getLinkSetMediaVolSet().isEnable()) {
            if (!TextUtils.isEmpty(builder)) builder.append(" | ");
            builder.append(getString(R.string.link_settings_media_volume));
        }
        if (mRemindBean.getLinkSetTTS().isEnable()) {
            if (!TextUtils.isEmpty(builder)) builder.append(" | ");
            builder.append(getString(R.string.link_settings_tts));
        }
        if (mRemindBean.getLinkSetSms().isEnable()) {
            if (!TextUtils.isEmpty(builder)) builder.append(" | ");
            builder.append(getString(R.string.link_settings_send_sms));
        }
        if (Utils.isListNotEmpty(mRemindBean.getLinkAutoTitles())) {
            if (!TextUtils.isEmpty(builder)) builder.append(" | ");
            // A single auto-open entry shows its own title; two or more show the generic auto-open
            // string.
            if (mRemindBean.getLinkAutoTitles().size() == 1) {
                builder.append(mRemindBean.getLinkAutoTitles().get(0));
            } else {
                builder.append(getString(R.string.link_settings_auto_open));
            }
        }
        // With nothing enabled the summary reads "无". The 1007 result branch compares this text to
        // detect changes.
        if (TextUtils.isEmpty(builder)) {
            builder.append("无");
        }
        tvLinkageSettings.setText(builder);
    }

    private void showDeleteDialog() {
        CustomDialog dialog = new CustomDialog();
        dialog.setTitle("提示");
        dialog.setContent("确认删除此项提醒吗？");
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnName("取消");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Works on a freshly loaded list. If no id matches, the list is saved unchanged
                // and the screen still closes.
                List<RemindBean> remindList = SpfUtils.getInstance().getRemindList();
                int size = remindList.size();
                for (int i = 0; i < size; i++) {
                    if (remindList.get(i).getId() == mRemindBean.getId()) {
                        remindList.remove(i);
                        // The break is required, because removal shifts later items and leaves
                        // size stale for the rest of the loop.
                        break;
                    }
                }
                SpfUtils.getInstance().setRemindList(remindList);
                showToast("提醒已删除");
                finish();
            }
        });
        dialog.setRightBtnName("确认");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }


    // 显示设置wifi气泡
    private void showWifiGuidePopupWindow() {
        // Wi-Fi guide bubble. Its dismiss listener shows the linkage guide, so the two guides
        // appear one after the other.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_sel_wifi, null, false);
        PopupWindow wifiPopupWindow = new PopupWindow(popView);
        wifiPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        wifiPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside touch and focus lets a tap outside the
        // bubble close it, which starts the second guide.
        wifiPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        wifiPopupWindow.setOutsideTouchable(true);
        wifiPopupWindow.setTouchable(true);
        wifiPopupWindow.setFocusable(true);
        wifiPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showLinkSetGuidePopupWindow();
            }
        });
        // Places the bubble 65 dp to the right of the Wi-Fi field and, through the negated offset,
        // 10 dp up from the field's bottom edge.
        int xOff = Utils.dp2px(mContext, 65);
        int yOff = Utils.dp2px(mContext, 10);
        Animation trans = AnimationUtils.loadAnimation(mContext, R.anim.trans_horizontal_guide);
        popView.startAnimation(trans);
        // A failure to show the popup is only logged, so the screen keeps working without the
        // guide.
        try {
            wifiPopupWindow.showAsDropDown(etWifiName, xOff, -yOff);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void showLinkSetGuidePopupWindow() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_link_settings, null, false);
        PopupWindow linkSetPopupWindow = new PopupWindow(popView);
        linkSetPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        linkSetPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        linkSetPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        linkSetPopupWindow.setOutsideTouchable(true);
        // Neither touchable nor focusable, so touches pass through to the screen beneath. It has
        // no dismiss listener and ends the guide chain.
        linkSetPopupWindow.setTouchable(false);
        linkSetPopupWindow.setFocusable(false);
        int xOff = Utils.dp2px(mContext, 0);
        // The negated 140 dp lifts the bubble above the bottom edge of the linkage row.
        int yOff = Utils.dp2px(mContext, 140);
        Animation trans = AnimationUtils.loadAnimation(mContext, R.anim.trans_horizontal_guide);
        popView.startAnimation(trans);
        try {
            linkSetPopupWindow.showAsDropDown(llLinkageSettings, xOff, -yOff);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the five linkage fields are copied from the returned bean; every other field of
            // mRemindBean is kept as it is.
            case 1007: // 联动设置
                if (resultCode == RESULT_OK) {
                    // Request code 1007 carries the edited bean as JSON under "input_remind_bean";
                    // 1008 carries the repeat value under "input_repeat".
                    String json = data.getStringExtra("input_remind_bean");
                    RemindBean remindBean = Utils.convertJsonToObject(json, new TypeToken<RemindBean>() {
                    });
                    mRemindBean.setLinkSetPhoneMode(remindBean.getLinkSetPhoneMode());
                    mRemindBean.setLinkSetMediaVolSet(remindBean.getLinkSetMediaVolSet());
                    mRemindBean.setLinkSetTTS(remindBean.getLinkSetTTS());
                    mRemindBean.setLinkSetSms(remindBean.getLinkSetSms());
                    mRemindBean.setLinkAutoTitles(remindBean.getLinkAutoTitles());
                    // The old summary is captured before it is rebuilt, so the comparison below
                    // can tell whether the text changed.
                    String old = tvLinkageSettings.getText().toString();
                    setLinkSettingsText();
                    // Only a change in the visible summary marks the screen as modified. A round
                    // trip that leaves the summary as it was keeps an earlier mark.
                    mHasParamModify |= !TextUtils.equals(old, tvLinkageSettings.getText().toString());
                }
                break;
            case 1008: // 重复设置
                if (resultCode == RESULT_OK) {
                    // A missing extra gives 0, which is stored as the repeat value.
                    int repeat = data.getIntExtra("input_repeat", 0);
                    mRemindBean.setRepeat(repeat);
                    tvRepeatSettings.setText(mRemindBean.packageRepeatSettingsText());
                }
                break;
        }
    }

    /**
     * Splits "HH:mm" on the colon: "08:30" with index 1 gives 30. An empty string or a missing
     * part gives 0.
     */
    private int splitTime(String timeStr, int index) {
        if (TextUtils.isEmpty(timeStr)) return 0;
        String[] split = timeStr.split(":");
        if (index >= split.length) return 0;
        return Integer.valueOf(split[index]);
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only after a linkage result has changed the summary; otherwise back
        // closes the screen at once.
        if (mHasParamModify) {
            showModifyConfirmDlg();
        } else {
            super.onBackPressed();
        }
    }

    // 参数未保存提示弹窗
    private void showModifyConfirmDlg() {
        CustomDialog dialog = new CustomDialog();
        dialog.setContent("已修改的参数还未保存");
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setRemindList, so changes held only in the in-memory bean
                // are not stored.
                dialog.dismiss();
                finish();
            }
        });
        dialog.setLeftBtnName("直接退出");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Save-and-exit reuses the add button. If saveData fails, the screen stays open
                // with its toast.
                btnAddRemind.performClick();
            }
        });
        dialog.setRightBtnName("保存并退出");
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Strict comparison of start against end: 9:30 to 10:00 passes, while equal times such as 9:30
     * to 9:30 fail. A range across midnight, such as 22:00 to 06:00, fails because 22 is greater
     * than 6.
     */
    private boolean isValidTime(int startHour, int startMin, int endHour, int endMin) {
        if (startHour < endHour) { // 起始时间小于结束时间
            return true;
        } else if (startHour == endHour) {
            if (startMin < endMin) { // 同一小时内分钟 小于合法
                return true;
            }
        }
        return false;
    }

}
