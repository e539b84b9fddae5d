/*
 * Edits the linked actions of one reminder: phone ringer mode, media volume, a spoken text, an
 * SMS, and a set of named automation entries. The reminder arrives as JSON in an intent extra, is
 * shown in the views on first display, and is written back from the views in finish, where it is
 * returned as JSON under the same key only while membership is valid. Each feature switch expands
 * or collapses its detail row through one shared listener. Turning on phone mode or SMS first
 * checks the do-not-disturb or send-SMS permission, and the switch is turned back off if the
 * permission is missing. The phone number is kept as one "+code digits" string that saveData
 * writes and parsePhoneNum splits again, and the country data loaded at start is released in
 * onDestroy.
 */
package com.zalredor.clockreminder.activity;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.levine.abllib.utils.AblUtil;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.qmuiteam.qmui.widget.QMUISeekBar;
import com.qmuiteam.qmui.widget.QMUISlider;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.CountryPickerFragment;
import com.sahooz.library.countrypicker.Language;
import com.sahooz.library.countrypicker.PickCountryCallback;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.OnPermissionCallbackAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.AutoBean;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.contract.ILinkSettingsActContract;
import com.zalredor.clockreminder.dialog.AccessPermissionDialog;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.PermissionDialog;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.dialog.TTSContentDialog;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.LinkSettingsActPresenterImpl;
import com.zalredor.clockreminder.utils.AnimUtils;
import com.zalredor.clockreminder.utils.Utils;
import com.zalredor.clockreminder.widget.switchbutton.SwitchButton;

import java.util.List;

/**
 * 联动设置页面
 */

public class LinkSettingsActivity extends AppBaseActivity<ILinkSettingsActContract.IPresenter> implements ILinkSettingsActContract.IView {

    /**
     * Key for both the reminder JSON passed in and the edited reminder JSON that finish returns,
     * so the caller reads the result under the key it sent.
     */
    public static final String INPUT_REMIND_BEAN = "input_remind_bean";

    /**
     * Collapsible detail rows, one per feature switch; the shared checked listener animates their
     * height between one item height and two or three.
     */
    private View llPhoneMode;
    private View llMediaVol;
    private View llTTS;
    private View llSms;
    private View llAutoSettingsDivider;
    private SwitchButton sbtnEnablePhoneMode;
    private SwitchButton sbtnEnableMediaVol;
    private SwitchButton sbtnEnableTTS;
    private SwitchButton sbtnEnableSms;

    private ImageView ivCountryFlag;
    private TextView tvCountrySel;
    private TextView tvVolumeNum;
    private QMUISeekBar sbVolume;
    private TextView tvTTSContent;
    private EditText etPhoneNum;
    private EditText etSmsContent;

    private RadioButton rbtnPhoneNormal;
    private RadioButton rbtnPhoneSilence;
    private RadioButton rbtnPhoneVibrate;

    private TextView tvTitleRight;
    private LinearLayout llAutoSettings;

    private AudioManager mAudioManager;
    private LayoutInflater mInflater;

