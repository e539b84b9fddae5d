// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout, written from this app's callers.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Layout around one content view. Pulling down when the content is at its top, past the header's
 * height, starts a refresh; pulling up when it is at its bottom, past the footer's height, starts
 * a load more. Each calls its listener, and the caller ends it with finishRefresh or
 * finishLoadMore.
 *
 * <p>In XML it takes one content child; a default {@link ClassicsHeader} is added after
 * inflation. Load more is turned on by {@link #setRefreshFooter}.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Share of the finger's travel that moves the content. */
    private static final float DRAG_RATE = 0.5f;

    /** Duration of the move back or to the refreshing position, in ms. */
    private static final long ANIMATION_DURATION = 250;

    private View mContent;
    private final ClassicsHeader mHeader;
    private ClassicsFooter mFooter;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mNoMoreData = false;
    private boolean mScrollContentWhenRefreshed = true;

    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadMoreListener mLoadMoreListener;

    private RefreshState mState = RefreshState.None;
    /** Current offset of the content: positive shows the header, negative the footer. */
    private float mSpinner = 0;
    private ValueAnimator mAnimator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    private float mDragStartSpinner;
    private boolean mDragging = false;
    private boolean mDraggingDown = false;
    /** The scrollable view under the finger, whose scroll position decides if a pull may start. */
    private View mScrollTarget;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new ClassicsHeader(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Uses the footer shown while pulling up, and turns load more on.
     */
    public void setRefreshFooter(ClassicsFooter footer) {
        mFooter = footer;
        mEnableLoadMore = true;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Listener for refreshes only.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Listener for both refreshes and load more.
     */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    /**
     * Allows or forbids pull to refresh.
     */
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    /**
     * Allows or forbids pull to load more.
     */
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /**
     * Whether the content may scroll while a refresh or load more runs.
     */
    public void setEnableScrollContentWhenRefreshed(boolean enabled) {
        mScrollContentWhenRefreshed = enabled;
    }

    /**
     * Starts a refresh as if the user had pulled, if refreshing is enabled and nothing runs.
     *
     * @return whether a refresh was started
     */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        beginRefresh();
        // The listener runs on the next turn of the main loop, not inside the caller's code.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    /**
     * Ends a running refresh.
     */
    public void finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return;
        }
        mHeader.onStateChanged(RefreshState.RefreshFinish);
        setState(RefreshState.None);
        animateSpinner(0);
    }

    /**
     * Ends a running load more.
     */
    public void finishLoadMore() {
        if (mState != RefreshState.Loading) {
            return;
        }
        if (mFooter != null) {
            mFooter.onStateChanged(RefreshState.LoadFinish);
        }
        setState(RefreshState.None);
        animateSpinner(0);
    }

    /**
     * Ends a running load more and stops further ones until the next refresh.
     */
    public void finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        if (mFooter != null) {
            mFooter.setNoMoreData(true);
        }
        finishLoadMore();
    }

    /**
     * Enters the refreshing state and shows the header. A new refresh starts paging over, so it
     * clears "no more data".
     */
    private void beginRefresh() {
        mNoMoreData = false;
        if (mFooter != null) {
            mFooter.setNoMoreData(false);
        }
        setState(RefreshState.Refreshing);
        animateSpinner(headerExtent());
    }

    /**
     * Records the state and shows it on the header or footer it belongs to. None is not shown,
     * so a finish text stays while the header or footer moves away.
     */
    private void setState(RefreshState state) {
        mState = state;
        switch (state) {
            case PullDownToRefresh:
            case ReleaseToRefresh:
            case Refreshing:
                mHeader.onStateChanged(state);
                break;
            case PullUpToLoad:
            case ReleaseToLoad:
            case Loading:
                if (mFooter != null) {
                    mFooter.onStateChanged(state);
                }
                break;
            default:
        }
    }

    private boolean isBusy() {
        return mState == RefreshState.Refreshing || mState == RefreshState.Loading;
    }

    /**
     * Pull distance that starts a refresh: the header's height.
     */
    private int headerExtent() {
        return mHeader.getMeasuredHeight();
    }

    /**
     * Pull distance that starts a load more: the footer's height. Asked for only with a footer.
     */
    private int footerExtent() {
        return mFooter.getMeasuredHeight();
    }

    /**
     * Moves content, header and footer by the offset.
     */
    private void setSpinner(float spinner) {
        mSpinner = spinner;
        mContent.setTranslationY(spinner);
        mHeader.setTranslationY(spinner);
        if (mFooter != null) {
            mFooter.setTranslationY(spinner);
        }
    }

    private void animateSpinner(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpinner((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isBusy()) {
            // While busy, either block the content or let it have the gesture.
            return !mScrollContentWhenRefreshed;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                mScrollTarget = findScrollTarget(mContent, ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isBusy()) {
            return !mScrollContentWhenRefreshed;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep it if a pull is possible.
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev.getY());
                }
                if (mDragging) {
                    moveSpinner(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards an edge the content
     * cannot scroll past.
     */
    private void tryStartDrag(float y) {
        float dy = y - mDownY;
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        View target = mScrollTarget != null ? mScrollTarget : mContent;
        if (dy > 0 && mEnableRefresh && !target.canScrollVertically(-1)) {
            mDraggingDown = true;
        } else if (dy < 0 && mEnableLoadMore && mFooter != null && !target.canScrollVertically(1)) {
            mDraggingDown = false;
        } else {
            return;
        }
        mDragging = true;
        mDragStartY = y;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // A pull that starts while the content is still moving back continues from there.
        mDragStartSpinner = mDraggingDown ? Math.max(0, mSpinner) : Math.min(0, mSpinner);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void moveSpinner(float y) {
        float offset = mDragStartSpinner + (y - mDragStartY) * DRAG_RATE;
        if (mDraggingDown) {
            offset = Math.max(0, offset);
            setSpinner(offset);
            setState(offset >= headerExtent() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            offset = Math.min(0, offset);
            setSpinner(offset);
            // With no more data the footer only says so; releasing loads nothing.
            setState(!mNoMoreData && -offset >= footerExtent()
                    ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            beginRefresh();
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mState == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            animateSpinner(-footerExtent());
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            }
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    /**
     * Finds the scrollable view under a point given in the coordinates of the view's parent.
     */
    private static View findScrollTarget(View view, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        float localX = x - view.getLeft() - view.getTranslationX();
        float localY = y - view.getTop() - view.getTranslationY();
        if (localX < 0 || localY < 0 || localX >= view.getWidth() || localY >= view.getHeight()) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView || view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findScrollTarget(group.getChildAt(i), localX + group.getScrollX(),
                        localY + group.getScrollY());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mContent.getMeasuredWidth() + padH, widthMeasureSpec);
        int height = resolveSize(mContent.getMeasuredHeight() + padV, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The content fills the layout; header and footer take its width and their own height.
        mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - padV), MeasureSpec.EXACTLY));
        int edgeWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int edgeHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(mHeader, edgeWidthSpec, edgeHeightSpec);
        if (mFooter != null) {
            measureChild(mFooter, edgeWidthSpec, edgeHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        // The header sits just above the top edge, the footer just below the bottom edge.
        mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        if (mFooter != null) {
            int bottom = getMeasuredHeight() - getPaddingBottom();
            mFooter.layout(left, bottom, left + mFooter.getMeasuredWidth(), bottom + mFooter.getMeasuredHeight());
        }
        // A refresh started before the first layout had no header height to move to.
        if (mAnimator == null || !mAnimator.isRunning()) {
            if (mState == RefreshState.Refreshing) {
                setSpinner(headerExtent());
            } else if (mState == RefreshState.Loading) {
                setSpinner(-footerExtent());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
