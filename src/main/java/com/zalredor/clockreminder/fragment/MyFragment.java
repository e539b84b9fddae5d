/*
 * Builds the profile tab: a list of setting rows, a header showing login, VIP or trial state, and
 * a permission red dot. initViews binds every view and routes all row clicks through one listener
 * to screens, dialogs or presenter calls, so each later callback relies on those fields being set.
 * Each time the fragment becomes visible, and on pull-to-refresh, syncUserLoginStatus either asks
 * the presenter for user info or fills guest text. The presenter answers through onInfoSuccess,
 * onInfoFailed and onPhoneDesc. hideLoadingDialog also stops the refresh spinner, so both loading
 * indicators close through one call.
 */
package com.zalredor.clockreminder.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.roundview.RoundTextView;
import com.hjq.permissions.XXPermissions;
import com.levine.abllib.utils.AblUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.cconfig.UMRemoteConfig;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseFragment;
import com.zalredor.clockreminder.bean.UserInfoBean;
import com.zalredor.clockreminder.contract.IMyFragContract;
import com.zalredor.clockreminder.dialog.BatteryOptDialog;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.dialog.ServiceSelectDialog;
import com.zalredor.clockreminder.dialog.ShareDialog;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.manager.AdManager;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.MyFragPresenterImpl;
import com.zalredor.clockreminder.utils.CalendarUtil;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.Utils;
import com.zalredor.clockreminder.utils.fresco.FrescoHelper;

/**
 * View side of the profile contract; the presenter created in createPresenter receives this
 * fragment and reports results back through the IView callbacks below.
 */
