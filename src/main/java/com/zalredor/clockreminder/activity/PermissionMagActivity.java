/*
 * Shows one status row each for the notification, floating-window, location, accessibility and
 * battery-optimisation permissions, and lets the user grant any that are missing. The row views
 * found in initViews are shared by everything else, so they must be looked up before
 * onFirstVisible or onResume refresh the badges. The notification, floating-window and location
 * checks run once when the page first becomes visible and are then changed only by XXPermissions
 * request callbacks. The accessibility and battery checks are re-read on every onResume, because
 * they are granted in system settings screens that report nothing back here. Each flag also
 * decides whether tapping its row starts a request.
 */
package com.zalredor.clockreminder.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.levine.abllib.utils.AblUtil;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.constants.Constants;
import com.zalredor.clockreminder.contract.IPermissionMagActContract;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.presenter.PermissionMagActPresenterImpl;

import java.util.List;

/**
 * 权限管理界面
 */

public class PermissionMagActivity extends AppBaseActivity<IPermissionMagActContract.IPresenter>
        implements IPermissionMagActContract.IView{

    //5种权限
    private View llNotificationPermission,llFloatPermission,llLocationPermission,
            llAccessibilityPermission,llIgnoreBattery;

    /**
     * Cached grant state, one flag per row. The click listener reads these to decide whether a tap
     * starts a request, and the checks and request callbacks write them.
     */
    private boolean mHasNotificationPermission, mHasFloatPermission, mHasLocationPermission, mHasAccessibilityPermission;
    private boolean mHasIgnoreBattery;

    /**
     * Used only on API 23 and above in onResume, where it tells whether the app is exempt from
     * battery optimisation.
     */
    private PowerManager mPowerManager;

    @Override
    protected IPermissionMagActContract.IPresenter createPresenter() {
        return new PermissionMagActPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_permission_mag;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTopTitle();

        llNotificationPermission = findViewById(R.id.ll_NotificationPermission);
        llFloatPermission = findViewById(R.id.ll_FloatPermission);
        llLocationPermission = findViewById(R.id.ll_LocationPermission);
        llAccessibilityPermission = findViewById(R.id.ll_AccessibilityPermission);
        llIgnoreBattery = findViewById(R.id.ll_IgnoreBattery);


        // Every row includes the same item layout, so tv_TitleName is looked up inside each row
        // view. The activity-level tv_TitleName set in initTopTitle is the page heading instead.
        TextView tvTitle;
        tvTitle = llNotificationPermission.findViewById(R.id.tv_TitleName);
        tvTitle.setText("通知权限");

        tvTitle = llLocationPermission.findViewById(R.id.tv_TitleName);
        tvTitle.setText("定位权限");

        tvTitle = llFloatPermission.findViewById(R.id.tv_TitleName);
        tvTitle.setText("悬浮窗权限");

        tvTitle = llAccessibilityPermission.findViewById(R.id.tv_TitleName);
        tvTitle.setText("辅助权限");

        tvTitle = llIgnoreBattery.findViewById(R.id.tv_TitleName);
        tvTitle.setText("忽略省电优化");

        // One listener serves all five rows and tells them apart by view id.
        View.OnClickListener clickListener = createClickListener();
        llNotificationPermission.setOnClickListener(clickListener);
        llFloatPermission.setOnClickListener(clickListener);
        llLocationPermission.setOnClickListener(clickListener);
        llAccessibilityPermission.setOnClickListener(clickListener);
        llIgnoreBattery.setOnClickListener(clickListener);


        SpannableString spannableString;
        spannableString = new SpannableString("请设置定位权限为'始终允许'，否则会导致APP处于后台时，因无法获取到WiFi名称而导致提醒失效。");
        // The bold span covers the whole warning, from 0 to its length. append keeps any text the
        // layout already holds, so the bold warning follows that text and the plain instructions
        // appended after it stay unstyled.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvHint = findViewById(R.id.tv_LocationPermissionHint);
        tvHint.append(spannableString);
        tvHint.append("如果自动跳转无效，请点击右上角转到系统设置，选择权限管理，授权定位权限为'始终允许'");

        spannableString = new SpannableString("当APP被强制关闭时，此权限会被自动关闭，为保证正常使用，请参考「稳定性检查」页面的相关保活设置，设置APP不被系统杀死。");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint = findViewById(R.id.tv_AccessibilityPermissionHint);
        tvHint.append(spannableString);
    }

    private void initTopTitle(){
        LinearLayout rlTitle = findViewById(R.id.rl_Title);
        rlTitle.setFitsSystemWindows(true);

        TextView tvTitle = findViewById(R.id.tv_TitleName);
        tvTitle.setText("权限检查");

        TextView tvRight = findViewById(R.id.tv_Right);
        tvRight.setText("跳转APP的系统详情页");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's system permission page whatever the current state, as a fallback
                // when the in-app requests do not reach the right screen.
                XXPermissions.startPermissionActivity(mContext);
            }
        });

        ImageView ivLeft = rlTitle.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // These three checks run only on first visibility. Returning from system settings does not
        // re-read them, so their badges change only through the request callbacks.
        mHasNotificationPermission = XXPermissions.isGranted(mContext, Permission.NOTIFICATION_SERVICE);
        setPermissionStatus(llNotificationPermission, mHasNotificationPermission);

        mHasFloatPermission = XXPermissions.isGranted(mContext, Permission.SYSTEM_ALERT_WINDOW);
        setPermissionStatus(llFloatPermission, mHasFloatPermission);

        mHasLocationPermission = XXPermissions.isGranted(mContext, Constants.LOCATION_PERMISSIONS);
        setPermissionStatus(llLocationPermission, mHasLocationPermission);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // isIgnoringBatteryOptimizations exists only from API 23. Below that level the row is
        // hidden, mHasIgnoreBattery stays false and the row cannot be tapped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHasIgnoreBattery = mPowerManager.isIgnoringBatteryOptimizations(getPackageName());
            setPermissionStatus(llIgnoreBattery, mHasIgnoreBattery);
        }else{
            if(llIgnoreBattery.getVisibility() != View.GONE){
                llIgnoreBattery.setVisibility(View.GONE);
            }
        }

        // Accessibility is switched on in system settings with no callback, so the state is
        // re-read each time the activity resumes.
        mHasAccessibilityPermission = AblUtil.isAccessibilityServiceOpen(mContext);
        setPermissionStatus(llAccessibilityPermission, mHasAccessibilityPermission);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Each case acts only while its cached flag is false, so tapping a row already
                // shown as granted does nothing.
                switch (v.getId()){
                    case R.id.ll_NotificationPermission:
                        if(!mHasNotificationPermission){
                            requestNotificationPermission();
                        }
                        break;
                    case R.id.ll_FloatPermission:
                        if(!mHasFloatPermission){
                            requestFloatPermission();
                        }
                        break;
                    case R.id.ll_LocationPermission:
                        if(!mHasLocationPermission){
                            requestLocationPermission();
                        }
                        break;
                    case R.id.ll_AccessibilityPermission:
                        if(!mHasAccessibilityPermission) {
                            // There is no runtime request for an accessibility service, so this
                            // opens the system settings and a toast guides the user. The result is
                            // picked up by the next onResume.
                            AblUtil.openAccessibilitySettings(mContext);
                            showCenterToast("点击「无障碍」选项，在「已下载的应用」里找到「打卡提醒自动化流程」选择，点击进入并开启权限");
                        }
                        break;
                    case R.id.ll_IgnoreBattery:
                        if(!mHasIgnoreBattery) {
                            requestIgnoreBattery();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void requestFloatPermission(){
        showCenterToast("列表里找到「打卡提醒」APP后授权");
        XXPermissions.with(mContext)
                .permission(Permission.SYSTEM_ALERT_WINDOW)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only part of the request was granted, so the flag and
                        // badge stay at not granted and the row can be tapped again.
                        mHasFloatPermission = all;
                        setPermissionStatus(llFloatPermission, all);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the permission is permanently denied, so the user is sent to
                        // the system page with the denied list. The badge is set to not granted in
                        // both cases. The flag is left alone, and it is already false because a
                        // request only starts while it is false.
                        if(never){
                            showToast("悬浮窗权限已被永久拒绝授权，请去手机设置~应用管理里手动授权");
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        }

                        setPermissionStatus(llFloatPermission, false);
                    }
                });
    }

    private void requestNotificationPermission(){
        showCenterToast("如果手机有通知收纳功能，请选择永不收纳");
        XXPermissions.with(mContext)
                .permission(Permission.NOTIFICATION_SERVICE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        mHasNotificationPermission = all;
                        setPermissionStatus(llNotificationPermission, all);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if(never){
                            showToast("通知权限已被永久拒绝授权，请去手机设置~应用管理里手动授权");
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        }

                        setPermissionStatus(llNotificationPermission, false);
                    }
                });
    }

    private void requestLocationPermission(){
        showCenterToast("定位权限请设置为「始终允许」");
        XXPermissions.with(mContext)
                .permission(Constants.LOCATION_PERMISSIONS)
                .request(new OnPermissionCallback() {

                    // Constants.LOCATION_PERMISSIONS may hold several permissions, and all is true
                    // only if every one was granted. The network callback is registered on every
                    // grant, even a partial one.
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        //判断请求是否全部成功
                        mHasLocationPermission = all;
                        setPermissionStatus(llLocationPermission, all);

                        //注册网络监听器
                        MyApplication.getInstance().registerNetworkCallback();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if(never){
                            showToast("定位权限已被永久拒绝授权，请去手机设置~应用管理里手动授权");
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        }

                        setPermissionStatus(llLocationPermission, false);
                    }
                });
    }

    private void requestIgnoreBattery(){
        // Only opens the power settings screen. Whether the user granted the exemption is read on
        // the next onResume.
        ActivityManager.gotoPowerSystemSetting(mContext);
    }

    /**
     * The row must contain tv_Permission and iv_RightArrow. On grant the badge turns to the
     * granted colour and the arrow is hidden, which marks the row as having nothing left to do.
     * Otherwise the denied colour and the arrow are shown.
     */
    private void setPermissionStatus(View llPermission, boolean hasPermission){
        RoundTextView tvPermission = llPermission.findViewById(R.id.tv_Permission);
        View iv = llPermission.findViewById(R.id.iv_RightArrow);
        if(hasPermission){
            tvPermission.setText("已授权");
            tvPermission.getDelegate().setBackgroundColor(mRes.getColor(R.color.permission_granted));
            iv.setVisibility(View.GONE);
        }else{
            tvPermission.setText("未授权");
            tvPermission.getDelegate().setBackgroundColor(mRes.getColor(R.color.permission_denied));
            iv.setVisibility(View.VISIBLE);
        }
    }

}
