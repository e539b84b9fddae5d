/*
 * Shows the list of automatic workflows in a vertical RecyclerView, split between this view and a
 * presenter according to the contract. The presenter is asked for the list each time the fragment
 * becomes visible, and it passes the result back through onListSuccess, which replaces the
 * adapter's data. initViews sets up three things: the title bar, padded below the status bar; the
 * list, with its empty view and an item tap that only shows a toast; and the settings icon, which
 * opens the auto settings screen.
 */
package com.zalredor.clockreminder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.AutoListAdapter;
import com.zalredor.clockreminder.base.AppBaseFragment;
import com.zalredor.clockreminder.bean.AutoBean;
import com.zalredor.clockreminder.contract.IAutoFragContract;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.presenter.AutoFragPresenterImpl;

import java.util.List;

public class AutoFragment extends AppBaseFragment<IAutoFragContract.IPresenter>
    implements IAutoFragContract.IView {

  private View ivListSettings;

  private RecyclerView rvRemindList;
  private AutoListAdapter mAdapter;

  @Override
  protected IAutoFragContract.IPresenter createPresenter() {
    return new AutoFragPresenterImpl(this);
  }

  @Override
  protected int getContentViewLayoutID() {
    return R.layout.fragment_auto;
  }

  @Override
  protected void initVariables() {
  }

  @Override
  protected void initViews(View layoutView, Bundle savedInstanceState) {

    initTopTitle(layoutView);

    initRecycleView(layoutView);

    ivListSettings = findViewFromLayout(layoutView, R.id.iv_ListSettings);

    View.OnClickListener onClickListener = createClickListener();
    ivListSettings.setOnClickListener(onClickListener);

  }

  @Override
  protected void onVisible() {
    // The list is requested here rather than in initViews, so it is fetched again every time the
    // fragment is shown, not only when it is first created.
    super.onVisible();

    // 获取自动流程列表
    getPresenter().getAutoList();
  }

  private void initTopTitle(View layoutView) {

    int statusBarHeight = getSystemBarHeight();
    View flTop = findViewFromLayout(layoutView, R.id.fl_Top);
    // Padding the top container by the system bar height pushes the title content below the status
    // bar area.
    flTop.setPadding(0, statusBarHeight, 0, 0);

    TextView tvTitleName = findViewFromLayout(layoutView, R.id.tv_TitleName);
    tvTitleName.setText("自动流程");
  }

  private void initRecycleView(View layoutView) {
    rvRemindList = findViewFromLayout(layoutView, R.id.rv_RemindList);
    mAdapter = new AutoListAdapter();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
        LinearLayoutManager.VERTICAL, false);
    rvRemindList.setLayoutManager(linearLayoutManager);
    rvRemindList.setAdapter(mAdapter);
    // Because an empty view is set below, a null or empty result from onListSuccess shows that
    // empty layout instead of a blank list.
    mAdapter.openLoadAnimation();

    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        showToast("编辑功能暂未开通");
      }
    });

    View emptyView = LayoutInflater.from(mContext)
        .inflate(R.layout.component_empty_view, rvRemindList, false);
    mAdapter.setEmptyView(emptyView);
  }

  private View.OnClickListener createClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click is dispatched by the clicked view's id, and ids without a case are ignored.
        switch (v.getId()) {
          case R.id.iv_ListSettings:
            ActivityManager.gotoAutoSettingsActivity(mContext);
            break;
          case R.id.ll_NoVipHint:
            // 购买VIP
            ActivityManager.gotoBuyVipActivity(mContext);
            break;
          default:
            break;
        }
      }
    };
  }

  @Override
  public void onListSuccess(List<AutoBean> result) {
    // setNewData replaces the whole list rather than appending to it, so each load triggered by
    // visibility shows only the latest result.
    mAdapter.setNewData(result);
  }
}
