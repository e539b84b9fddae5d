// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter, written from this app's callers.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Load-more footer: a line of text telling the pull state, shown below the content while pulled
 * up. Set with SmartRefreshLayout.setRefreshFooter.
 */
public class ClassicsFooter extends LinearLayout {

    /** Minimum height, in dp; also the pull distance that triggers a load more. */
    private static final int MIN_HEIGHT_DP = 50;

    /** The state text. */
    private final TextView mTitleText;

    /** Whether the list has been told there is nothing more to load. */
    private boolean mNoMoreData = false;

    /** The last state shown. */
    private RefreshState mState = RefreshState.None;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_HEIGHT_DP,
                getResources().getDisplayMetrics()));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleText.setTextColor(0xFF666666);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onStateChanged(RefreshState.None);
    }

    /**
     * Shows the text for a load-more state; called by SmartRefreshLayout.
     */
    public void onStateChanged(RefreshState state) {
        mState = state;
        if (mNoMoreData) {
            mTitleText.setText("没有更多数据了");
            return;
        }
        switch (state) {
            case ReleaseToLoad:
                mTitleText.setText("释放立即加载");
                break;
            case Loading:
                mTitleText.setText("正在加载...");
                break;
            case LoadFinish:
                mTitleText.setText("加载完成");
                break;
            default:
                mTitleText.setText("上拉加载更多");
        }
    }

    /**
     * Switches the "no more data" text on or off; called by SmartRefreshLayout.
     */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        onStateChanged(mState);
    }
}
