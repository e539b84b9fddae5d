/*
 * Shows the user's reminders in a list, lets them open, toggle or add reminders, and fills a
 * status line with trial or membership time left. Each time the fragment becomes visible it asks
 * the presenter for reminders; the answer arrives in onRemindList, which rebuilds the adapter
 * data, stores the count used by the add-button limit, and runs a chain of prompts (usage guide,
 * location permission, battery optimisation, accessibility). Login and VIP state decide whether
 * the presenter checks probation or the cached user info is rendered, through onProbation and
 * onInfoSuccess, which both use isWillExpire. Three flags keep each in-fragment prompt to one
 * showing until initVariables resets them.
 */
package com.zalredor.clockreminder.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.levine.abllib.utils.AblUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.OnPermissionCallbackAdapter;
import com.zalredor.clockreminder.adapter.RemindListAdapter;
import com.zalredor.clockreminder.base.AppBaseFragment;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.constants.Constants;
import com.zalredor.clockreminder.contract.IRemindFragContract;
import com.zalredor.clockreminder.dialog.AccessPermissionDialog;
import com.zalredor.clockreminder.dialog.BatteryOptDialog;
import com.zalredor.clockreminder.dialog.PermissionDialog;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.manager.AdManager;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.RemindFragPresenterImpl;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RemindFragment extends AppBaseFragment<IRemindFragContract.IPresenter>
        implements IRemindFragContract.IView
{
    /**
     * 添加提醒事项
     */
    private View flAddRemind;
    /**
     * 试用或过期广告
     */
    private FrameLayout flAdLayout;
    /**
     * 广告id
     */
    private String AD_ID = "YOUR_AD_ID";
    /**
     * 提醒事项列表
     */
    private RecyclerView rvRemindList;
    /**
     * WIFI定位权限提示
     */
    private boolean mHasShowLocationDlg;
    /**
     * 首次使用引导
     */
    private boolean mHasShowHowUseDlg;
    /**
     * Set once the accessibility reminder has been shown, so later list loads in onPermissionCheck
     * skip it; it stays false if no reminder qualified, so the check repeats on the next load.
     */
    private boolean mHasShowAccessPermissionDlg;
    /**
     * 免费或过期或剩余天数
     */
    private TextView tvLeftFunc;
    /**
     * 提醒列表适配器
     */
    private RemindListAdapter mAdapter;
    /**
     * 下拉刷新
     */
    private SmartRefreshLayout xRefreshView;
    private LayoutInflater mInflater;
    /**
     * Reminder count from the most recent onRemindList; the add button compares it against 2 for
     * non-VIP users, and it is 0 until the first list arrives.
     */
    private int mRemindListSize;

    @Override
    protected IRemindFragContract.IPresenter createPresenter()
    {
        // The presenter gets this view so it can deliver results back through the IView callbacks
        // such as onRemindList and onProbation.
        return new RemindFragPresenterImpl(this);
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.fragment_remind;
    }

    @Override
    protected void initVariables()
    {
        // All three prompt guards start false, so each prompt may appear once more after variables
        // are reinitialised.
        mHasShowLocationDlg = false;
        mHasShowHowUseDlg = false;
        mHasShowAccessPermissionDlg = false;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState)
    {
        initTopTitle(rootView);
        initRecycleView(rootView);
        initRefreshView(rootView);
        tvLeftFunc = findViewFromLayout(rootView, R.id.tv_LeftFunc);
        flAdLayout = findViewFromLayout(rootView, R.id.fl_AdLayout);
        flAddRemind = findViewFromLayout(rootView, R.id.fl_AddRemind);
        // One listener serves both views and branches on the clicked view's id.
        View.OnClickListener clickListener = createClickListener();
        tvLeftFunc.setOnClickListener(clickListener);
        flAddRemind.setOnClickListener(clickListener);
    }

    @Override
    protected void onFirstUserVisible()
    {
        super.onFirstUserVisible();

        // 首次调用，如果处于登录状态刷新一下用户信息
        if(UserManager.getInstance().isLogin())
        {
            getPresenter().refreshUserInfo();
        }
    }

    @Override
    protected void onVisible()
    {
        super.onVisible();
        // The list is reloaded on every visible event, not only the first, so changes made on
        // other screens appear when returning here.
        loadData();
        if(!UserManager.getInstance().isLogin())
        {
            // Guests get a probation check, whose result is rendered in onProbation.
            getPresenter().probation();
        }
        // Only VIP users have the ad container hidden; for others its visibility is left as the
        // layout set it.
        if(UserManager.getInstance().isVip())
        {
            flAdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUserVisible()
    {
        super.onUserVisible();
        if(UserManager.getInstance().isLogin())
        {
            // Logged-in users get the status line redrawn from the locally held user data on each
            // later visibility.
            onInfoSuccess();
        }
    }

    private void initTopTitle(View rootView)
    {
        // fitSystemWindow
        View flTop = findViewFromLayout(rootView, R.id.fl_Top);
        // Lets the top bar take the system window insets into account, such as the status bar
        // area.
        flTop.setFitsSystemWindows(true);
        TextView tvTitle = findViewFromLayout(rootView, R.id.tv_TitleName);
        tvTitle.setText(R.string.app_name);
    }

    private void initRefreshView(View rootView)
    {
        xRefreshView = findViewFromLayout(rootView, R.id.xrv_refresh_view);
        xRefreshView.setEnableScrollContentWhenRefreshed(false);
        xRefreshView.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
            }
        });
        // Pull-to-refresh is switched off, so the empty listener above is not triggered by the
        // user; data loading goes through onVisible instead.
        xRefreshView.setEnableRefresh(false);
    }

    private void initRecycleView(View rootView)
    {
        rvRemindList = findViewFromLayout(rootView, R.id.rv_RemindList);
        mAdapter = new RemindListAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvRemindList.setLayoutManager(linearLayoutManager);
        rvRemindList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // 跳转到详情页
                RemindListAdapter.MySectionHolder holder = mAdapter.getItem(position);
                // Header rows and rows without a bean do nothing; other rows open the editor for
                // that reminder's id.
                if(!holder.isHeader)
                {
                    if(null == holder.t)
                    {
                        return;
                    }
                    RemindBean remindBean = holder.t;
                    ActivityManager.gotoAddRemindActivity(mContext, remindBean.getId());
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                switch(view.getId())
                {
                    // Tapping either the switch or its surrounding layout toggles the reminder.
                    case R.id.fl_SwitchLayout:
                    case R.id.sbtn_Enable:
                        RemindListAdapter.MySectionHolder holder = mAdapter.getItem(position);
                        RemindBean remindBean = holder.t;
                        // The bean in the adapter is flipped first, then the same new value is
                        // written to storage, then only this row is redrawn.
                        remindBean.setEnable(!remindBean.isEnable());
                        setRemindBeanEnable(remindBean.getId(), remindBean.isEnable());
                        mAdapter.notifyItemChanged(position);
                        break;
                    default:
                }
            }
        });
        // The adapter shows this view whenever its data list is empty.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view,
                rvRemindList, false);
        TextView tvHint = emptyView.findViewById(R.id.tv_EmptyHint);
        tvHint.setText("还没有提醒事项，快去添加一个吧~~");
        mAdapter.setEmptyView(emptyView);
    }

    private View.OnClickListener createClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch(v.getId())
                {
                    case R.id.fl_AddRemind:
                        // 如果是过期或试用，只能有两个提醒事项
                        if(!UserManager.getInstance().isVip() && mRemindListSize >= 2)
                        {
                            ProbationInvalidDialog invalidDialog = ProbationInvalidDialog
                                    .newInstance("成为会员，添加更多提醒事项");
                            invalidDialog.show(getViewFragmentManager());
                        }
                        else
                        {
                            // 0 is passed where item clicks pass a reminder's id.
                            ActivityManager.gotoAddRemindActivity(mContext, 0);
                        }
                        break;
                    case R.id.tv_LeftFunc:
                        ActivityManager.gotoBuyVipActivity(mContext);
                        break;
                    default:
                }
            }
        };
    }

    private void loadData()
    {
        getPresenter().getRemindList();
    }

    private void onPermissionGranted()
    {
        if(SpfUtils.getInstance().isShowUseSummary())
        {
            SpfUtils.getInstance().setShowUseSummary(false);
        }
    }

    @Override
    public void onRemindList(List<RemindBean> remindList)
    {
        // Calls the overridden hideLoadingDialog, which also finishes the refresh layout.
        hideLoadingDialog();
        mRemindListSize = remindList.size();
        List<RemindListAdapter.MySectionHolder> dataList = new ArrayList<>();
        if(Utils.isListNotEmpty(remindList))
        {
            for(RemindBean bean : remindList)
            {
                // Each reminder becomes one non-header section holder, in the order received.
                dataList.add(new RemindListAdapter.MySectionHolder(bean));
            }
        }
        mAdapter.setNewData(dataList);
        // Prompts are evaluated after every load, with the fresh list.
        onPermissionCheck(remindList);
    }

    private void onPermissionCheck(List<RemindBean> remindList)
    {
        // 步骤提示
        if(!Utils.isListNotEmpty(remindList))
        {
            // With no reminders only the usage guide is offered and the return skips every other
            // prompt.
            showUseGuidePopupWindow();
            return;
        }
        //判断是否开启了定位权限
        if(!XXPermissions.isGranted(mContext, Constants.LOCATION_PERMISSIONS))
        {
            // showLocationPermissionDialog itself returns early if it has already been shown.
            showLocationPermissionDialog();
        }
        // 电池优化提示
        if(SpfUtils.getInstance().isShowBatteryOptDlg())
        {
            // The battery dialog is shown at most once across launches because the stored flag is
            // cleared right after showing it.
            BatteryOptDialog dialog = BatteryOptDialog.getInstance("");
            dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
            SpfUtils.getInstance().disableShowBatteryOptDlg();
        }
        // 判断是否显示辅助权限被强制关闭的提示框
        if(!mHasShowAccessPermissionDlg && !AblUtil.isAccessibilityServiceOpen(mContext))
        {
            int remindSize = remindList.size();
            for(int i = 0; i < remindSize; i++)
            {
                RemindBean bean = remindList.get(i);
                if(Utils.isListNotEmpty(bean.getLinkAutoTitles()))
                {
                    String msg = "如果APP被系统杀死，会导致辅助权限被强制关闭，" + "请重新开启此权限";
                    AccessPermissionDialog dialog = AccessPermissionDialog.getInstance(msg, new AccessPermissionDialog.OnConfirmListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                        }
                    });
                    dialog.show(getViewFragmentManager());
                    mHasShowAccessPermissionDlg = true;
                    return;
                }
            }
        }
    }

    @Override
    public void onProbation()
    {
        // Probation state and end time come from the application object, not from UserManager.
        boolean isProbation = MyApplication.getInstance().isProbation();
        long probationEndTime = MyApplication.getInstance().getProbationEndTime();

        if(isProbation)
        {
            String time = isWillExpire(probationEndTime);
            tvLeftFunc.setText("试用期将在" + time + "后结束");
            tvLeftFunc.setVisibility(View.VISIBLE);
            tvLeftFunc.setTextColor(getResources().getColor(R.color.probation));
        }
        else
        {
            // Not on probation: the status line switches to the restricted-function message in the
            // unauth colour.
            isNotVip();
        }
    }

    @Override
    public void onInfoSuccess()
    {
        if(UserManager.getInstance().isVip())
        {
            long expireTime = UserManager.getInstance().getVipExpressTimestamp();
            String time = isWillExpire(expireTime);
            // An empty string means more than seven days remain or the time has passed; INVISIBLE
            // hides the text but keeps its layout space.
            if(TextUtils.isEmpty(time))
            {
                tvLeftFunc.setVisibility(View.INVISIBLE);
            }
            else
            {
                tvLeftFunc.setVisibility(View.VISIBLE);
                tvLeftFunc.setText("会员将于" + time + "后到期");
                tvLeftFunc.setTextColor(getResources().getColor(R.color.probation));
            }
        }
        else
        {
            // A logged-in user without VIP falls back to the probation check and its onProbation
            // rendering.
            getPresenter().probation();
        }
    }

    @Override
    public void onInfoFailed()
    {
        // A failed refresh renders the status line from the user data already held, the same as a
        // success.
        onInfoSuccess();
    }

    private void isNotVip()
    {
        tvLeftFunc.setVisibility(View.VISIBLE);
        tvLeftFunc.setTextColor(getResources().getColor(R.color.unauth));
        tvLeftFunc.setText(getString(R.string.unauth_function_limit));
    }

    /**
     * Returns time left in its largest whole unit, truncated, and only within seven days.
     * Examples: 2 days 5 hours gives days 2, so "2天"; 3 hours 20 minutes gives days 0, hours 3, so
     * "3小时"; 7 days 23 hours still gives "7天"; 8 days, less than one second, or a past time all
     * return "".
     */
    private String isWillExpire(long expireTime)
    {
        long currentTime = System.currentTimeMillis();
        long leftTime = expireTime - currentTime;
        if(leftTime > 0)
        {
            String endTime = "";
            // The day length 86,400,000 ms fits in an int, and the division is done in long
            // because leftTime is long.
            long days = (leftTime) / (1000 * 60 * 60 * 24);
            if(7 >= days)
            {
                if(days > 0)
                {
                    endTime = days + "天";
                    return endTime;
                }
                else
                {
                    long hours;
                    hours = (leftTime) / (60 * 60 * 1000);
                    if(hours > 0)
                    {
                        endTime = hours + "小时";
                        return endTime;
                    }
                    else
                    {
                        long miniutes;
                        miniutes = (leftTime) / (60 * 1000);
                        if(miniutes > 0)
                        {
                            endTime = miniutes + "分钟";
                            return endTime;
                        }
                        else
                        {
                            long seconds;
                            seconds = (leftTime) / 1000;
                            if(seconds > 0)
                            {
                                endTime = seconds + "秒";
                                return endTime;
                            }
                        }
                    }

                }
            }
        }
        return "";
    }

    @Override
    public boolean hideLoadingDialog()
    {
        // The refresh layout is finished before the base class hides its loading dialog, so both
        // indicators stop together.
        xRefreshView.finishRefresh();
        return super.hideLoadingDialog();
    }

    /**
     * Sets the enabled flag of the first stored reminder whose id matches to {@code enable}, then
     * writes the whole list back. If no id matches, the list is written back unchanged.
     */
    private void setRemindBeanEnable(long id, boolean enable)
    {
        // The whole stored list is read, one entry changed, and the whole list written back, so
        // the adapter's bean and storage agree after a toggle.
        List<RemindBean> remindList = SpfUtils.getInstance().getRemindList();
        int length = remindList.size();
        for(int i = 0; i < length; i++)
        {
            RemindBean bean = remindList.get(i);
            if(bean.getId() == id)
            {
                bean.setEnable(enable);
                break;
            }
        }
        SpfUtils.getInstance().setRemindList(remindList);
    }

    /**
     * 显示WIFI定位权限提示
     */
    private void showLocationPermissionDialog()
    {
        // Shown at most once per fragment instance, even if the permission is still missing on
        // later loads.
        if(mHasShowLocationDlg)
        {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("监听WiFi状态需要授予定位权限，");
        SpannableString ss = new SpannableString("且授权弹窗界面请选择'始终允许'");
        // Only the middle sentence, about choosing the always-allow option, is bold.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss).append("，否则会导致功能异常。");
        PermissionDialog dialog = PermissionDialog.getInstance(builder,
                new PermissionDialog.OnConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        showCenterToast("定位权限请设置为「始终允许」");
                        // After the toast, the location permission is requested; on grant the
                        // application starts listening for network changes.
                        XXPermissions.with(mContext)
                                .permission(Constants.LOCATION_PERMISSIONS)
                                .request(new OnPermissionCallbackAdapter(mContext)
                                {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all)
                                    {
                                        // 开始监听WiFi状态
                                        MyApplication.getInstance().registerNetworkCallback();
                                    }
                                });
                    }
                });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
        // The guard is set right after showing, whatever the user chooses in the dialog.
        mHasShowLocationDlg = true;
    }

    /**
     * 显示首使教程popupwindow
     */
    private void showUseGuidePopupWindow()
    {
        // The guide popup appears at most once per fragment instance.
        if(mHasShowHowUseDlg)
        {
            return;
        }
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_how_use,
                null, false);
        PopupWindow window = new PopupWindow(contentView);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touchability lets a tap outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);

        int xOffset = Utils.dp2px(mContext, 0f);
        int yOffset = Utils.dp2px(mContext, 115f);
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.trans_horizontal_guide);
        contentView.startAnimation(animation);
        try
        {
            // showAsDropDown places the popup below the anchor; the negative offset lifts it 115dp
            // so it sits over the add button. Failures are only logged.
            window.showAsDropDown(flAddRemind, xOffset, -yOffset);
        }
        catch(Exception e)
        {
            LogUtils.e(e);
        }
        // The flag is set even when showing threw, so no second attempt is made.
        mHasShowHowUseDlg = true;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The banner ad keyed by AD_ID is released when the view goes away.
        AdManager.getInstance().destroyBannerAd(AD_ID);
    }
}
