/*
 * Shows the logged-in user's reminder history as a paged list, grouped by day, inside a
 * pull-to-refresh layout. A refresh resets the paging cursor mStartTime to 0, while load-more
 * keeps it. loadData asks the presenter for records from that cursor, and the IView callbacks
 * onListSuccess and onDataLoaded take the results. onListSuccess folds records into date sections,
 * carrying the last section across pages, then moves the cursor to the last record's trigger time
 * and reapplies the saved expand mode. Login state is read on first visibility and rechecked on
 * later visibility, which either enables loading or clears the list.
 */
package com.zalredor.clockreminder.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.RemindEventListAdapter;
import com.zalredor.clockreminder.adapter.RemindEventListAdapter.Data;
import com.zalredor.clockreminder.adapter.RemindEventListAdapter.Section;
import com.zalredor.clockreminder.base.AppBaseFragment;
import com.zalredor.clockreminder.bean.RemindEventBean;
import com.zalredor.clockreminder.contract.IRecordFragContract;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.manager.AdManager;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.RecordFragPresenterImpl;
import com.zalredor.clockreminder.utils.AnimUtils;
import com.zalredor.clockreminder.utils.CalendarUtil;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends AppBaseFragment<IRecordFragContract.IPresenter> implements IRecordFragContract.IView{

    private SmartRefreshLayout xRefreshView;
    private RecyclerView rvRemindList;
    private TextView tvEmptyHint;
    private View llNoVipHint;
    private View ivListSettings;
    private FrameLayout flAdLayout;

    private RemindEventListAdapter mAdapter;

    /**
     * 0 means the next result replaces the whole list. Otherwise it holds the trigger time of the
     * last record received, which is passed to the next getRemindList call.
     */
    private long mStartTime; //记录分页的开始位置
    /**
     * onUserVisible compares against this so the list is re-synced only when the login state
     * actually changed.
     */
    private boolean mLastLoginStatus; //上次检测到的登录状态
    /**
     * Kept across pages so that records of the same day arriving on the next page join the
     * existing section instead of getting a second header. It is reset to null when the first page
     * is reloaded.
     */
    private Section mLastHeaderSection;
    private String AD_ID = "YOUR_AD_ID";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_record;
    }

    @Override
    protected IRecordFragContract.IPresenter createPresenter() {
        return new RecordFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mStartTime = 0;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initTopTitle(view);
        initRecycleView(view);
        initRefreshView(view);
        llNoVipHint = findViewFromLayout(view, R.id.ll_NoVipHint);
        flAdLayout = findViewFromLayout(view, R.id.fl_AdLayout);
        ivListSettings = findViewFromLayout(view, R.id.iv_ListSettings);

        View.OnClickListener clickListener = createClickListener();
        llNoVipHint.setOnClickListener(clickListener);
        ivListSettings.setOnClickListener(clickListener);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();

        // Stored before syncing, so a later onUserVisible compares against the state that was
        // actually applied.
        mLastLoginStatus = UserManager.getInstance().isLogin();
        syncUserLoginStatus(mLastLoginStatus);

        //检测试用期是否有效
        ProbationInvalidDialog.isProbationValid();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // This only ever hides the ad area. A non-VIP user keeps whatever visibility the layout
        // gives it.
        if (UserManager.getInstance().isVip()){
            //非VIP用户才显示广告栏
            flAdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        boolean currentLoginStatus = UserManager.getInstance().isLogin();
        // Skipping the sync when nothing changed avoids an autoRefresh, and a network load, every
        // time the fragment comes back into view.
        if (mLastLoginStatus != currentLoginStatus){
            mLastLoginStatus = currentLoginStatus;
            syncUserLoginStatus(currentLoginStatus);
        }
    }

    private void initTopTitle(View rootView) {
        //获取通知栏高度
        int top = getSystemBarHeight();
        View flTop = findViewFromLayout(rootView, R.id.fl_Top);
        // Padding by the system bar height keeps the title below the status bar.
        flTop.setPadding(0, top, 0, 0);

        //标题
        TextView tvTitleName = findViewFromLayout(rootView, R.id.tv_TitleName);
        tvTitleName.setText("提醒记录");
    }

    private void initRecycleView(View rootView) {
        rvRemindList = findViewFromLayout(rootView, R.id.rv_RemindList);
        mAdapter = new RemindEventListAdapter(mContext);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false);
        rvRemindList.setLayoutManager(layoutManager);
        rvRemindList.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            }
        });

        // Inflated with the list as parent only for layout params, not attached. tvEmptyHint is
        // kept so the login paths can swap its text.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view,
                rvRemindList, false);
        tvEmptyHint = emptyView.findViewById(R.id.tv_EmptyHint);
        mAdapter.setEmptyView(emptyView);
    }

    private void initRefreshView(View rootView) {
        xRefreshView = findViewFromLayout(rootView, R.id.xrv_refresh_view);
        xRefreshView.setRefreshFooter(new ClassicsFooter(mContext));
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor makes onListSuccess clear the list and onDataLoaded close
                // the header. Load-more keeps the cursor and appends.
                mStartTime = 0;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_ListSettings:
                        showListExpandPopupWindow();
                        break;
                    case R.id.ll_NoVipHint:{
                        //跳转VIP购买界面
                        ActivityManager.gotoBuyVipActivity(mContext);
                        break;
                    }
                }
            }
        };
    }

    /**
     * When logged in, autoRefresh fires onRefresh, so the first page loads with cursor 0. When
     * logged out, both gestures are disabled so no request can start, and the list is emptied to
     * show the login hint.
     */
    private void syncUserLoginStatus(boolean isLogin) {
        if (isLogin){
            //如果已经登录，需要进行列表刷新
            xRefreshView.setEnableRefresh(true);
            xRefreshView.setEnableLoadMore(true);
            xRefreshView.autoRefresh();
            tvEmptyHint.setText("空空如也");
            onProbation();
        }else{
            //如果未登录，需要清空列表，且禁用刷新和加载更多
            xRefreshView.setEnableRefresh(false);
            xRefreshView.setEnableLoadMore(false);
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            tvEmptyHint.setText("登录后才能使用提醒记录功能");
        }
    }

    private void loadData() {
        if (UserManager.getInstance().isLogin()){
            //如果已经登录，调用接口进行列表刷新
            getPresenter().getRemindList(mStartTime);
            tvEmptyHint.setText("空空如也");
        }else{
            //如果未登录，需要清空列表
            onDataLoaded(true, true);
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            tvEmptyHint.setText("登录后才能使用提醒记录功能");
            hideLoadingDialog();
        }
    }

    @Override
    public boolean hideLoadingDialog() {
        // Finishing the refresh here means any path that hides the loading dialog also stops the
        // pull-down header.
        xRefreshView.finishRefresh();
        return super.hideLoadingDialog();
    }

    @Override
    public void onDataLoaded(boolean isReachedEnd, boolean isNextReachedEnd) {
        // The branch depends on mStartTime at the moment this runs: 0 is treated as a refresh,
        // anything else as a load-more. For a load-more, isReachedEnd true leaves the footer
        // showing no-more-data, which stops further load-more.
        if (mStartTime == 0){
            //当mStartTime为0时，等价于下拉刷新，即刷新数据
            xRefreshView.finishRefresh();
        }else{
            //加载更多只加载数据
            if (isReachedEnd){
                xRefreshView.finishLoadMoreWithNoMoreData();
            }else{
                xRefreshView.finishLoadMore();
            }
        }
    }

    @Override
    public void onListSuccess(List<RemindEventBean> dataList) {
        // On a first page, the old sections and the carried-over header are dropped so grouping
        // starts fresh. An empty result then shows the empty view.
        if (mStartTime == 0){
            mLastHeaderSection = null;
            mAdapter.getData().clear();
            if (Utils.isListEmpty(dataList)){
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        if (Utils.isListEmpty(dataList)){
            return;
        }

        List<Section> sectionList = new ArrayList<>();
        for (RemindEventBean eventBean : dataList) {
            // Each record is compared only with the most recent section. For example, records on
            // day X, day X, day Y give section X with two items and section Y with one. If day X
            // reappeared after Y, it would get a new section.
            String group = CalendarUtil.dateToString("yyyy年MM月dd日", eventBean.getTriggerTime());
            if (mLastHeaderSection == null){
                mLastHeaderSection = new Section(group);
                sectionList.add(mLastHeaderSection);
            }else if (!group.equals(mLastHeaderSection.title)){
                mLastHeaderSection = new Section(group);
                sectionList.add(mLastHeaderSection);
            }
            if (mLastHeaderSection.isExpanded()){
                // 已展开的分组只在展开时复制子项，先收起，setListExpand再展开时新加的行才会显示
                mAdapter.collapse(mAdapter.getData().indexOf(mLastHeaderSection) + mAdapter.getHeaderLayoutCount());
            }
            mLastHeaderSection.addSubItem(new Data(eventBean));
        }

        // Only newly created sections are added. Records that joined the carried-over section were
        // attached to it directly above.
        mAdapter.addData(sectionList);
        // dataList is non-empty here, so the last element exists. Its trigger time becomes the
        // cursor for the next load-more.
        mStartTime = dataList.get(dataList.size() -1).getTriggerTime();
        int expandType = SpfUtils.getInstance().getRemindListExpandType();
        // Reapplying the saved mode makes new sections follow the user's expand choice and
        // re-expands any section collapsed above.
        setListExpand(expandType);
    }

    @Override
    public void onLoginChange() {
        // autoRefresh goes through onRefresh, which resets the cursor, so the list is reloaded
        // from its first page.
        xRefreshView.autoRefresh();
    }

    /**
     * The hint bar is animated between 0 and 30dp over 500ms. The visibility checks keep the
     * animation from replaying when the bar is already in the target state.
     */
    private void onProbation() {
        if (ProbationInvalidDialog.isProbationValid()){
            if (llNoVipHint.getVisibility() == View.VISIBLE){
                AnimUtils.hideViewHeightAnim(llNoVipHint, 0, 500);
            }
        }else{
            if (llNoVipHint.getVisibility() != View.VISIBLE){
                int height = Utils.dp2px(mContext, 30);
                AnimUtils.showViewHeightAnim(llNoVipHint, 0, height, 500);
            }
        }
    }

    private void showListExpandPopupWindow() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_list_expand_sel,
                null,false);
        RadioGroup radioGroup = layout.findViewById(R.id.rg_ContinueCap);
        int index = SpfUtils.getInstance().getRemindListExpandType();
        // The saved expand type doubles as the radio child index (0, 1, 2). It is checked before
        // the listener is attached, so preselecting does not save or dismiss.
        RadioButton rbButton = (RadioButton)radioGroup.getChildAt(index);
        rbButton.setChecked(true);

        final PopupWindow popupWindow = new PopupWindow(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that the outside-touch setting can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rbButton = group.findViewById(checkedId);
                // The position of the checked button is saved as the new expand type and applied
                // at once, so the choice persists for later loads.
                int index = group.indexOfChild(rbButton);
                SpfUtils.getInstance().setRemindListExpandType(index);
                setListExpand(index);
                popupWindow.dismiss();
            }
        });

        // A failure while showing the popup is logged and reported by toast instead of
        // propagating.
        try{
            popupWindow.showAsDropDown(ivListSettings, 0, 0);
        }catch (Exception e){
            LogUtils.e(e);
            showToast("弹窗异常");
        }
    }

    /**
     * 展开类型设置
     * @param expandType 0.展开一个；1.全部展开；2.全部收起
     */
    private void setListExpand(int expandType) {
        // Values outside 0 to 2 fall through and leave the current expansion unchanged.
        switch (expandType){
            case 0:
                mAdapter.expandOne();
                break;
            case 1:
                mAdapter.expandAll();
                break;
            case 2:
                mAdapter.collapseAll();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner ad registered under AD_ID is released when the view is torn down.
        AdManager.getInstance().destroyBannerAd(AD_ID);
    }
}