    /**
     * Working copy of the reminder; the slider callback and saveData write into it, and finish
     * serializes it.
     */
    private RemindBean mRemindBean;
    /**
     * TTS audio path chosen in the TTS dialog, held here until saveData copies it into the bean.
     */
    private String mAudioPath;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_link_settings;
    }

    @Override
    protected void initVariables() {
        mRemindBean = Utils.convertJsonToObject(getIntent().getStringExtra(INPUT_REMIND_BEAN), new TypeToken<RemindBean>() {
        });
        // If the JSON conversion gives null, an empty RemindBean is used so every later getter
        // call has an object to work on.
        if (mRemindBean == null) {
            mRemindBean = new RemindBean();
        }

        mInflater = LayoutInflater.from(mContext);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        try {
            // Loads the country list that parsePhoneNum reads through Country.getAll; a failure is
            // swallowed so the page still opens.
            Country.load(this, Language.SIMPLIFIED_CHINESE);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected ILinkSettingsActContract.IPresenter createPresenter() {
        return new LinkSettingsActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTopTitle();

        llPhoneMode = findViewById(R.id.ll_PhoneMode);
        llMediaVol = findViewById(R.id.ll_MediaVol);
        llTTS = findViewById(R.id.ll_TTS);
        llSms = findViewById(R.id.ll_Sms);
        llAutoSettingsDivider = findViewById(R.id.ll_AutoSettingsDivider);

        sbtnEnablePhoneMode = findViewById(R.id.sbtn_EnablePhoneMode);
        sbtnEnableMediaVol = findViewById(R.id.sbtn_EnableMediaVol);
        sbtnEnableTTS = findViewById(R.id.sbtn_EnableTTS);
        sbtnEnableSms = findViewById(R.id.sbtn_EnableSms);

        ivCountryFlag = findViewById(R.id.iv_CountryFlag);
        tvCountrySel = findViewById(R.id.tv_CountrySel);
        tvVolumeNum = findViewById(R.id.tv_VolumeNum);
        sbVolume = findViewById(R.id.sb_Volume);
        tvTTSContent = findViewById(R.id.tv_TTSContent);
        etPhoneNum = findViewById(R.id.et_PhoneNum);
        etSmsContent = findViewById(R.id.et_SmsContent);

        rbtnPhoneNormal = findViewById(R.id.rbtn_PhoneNormal);
        rbtnPhoneSilence = findViewById(R.id.rbtn_PhoneSilence);
        rbtnPhoneVibrate = findViewById(R.id.rbtn_PhoneVibrate);
        llAutoSettings = findViewById(R.id.ll_AutoSettings);

        // Keeps the number label and the bean's volume in step with the slider on every change, so
        // saveData can read the volume back from the label.
        sbVolume.setCallback(new QMUISlider.DefaultCallback() {
            @Override
            public void onProgressChange(QMUISlider slider, int newProgress, int oldProgress, boolean fromUser) {
                tvVolumeNum.setText(String.valueOf(newProgress));
                mRemindBean.getLinkSetMediaVolSet().setVolume(newProgress);
            }
        });

        // One listener serves all four feature switches and tells them apart by view id.
        CompoundButton.OnCheckedChangeListener listener = createCheckedChangeListener();
        sbtnEnablePhoneMode.setOnCheckedChangeListener(listener);
        sbtnEnableMediaVol.setOnCheckedChangeListener(listener);
        sbtnEnableTTS.setOnCheckedChangeListener(listener);
        sbtnEnableSms.setOnCheckedChangeListener(listener);

        // One click listener dispatches by view id for the SMS label, the country selector, the
        // TTS text and the title unlock button.
        View.OnClickListener clickListener = createClickListener();
        findViewById(R.id.tv_SmsLabel).setOnClickListener(clickListener);
        findViewById(R.id.ll_CountrySel).setOnClickListener(clickListener);
        tvTTSContent.setOnClickListener(clickListener);
        tvTitleRight.setOnClickListener(clickListener);
    }

    private void initTopTitle() {
        LinearLayout llTop = findViewById(R.id.rl_Title);
        llTop.setFitsSystemWindows(true);
        // tvTitleRight is assigned here, before initViews attaches the click listener to it, so
        // initTopTitle has to run first.
        tvTitleRight = findViewById(R.id.tv_Right);
        tvTitleRight.setText("解锁此功能");
        tvTitleRight.setTextColor(mRes.getColor(R.color.unauth));
        TextView tvTitleName = findViewById(R.id.tv_TitleName);
        ImageView ivLeft = findViewById(R.id.iv_Left);
        tvTitleName.setText("联动设置");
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

        // Restore each feature switch from the bean's enable flags.
        sbtnEnablePhoneMode.setChecked(mRemindBean.getLinkSetPhoneMode().isEnable());
        sbtnEnableMediaVol.setChecked(mRemindBean.getLinkSetMediaVolSet().isEnable());
        sbtnEnableTTS.setChecked(mRemindBean.getLinkSetTTS().isEnable());
        sbtnEnableSms.setChecked(mRemindBean.getLinkSetSms().isEnable());

        //设置媒体音量范围
        int maxNum = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The slider gets one tick per step of the music stream's maximum volume, and the stored
        // volume is applied as its progress. It is read first: setTickCount reports the slider's
        // progress of 0 to the callback, which writes it into the bean.
        int volume = mRemindBean.getLinkSetMediaVolSet().getVolume();
        sbVolume.setTickCount(maxNum);
        sbVolume.setClickToChangeProgress(true);
        sbVolume.setCurrentProgress(volume);
        tvVolumeNum.setText(String.valueOf(volume));

        tvTTSContent.setText(mRemindBean.getLinkSetTTS().getContent());
        // mAudioPath mirrors the saved path, so finishing without opening the TTS dialog keeps the
        // path unchanged.
        mAudioPath = mRemindBean.getLinkSetTTS().getAudioPath();

        setupPhoneMode(mRemindBean.getLinkSetPhoneMode().getMode());

        //解析历史数据电话
        if (TextUtils.isEmpty(mRemindBean.getLinkSetSms().getPhoneNum())) {
            // With no saved number the selector defaults to the China flag and +86; otherwise the
            // stored string is split back into selector code and number field.
            ivCountryFlag.setImageResource(R.drawable.flag_cn);
            tvCountrySel.setText("+86");
        } else {
            parsePhoneNum(mRemindBean.getLinkSetSms().getPhoneNum());
        }

        etSmsContent.setText(mRemindBean.getLinkSetSms().getContent());

        // Checks membership with its own dialog, then onProbation shows or hides the unlock button
        // to match.
        ProbationInvalidDialog.checkProbationValid(getViewFragmentManager(), "此功能只限会员使用");
        onProbation();

        initAutoSettings();
    }

    /**
     * 点击事件监听
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_SmsLabel:
                        CustomDialog.showKnownDialog(getViewFragmentManager(), "短信费用由手机卡运营商收取", null);
                        break;
                    case R.id.ll_CountrySel:
                        showCountrySel();
                        break;
                    case R.id.tv_TTSContent:
                        showTTSContentSetDialog();
                        break;
                    case R.id.tv_Right:
                        // Opens the membership dialog whatever the current state; onProbation
                        // hides this button while membership is valid.
                        ProbationInvalidDialog.newInstance("成为会员，解锁全部功能").show(getViewFragmentManager());
                        break;
                }
            }
        };
    }

    /**
     * 按钮选中变化监听
     */
    private CompoundButton.OnCheckedChangeListener createCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //决定View的高度
                int itemHeight = mRes.getDimensionPixelSize(R.dimen.horizontal_item_height);
                //可视布局
                View visView = null;
                //结束高度
                int endHeight = 0;
                //按钮
                int checkId = buttonView.getId();
                // Picks the row and its expanded height per switch: phone mode, media volume and
                // TTS expand to two item heights, SMS to three; e.g. with an item height of 48px
                // the SMS row grows from 48 to 144.
                switch (checkId) {
                    case R.id.sbtn_EnablePhoneMode:
                        visView = llPhoneMode;
                        endHeight = itemHeight * 2;
                        // Enabling phone mode without do-not-disturb access shows the permission
                        // dialog, turns the switch back off and returns before this event animates
                        // anything.
                        if (isChecked) {//开启时判断勿扰权限
                            if (!checkDoNotDisturb()) {
                                buttonView.setChecked(false);
                                return;
                            }
                        }
                        break;
                    case R.id.sbtn_EnableMediaVol:
                        visView = llMediaVol;
                        endHeight = itemHeight * 2;
                        break;
                    case R.id.sbtn_EnableTTS:
                        visView = llTTS;
                        endHeight = itemHeight * 2;
                        break;
                    case R.id.sbtn_EnableSms:
                        visView = llSms;
                        endHeight = itemHeight * 3;
                        // Same for SMS: while the permission request is pending the switch is
                        // turned off, and checkSmsPermission's grant callback turns it on again.
                        if (isChecked) {
                            if (!checkSmsPermission()) {
                                buttonView.setChecked(false);
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }

                // An id not in the switch leaves visView null, so nothing is animated.
                if (visView == null) {
                    return;
                }

                // Expands from one item height to endHeight, or collapses back to one item height,
                // with a duration argument of 300.
                if (isChecked) {
                    AnimUtils.showViewHeightAnim(visView, itemHeight, endHeight, 300);
                } else {
                    AnimUtils.hideViewHeightAnim(visView, itemHeight, 300);
                }
            }
        };
    }

    /**
     * 初始化自动化设置列表
     */
    private void initAutoSettings() {
        // Builds one switch row per stored automation entry, tagged with its title so saveData can
        // map rows back to titles.
        List<AutoBean> list = SpfUtils.getInstance().getAutoList();
        // With no entries the divider is made invisible (keeping its space) and no rows are added.
        if (Utils.isListEmpty(list)) {
            llAutoSettingsDivider.setVisibility(View.INVISIBLE);
            return;
        }
        // Shared by every automation switch: turning one on while the accessibility service is off
        // shows the accessibility dialog and reverts the switch; dismissing that dialog leads on
        // to the background-popup hint.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean accessibility = AblUtil.isAccessibilityServiceOpen(mContext);
                    //如果没开启没有辅助功能权限，需要去开启
                    if (!accessibility) {
                        AccessPermissionDialog.getInstance(new AccessPermissionDialog.OnConfirmListener() {
                            @Override
                            public void onDismiss() {
                                showAllowBackgroundUiDlg();
                            }
                        }).show(getViewFragmentManager());

                        buttonView.setChecked(false);
                    }
                }
            }
        };
        // Read once for all rows: a saved title shows as on only while the accessibility service
        // is open now, so a saved entry shown off is removed by saveData.
        final boolean accessibility = AblUtil.isAccessibilityServiceOpen(mContext);
        for (AutoBean bean : list) {
            View view = mInflater.inflate(R.layout.item_link_settings_auto, llAutoSettings, false);
            TextView tvTitleName = view.findViewById(R.id.tv_TitleName);
            SwitchButton sbtnEnable = view.findViewById(R.id.sbtn_Enable);
            tvTitleName.setText(bean.getTitle());
            view.setTag(bean.getTitle());
            llAutoSettings.addView(view);
            // The listener is attached after the initial state is set, so restoring the state
            // never opens the accessibility dialog.
            sbtnEnable.setChecked(mRemindBean.getLinkAutoTitles().contains(bean.getTitle()) && accessibility, false);
            sbtnEnable.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    private void showAllowBackgroundUiDlg() {
        // Shown only while the stored flag allows it and not on Flyme or Huawei devices; only
        // confirming clears the flag, so cancelling lets the hint appear again on a later attempt.
        if (SpfUtils.getInstance().isShowAllowBackgroundUiDlg()) {
            if (!QMUIDeviceHelper.isFlyme() && !QMUIDeviceHelper.isHuawei()) {
                SpannableStringBuilder sb = new SpannableStringBuilder("部分手机会限制APP后台弹出界面，此限制会导致自动化流程失效。");
                SpannableString ss = new SpannableString("请跳转APP的系统详情页，点击'权限管理'，查找并开启'后台弹出界面'权限");
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.append(ss);

                PermissionDialog dialog = PermissionDialog.getInstance(sb, new PermissionDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        XXPermissions.startPermissionActivity(mContext);
                        SpfUtils.getInstance().setShowAllowBackgroundUiDlg(false);
                    }
                });
                dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
            }
        }
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // Copies the on-screen state into the bean; finish calls it only while membership is
        // valid.
        mRemindBean.getLinkSetPhoneMode().setEnable(sbtnEnablePhoneMode.isChecked());
        mRemindBean.getLinkSetMediaVolSet().setEnable(sbtnEnableMediaVol.isChecked());
        mRemindBean.getLinkSetTTS().setEnable(sbtnEnableTTS.isChecked());
        mRemindBean.getLinkSetSms().setEnable(sbtnEnableSms.isChecked());

        mRemindBean.getLinkSetPhoneMode().setMode(getPhoneMode());
        // The label holds the number written by the slider callback or onFirstVisible, which
        // Integer.valueOf parses back.
        mRemindBean.getLinkSetMediaVolSet().setVolume(Integer.valueOf(tvVolumeNum.getText().toString()));

        mRemindBean.getLinkSetTTS().setContent(tvTTSContent.getText().toString());
        mRemindBean.getLinkSetTTS().setAudioPath(mAudioPath);

        // Stored as selector code plus digits, e.g. "+86" and "13800000000" give "+8613800000000",
        // which parsePhoneNum splits again.
        mRemindBean.getLinkSetSms().setPhoneNum(tvCountrySel.getText().toString() + etPhoneNum.getText().toString());
        mRemindBean.getLinkSetSms().setContent(etSmsContent.getText().toString());

        //获取Title选中列表
        int count = llAutoSettings.getChildCount();
        // Only rows with a String tag and a switch count; a checked row adds its title if absent,
        // an unchecked row removes it, and titles with no row on screen are left as they were.
        for (int i = 0; i < count; i++) {
            View child = llAutoSettings.getChildAt(i);
            SwitchButton sbtnEnable = child.findViewById(R.id.sbtn_Enable);
            Object tagObj = child.getTag();
            if (tagObj == null || !(tagObj instanceof String) || sbtnEnable == null) {
                continue;
            }
            String title = (String) tagObj;
            if (sbtnEnable.isChecked()) {//选中
                if (!mRemindBean.getLinkAutoTitles().contains(title)) {
                    mRemindBean.getLinkAutoTitles().add(title);
                }
            } else {//删除该Title
                // remove(Object) drops one occurrence; the add branch above keeps titles from
                // being duplicated.
                mRemindBean.getLinkAutoTitles().remove(title);
            }
        }
    }

    /**
     * 为电话模式设置状态：0 静音，1 振动，2 正常
     */
    private void setupPhoneMode(int mode) {
        // Any value other than the three ringer modes leaves the radios as the layout set them.
        switch (mode) {
            case AudioManager.RINGER_MODE_NORMAL:
                rbtnPhoneNormal.setChecked(true);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                rbtnPhoneVibrate.setChecked(true);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                rbtnPhoneSilence.setChecked(true);
                break;
        }
    }

    /**
     * 获取电话模式：0 静音，1 振动，2 正常
     */
    private int getPhoneMode() {
        // Silent is tested first; if no radio is checked, normal is returned.
        if (rbtnPhoneSilence.isChecked()) {
            return AudioManager.RINGER_MODE_SILENT;
        } else if (rbtnPhoneNormal.isChecked()) {
            return AudioManager.RINGER_MODE_NORMAL;
        } else if (rbtnPhoneVibrate.isChecked()) {
            return AudioManager.RINGER_MODE_VIBRATE;
        }
        return AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * 使用勿扰模式，检查勿扰权限，并开启勿扰提示授权
     *
     * @return true有限权 反之false
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkDoNotDisturb() {
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Do-not-disturb access is only queried on Android N and above; on older versions the
        // check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
            // Returns false at once; no callback re-enables the switch after access is granted in
            // system settings.
            showPermissionDialog();
            return false;
        }
        return true;
    }

    /**
     * 唤起勿扰给权弹窗
     */
    private void showPermissionDialog() {
        SpannableStringBuilder sb = new SpannableStringBuilder("设置勿扰模式，需要获取'勿扰'权限，");
        SpannableString ss = new SpannableString("请找到" + getString(R.string.app_name) + "APP，开启相关权限");
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.append(ss);

        PermissionDialog dialog = PermissionDialog.getInstance(sb, new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Opens the system screen that lists apps with do-not-disturb access.
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * 发送短信权限检查
     *
     * @return true 有权限，false 无权限
     */
    private boolean checkSmsPermission() {
        // When SEND_SMS is missing, starts an asynchronous request and returns false right away;
        // on grant the callback turns the SMS switch back on.
        if (!XXPermissions.isGranted(mContext, Permission.SEND_SMS)) {
            XXPermissions.with(mContext)
                    .permission(Permission.SEND_SMS)
                    .request(new OnPermissionCallbackAdapter(mContext) {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            sbtnEnableSms.setChecked(true);
                        }
                    });

            return false;
        }
        return true;
    }

    /**
     * 解析电话号码
     *
     * @param phoneNum 带有国际编码的电话号码，例如+8613800000000
     */
    private void parsePhoneNum(String phoneNum) {
        List<Country> list = Country.getAll();
        // The first country whose "+code" prefixes the number wins, so list order decides between
        // codes that prefix one another; e.g. "+8613800000000" matching 86 shows "+86" and leaves
        // "13800000000". With no match the views keep their current values.
        for (Country country : list) {
            if (phoneNum.startsWith("+" + country.code)) {
                if (country.flag != 0) {
                    ivCountryFlag.setImageResource(country.flag);
                } else {
                    // A country without a flag hides the flag view, and this method never makes it
                    // visible again.
                    ivCountryFlag.setVisibility(View.GONE);
                }
                tvCountrySel.setText("+" + country.code);
                etPhoneNum.setText(phoneNum.replace("+" + country.code, ""));
                break;
            }
        }
    }

    /**
     * 会员无效提示
     */
    private void onProbation() {
        // The unlock button is hidden (keeping its space) while membership is valid and shown
        // otherwise.
        if (ProbationInvalidDialog.isProbationValid()) {
            tvTitleRight.setVisibility(View.INVISIBLE);
        } else {
            tvTitleRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进入语音合成设置弹窗
     */
    private void showTTSContentSetDialog() {
        // Opens prefilled with the current text; confirming replaces both the text and the audio
        // path, which saveData later stores.
        TTSContentDialog.newInstance(tvTTSContent.getText().toString(), new TTSContentDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String content, String audioPath) {
                tvTTSContent.setText(content);
                mAudioPath = audioPath;
            }
        }).show(getViewFragmentManager());
    }

    /**
     * 唤起国家列表
     */
    private void showCountrySel() {
        CountryPickerFragment countryPicker = CountryPickerFragment.newInstance(new PickCountryCallback() {
            @Override
            public void onPick(Country country) {
                // Unlike parsePhoneNum, this makes the flag visible again when the picked country
                // has one; only the code changes and the typed digits are kept.
                if (country.flag != 0) {
                    ivCountryFlag.setImageResource(country.flag);
                    ivCountryFlag.setVisibility(View.VISIBLE);
                } else {
                    ivCountryFlag.setVisibility(View.GONE);
                }
                tvCountrySel.setText("+" + country.code);
            }
        });
        countryPicker.show(getSupportFragmentManager(), "country");
    }

    @Override
    protected void onDestroy() {
        // Releases the country data loaded in initVariables.
        Country.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Leaving the page normally, including through the back arrow, ends here: with valid
        // membership the edits are saved and returned as JSON, otherwise the result is cancelled
        // and the edits are discarded.
        if (ProbationInvalidDialog.isProbationValid()) {
            saveData();
            Intent intent = new Intent();
            intent.putExtra(INPUT_REMIND_BEAN, Utils.convertObjectToJson(mRemindBean));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onInfoReceive() {
        // Re-evaluates membership whenever the view is notified, showing or hiding the unlock
        // button.
        onProbation();
    }
}