public class MyFragment extends AppBaseFragment<IMyFragContract.IPresenter>
                       implements IMyFragContract.IView {

    /**
     * Key handed to AdManager when the banner is destroyed in onDestroyView.
     */
    private String AD_ID = "YOUR_BANNER_AD_ID";


    private RoundTextView tvUpgradeHint;
    private TextView tvPermissionHint;
    private ImageView ivVipLabel;
    private LinearLayout llBatteryOpt, llPermissionManager;
    private SmartRefreshLayout xRefreshView;
    private TextView tvUserName, tvUserId;
    private TextView tvCopyUserId, tvAuthInfo, tvBuyVip;
    private FrameLayout flAdLayout;
    private SimpleDraweeView sdvUserAvatar;
    /**
     * Set once in initVariables; it decides whether the good-review row gets a gift badge and
     * whether tapping it shows the reward toast.
     */
    private boolean mIsShowFavorVip;


    @Override
    protected IMyFragContract.IPresenter createPresenter() {
        return new MyFragPresenterImpl(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initVariables() {

        // TextUtils.equals is exact and case-sensitive, so only the config string "true" enables
        // the flag; a missing value, "True" or "1" leaves it false.
        mIsShowFavorVip = TextUtils.equals(UMRemoteConfig.getInstance().getConfigValue("is_show_favor_vip"), Boolean.toString(true));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        initTopTitle(view);

        flAdLayout = findViewFromLayout(view, R.id.fl_AdLayout);

        xRefreshView = findViewFromLayout(view, R.id.xrv_refresh_view);
        tvAuthInfo = findViewFromLayout(view, R.id.tv_AuthInfo);
        tvUserName = findViewFromLayout(view, R.id.tv_UserName);
        tvUserId = findViewFromLayout(view, R.id.tv_UserId);
        sdvUserAvatar = findViewFromLayout(view, R.id.sdv_UserAvatar);
        ivVipLabel = findViewFromLayout(view, R.id.iv_VipLabel);
        tvBuyVip = findViewFromLayout(view, R.id.tv_BuyVip);
        tvCopyUserId = findViewFromLayout(view, R.id.tv_CopyUserId);
        LinearLayout llGoodReputation = findViewFromLayout(view, R.id.ll_GoodReputation);
        LinearLayout llAppShare = findViewFromLayout(view, R.id.ll_AppShare);
        LinearLayout llWifiAutoRec = findViewFromLayout(view, R.id.ll_WifiAutoRec);
        LinearLayout llShortcuts = findViewFromLayout(view, R.id.ll_Shortcuts);
        LinearLayout llAboutUs = findViewFromLayout(view, R.id.ll_AboutUs);
        LinearLayout llCustomer = findViewFromLayout(view, R.id.ll_Customer);
        llBatteryOpt = findViewFromLayout(view, R.id.ll_BatteryOpt);
        llPermissionManager = findViewFromLayout(view, R.id.ll_PermissionManager);
        // Every row inflates its own tv_Recommend, so each lookup is scoped to one row to get that
        // row's badge rather than the first match in the whole layout.
        tvUpgradeHint = llAboutUs.findViewById(R.id.tv_Recommend);
        tvPermissionHint = llPermissionManager.findViewById(R.id.tv_Recommend);
        RoundTextView tvShareRecommendHint = llAppShare.findViewById(R.id.tv_Recommend);
        // The share row always gets the gift badge; the good-review row gets one only when the
        // remote flag is on.
        setupGiveVip(tvShareRecommendHint);

        if (mIsShowFavorVip) { //给个好评送会员
            RoundTextView tvGoodReputationRecommendHint = llGoodReputation.findViewById(R.id.tv_Recommend);
            setupGiveVip(tvGoodReputationRecommendHint);
        }

        //设置各条目显示
        setupItemName(llWifiAutoRec, "WiFi历史管理", R.drawable.ic_wifi_rec);
        setupItemName(llShortcuts, "快捷方式", R.drawable.ic_shortcuts);
        setupItemName(llPermissionManager, "权限检查", R.drawable.ic_permission_manager);
        setupItemName(llBatteryOpt, "稳定性检查", R.drawable.ic_battery_opt);
        setupItemName(llGoodReputation, "给个好评", R.drawable.ic_good_reputation);
        setupItemName(llAppShare, "分享给好友", R.drawable.ic_app_share);
        setupItemName(llCustomer, "联系客服", R.drawable.ic_customer);
        setupItemName(llAboutUs, "关于", R.drawable.ic_about);

        // One listener serves every clickable row and tells them apart by view id in
        // createClickListener.
        View.OnClickListener listener = createClickListener();
        llShortcuts.setOnClickListener(listener);
        llWifiAutoRec.setOnClickListener(listener);
        llBatteryOpt.setOnClickListener(listener);
        llPermissionManager.setOnClickListener(listener);
        llGoodReputation.setOnClickListener(listener);
        llAppShare.setOnClickListener(listener);
        llCustomer.setOnClickListener(listener);
        llAboutUs.setOnClickListener(listener);
        // These two layouts are not kept in fields; they only need to be clickable.
        findViewFromLayout(view, R.id.ll_AuthLayout).setOnClickListener(listener);
        findViewFromLayout(view, R.id.ll_UserLayout).setOnClickListener(listener);
        // Pull-to-refresh reruns the same sync used on visibility; its spinner is stopped only
        // through the hideLoadingDialog override.
        xRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                syncUserLoginStatus();
            }
        });
    }

    /**
     * Turns a row's rounded badge into a plain gray "送" label with a gift icon on its right.
     */
    private void setupGiveVip(RoundTextView roundTextView) {
        roundTextView.setVisibility(View.VISIBLE);
        roundTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_to_vip, 0);
        roundTextView.setText("送 ");
        roundTextView.setTextSize(14);
    roundTextView.setTextColor( getResources().getColor(R.color.textGrayColor3));
        // The label drops the rounded badge fill and shows only text and icon.
        roundTextView.getDelegate().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Pads the top bar by the status bar height so its content sits below the system bar, then
     * moves the refresh header down by the same height plus 10dp.
     */
    private void initTopTitle(View view) {
        int statusBarHeight = getSystemBarHeight();

        View flTop = findViewFromLayout(view, R.id.fl_Top);
        flTop.setPadding(0, statusBarHeight, 0, 0);

        ClassicsHeader classicsHeader = view.findViewById(R.id.classicsHeader);
        classicsHeader.setAccentColorId(R.color.textBlackColor);

        int dp10 = Utils.dp2px(mContext, 10);
        // Replaces the header's own padding with 1px at top and bottom, leaving its position to
        // the top margin set next.
        classicsHeader.setPadding(0, 1, 0, 1);

        // The cast needs the header's parent to supply MarginLayoutParams; any other params type
        // throws ClassCastException here.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) classicsHeader.getLayoutParams();
        // Example: a 72px status bar with dp2px returning 30 for 10dp gives a top margin of 102px.
        marginLayoutParams.topMargin = statusBarHeight +  dp10;

        // Setting the params again asks for a new layout pass so the changed margin takes effect.
        classicsHeader.setLayoutParams(marginLayoutParams);
    }

    /**
     * 第一次显示，判断是否需要提示
     */
    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();

        // The permission badge becomes visible on first display; syncUserLoginStatus then only
        // switches its red-dot icon on or off.
        tvPermissionHint.setVisibility(View.VISIBLE);

        //显示过期提示框
        ProbationInvalidDialog.checkProbationValid(getViewFragmentManager());

        if (SpfUtils.getInstance().isShowBatteryOptsGuide()) {
            showHelpViewGuidePopupWindow();
            // The flag is cleared right after showing the guide so it appears once, not on later
            // first displays.
            SpfUtils.getInstance().setShowBatteryOptsGuide(false);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Resyncing on every visit updates the header after the user returns from login, purchase
        // or permission screens.
        syncUserLoginStatus();
    }

    /**
     * Each row layout must contain tv_ItemName and iv_LeftIcon; a row without them fails here with
     * a NullPointerException.
     */
    private void setupItemName(LinearLayout parentLl, String name, int resId) {
        TextView tvItemName = parentLl.findViewById(R.id.tv_ItemName);
        tvItemName.setText(name);

        ImageView ivLeftIcon = parentLl.findViewById(R.id.iv_LeftIcon);
        ivLeftIcon.setImageResource(resId);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids without a case, including rows that are not registered, fall through and do
                // nothing.
                switch (v.getId()){
                    case R.id.ll_AboutUs:
                        ActivityManager.gotoAboutUsActivity(mContext);
                        break;

                    case R.id.ll_AppShare:
                        ShareDialog shareDialog = ShareDialog.newInstance();
                        shareDialog.show(getViewFragmentManager());
                        break;

                    case R.id.ll_AuthLayout:
                        //跳转至购买会员界面
                        ActivityManager.gotoBuyVipActivity(mContext);
                        break;

                    case R.id.ll_BatteryOpt:
                        // The loading dialog opens before the presenter query; the answer arrives
                        // in onPhoneDesc.
                        showLoadingDialog("");
                        getPresenter().getPhoneDescription();
                        break;

                    case R.id.ll_Customer:
                        ServiceSelectDialog serviceSelectDialog = ServiceSelectDialog.newInstance();
                        serviceSelectDialog.show(getViewFragmentManager(), serviceSelectDialog.getClass().getSimpleName());
                        break;

                    case R.id.ll_GoodReputation:
                        // The toast depends on the remote flag, but the grading page opens in both
                        // cases.
                        if (mIsShowFavorVip) {
                            showToast("五星好评并评论，截图发送给客服，即可领会员，每个账号限领一次~~");
                        }
                        Utils.gotoGrade(mContext);
                        break;

                    case R.id.ll_UserLayout:
                        // When checkLoginValid returns false nothing further happens here, so the
                        // account screen opens only for a valid login.
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoAccountManageActivity(mContext);
                        }
                        break;

                    case R.id.ll_PermissionManager:
                        ActivityManager.gotoPermissionMagActivity(mContext);
                        break;

                    case R.id.ll_Shortcuts:
                        ActivityManager.gotoShortcutsActivity(mContext);
                        break;

                    case R.id.ll_WifiAutoRec:
                        ActivityManager.gotoWifiAutoRecActivity(mContext);
                        break;
                }
            }
        };
    }

    private void syncUserLoginStatus() {

        boolean isUserLogin = UserManager.getInstance().isLogin();
        if (isUserLogin) {
            // User info is fetched through the presenter while the cached avatar is shown at once;
            // an empty cached URL falls back to the default avatar.
            getPresenter().getUserInfo();

            String userAvatarUrl = SpfUtils.getInstance().getUserAvatarUrl();
            if (TextUtils.isEmpty(userAvatarUrl)) {
                sdvUserAvatar.setActualImageResource(R.drawable.ic_user_avatar);
            } else {
                FrescoHelper.setImageUri(userAvatarUrl, sdvUserAvatar);
            }
        } else {
            // Guest state: the header shows login prompts, hides the VIP badge and copy-ID
            // control, and shows trial or expired text.
            sdvUserAvatar.setActualImageResource(R.drawable.ic_user_entry);
            ivVipLabel.setVisibility(View.INVISIBLE);
            tvUserName.setText(R.string.click_to_login);
            tvUserId.setText(R.string.user_welcome);
            tvBuyVip.setText("开通会员");
            tvCopyUserId.setVisibility(View.GONE);

            setupProbationTime();
        }
        // Refresh only exists to reload user info, so guests cannot pull to refresh.
        xRefreshView.setEnableRefresh(isUserLogin);

        //权限检查，查看是否需要设置提示
        boolean isGrantedPermission = XXPermissions.isGranted(mContext,
                "android.permission.NOTIFICATION_SERVICE",                       //发送通知权限
                "android.permission.SYSTEM_ALERT_WINDOW",                       //显示在其应用程序上层
                "android.permission.ACCESS_FINE_LOCATION",                      //精确定位权限
                "android.permission.ACCESS_COARSE_LOCATION",                   //大致定位权限
                "android.permission.ACCESS_BACKGROUND_LOCATION");                    //后台定位权限

        //无障碍服务是否开启
        if (isGrantedPermission && AblUtil.isAccessibilityServiceOpen(mContext)) {
            // The red dot clears only when all five listed permissions are granted and the
            // accessibility service is on; a single missing one brings it back.
            tvPermissionHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tvPermissionHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_point, 0);
        }
    }

    @Override
    public void onInfoSuccess(UserInfoBean userInfoBean) {
        UserManager userManager = UserManager.getInstance();

        String nickName = userManager.getUserNickname();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "打卡提醒用户";
        }
        tvUserName.setText(nickName);

        tvBuyVip.setVisibility(View.VISIBLE);
        //判断用户vip过期时间，显示提示标签
        if(userManager.isVip()) {
            ivVipLabel.setVisibility(View.VISIBLE);

            // A VIP with seven or fewer whole days left is shown in the trial color as a warning;
            // otherwise the normal authorized color is used.
            if (isWillExpire()) {
                tvAuthInfo.setTextColor(getResources().getColor(R.color.probation));
            } else {
                tvAuthInfo.setTextColor(getResources().getColor(R.color.authed));
            }

            String expressStr = userManager.getVipExpress();
            // Removes the " 23:59" time suffix so a stored end-of-day expiry shows only its date
            // part.
            tvAuthInfo.setText("VIP将于" +  expressStr.replace(" 23:59", "") + "到期");
            tvBuyVip.setText("会员续费");

            // The ad container is hidden for VIPs; the non-VIP branch leaves its visibility
            // unchanged.
            flAdLayout.setVisibility(View.GONE);
        } else {
            ivVipLabel.setVisibility(View.INVISIBLE);
            tvBuyVip.setText("开通会员");

            String expressStr = userManager.getVipExpress();

            //未开通过vip
            if (TextUtils.isEmpty(expressStr)) {
                // An empty expiry means the user has never been VIP, so the trial text is shown
                // instead of an expired message.
                setupProbationTime();
            } else {
                // The expired message keeps the stored expiry string whole, including any time
                // part.
                tvAuthInfo.setText("VIP已于" + expressStr + "到期");
                tvAuthInfo.setTextColor(getResources().getColor(R.color.unauth));
            }
        }

        tvCopyUserId.setVisibility(View.VISIBLE);
        tvUserId.setText("ID：" + userInfoBean.getInviteCode());
        tvUserName.setVisibility(View.VISIBLE);
    }

    /**
     * 设置试用期时间
     */
    private void setupProbationTime() {
        // During the trial the end time is shown as "MM-dd HH:mm"; afterwards a fixed out-of-trial
        // string from resources is used.
        if (MyApplication.getInstance().isProbation()) {
            String probationEndDate = CalendarUtil.dateToString("MM-dd HH:mm", MyApplication.getInstance().getProbationEndTime());
            tvAuthInfo.setText("试用期将于" + probationEndDate + "结束");
            tvAuthInfo.setTextColor(getResources().getColor(R.color.probation));
        } else {
            tvAuthInfo.setText(R.string.vip_feature_out_probation);
            tvAuthInfo.setTextColor(getResources().getColor(R.color.unauth));
        }
        // Resets the buy label as well, so guest and lapsed states always show the sign-up label.
        tvBuyVip.setText("开通会员");
    }

    @Override
    public void onInfoFailed() {
        // Only a toast is shown; the header keeps whatever the last sync put there.
        showToast("获取用户信息失败，请退出应用重新进入");
    }

    @Override
    public void onPhoneDesc(String description) {
        // A non-empty device description opens the battery settings screen with it; an empty one
        // opens the fallback dialog.
        if (!TextUtils.isEmpty(description)) {
            ActivityManager.gotoBatteryOptActivity(mContext, description);
        } else {
            BatteryOptDialog batteryOptDialog = BatteryOptDialog.getInstance("abc");
            batteryOptDialog.show(getViewFragmentManager(), batteryOptDialog.getClass().getSimpleName());
        }
    }

    private void showHelpViewGuidePopupWindow() {

        // Inflated without a parent, so the popup's size comes from its WRAP_CONTENT settings.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_check_battery, null, false);
        PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable lets PopupWindow close on outside touches, which
        // setOutsideTouchable alone does not do on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        int xOffset = Utils.dp2px(mContext, 25f);
        int yOffset = Utils.dp2px(mContext, 10f);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.trans_horizontal_guide);
        // The guide animation starts on the content view before the popup is shown, so it plays
        // when the popup appears.
        view.startAnimation(animation);

        try {
            // Shifts the popup 25dp left and 10dp up from the battery row's bottom-left corner so
            // it overlaps the row; showAsDropDown can throw if the anchor window is not ready, so
            // the error is logged instead of crashing.
            popupWindow.showAsDropDown(llBatteryOpt, -xOffset, -yOffset);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Returns true only when the expiry is still in the future and at most seven whole days away.
     */
    private boolean isWillExpire() {
        long nowTimeStamp = System.currentTimeMillis();
        long vipExpressTimestamp = UserManager.getInstance().getVipExpressTimestamp() - nowTimeStamp;
        if (vipExpressTimestamp > 0) {
            // Integer division drops partial days: 7.9 days left gives 7 and returns true, while
            // exactly 8 days gives 8 and returns false; an expiry now or in the past returns false
            // before this line.
            long overDay = vipExpressTimestamp / 86400000L;
            return  (overDay <= 7);
        }
        return false;
    }

    @Override
    public boolean hideLoadingDialog() {
        // The spinner is stopped every time the loading dialog is hidden, since the refresh
        // listener itself never ends the refresh.
        xRefreshView.finishRefresh();
        return super.hideLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //销毁广告
        AdManager.getInstance().destroyBannerAd(AD_ID);
    }
}
