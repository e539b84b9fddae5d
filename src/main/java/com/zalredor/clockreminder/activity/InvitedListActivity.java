/*
 * Shows a paged list of user records fetched by the presenter's queryInviteUser inside a
 * SmartRefreshLayout-wrapped RecyclerView. The first visible moment and pull-to-refresh load page
 * 1, and load-more requests the current mPageNo. The presenter reports back through onDataList and
 * then onDataLoaded. That order matters because onDataList reads mPageNo to decide between
 * replacing and appending, and onDataLoaded then advances it.
 */
package com.zalredor.clockreminder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.InvitedListAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.UserInfoBean;
import com.zalredor.clockreminder.contract.IInvitedListActContract;
import com.zalredor.clockreminder.presenter.InvitedListActPresenterImpl;
import com.zalredor.clockreminder.utils.Utils;

import java.util.List;

public class InvitedListActivity extends AppBaseActivity<IInvitedListActContract.IPresenter>
        implements IInvitedListActContract.IView {

    private RecyclerView rvList;
    private InvitedListAdapter mAdapter;
    private SmartRefreshLayout xRefreshView;

    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh, and advances only after a
     * successful load, so a failed load-more retries the same page.
     */
    private int mPageNo;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invited_list;
    }

    @Override
    protected void initVariables() {
        mPageNo = 1;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        initTopTitle();
        initRecycleView();
        initRefreshView();
    }

    @Override
    protected IInvitedListActContract.IPresenter createPresenter() {
        return new InvitedListActPresenterImpl(this);
    }

    private void initTopTitle() {
        LinearLayout rl_Title = findViewById(R.id.rl_Title);
        rl_Title.setFitsSystemWindows(true);
        TextView title = findViewById(R.id.tv_TitleName);
        title.setText("邀请人列表");
        ImageView iv_Left = findViewById(R.id.iv_Left);
        iv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        rvList = findViewById(R.id.rv_list);
        mAdapter = new InvitedListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
        // The empty view appears whenever the adapter holds no rows, for example after page 1
        // returns nothing.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvList);
    }

    private void initRefreshView() {
        xRefreshView = findViewById(R.id.xrv_refresh_view);
        xRefreshView.setRefreshFooter(new ClassicsFooter(mContext));
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mPageNo is left unchanged here because onDataLoaded has already moved it to the
                // next page; after page 1 succeeds it is 2.
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes onDataList clear the old rows instead of appending to them.
                mPageNo = 1;
                loadData();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog("");
        loadData();
    }

    private void loadData(){
        getPresenter().queryInviteUser(mPageNo);
    }

    @Override
    public void onDataList(List<UserInfoBean> data) {
        // Page 1 replaces the contents. When page 1 is empty, the explicit notify is the only
        // refresh the view gets after clearing.
        if (mPageNo == 1) {
            mAdapter.getData().clear();
            if (Utils.isListEmpty(data)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        // An empty later page leaves the existing rows as they are.
        if (Utils.isListEmpty(data)) return;

        mAdapter.addData(data);
    }

    @Override
    public void onDataLoaded(boolean noMoreData, boolean success) {
        // Page 1 always finishes the refresh state, even on the first load. Later pages close
        // load-more and can disable it.
        if (mPageNo == 1) {
            xRefreshView.finishRefresh();
        } else {
            if(noMoreData)  xRefreshView.finishLoadMoreWithNoMoreData();
            else xRefreshView.finishLoadMore();
        }
        // If page 2 succeeds, mPageNo becomes 3; if it fails, it stays at 2.
        if (success) mPageNo++;
    }
}
