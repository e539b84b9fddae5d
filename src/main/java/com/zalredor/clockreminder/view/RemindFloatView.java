/*
 * Shows a reminder card as a floating overlay window that the user can swipe away sideways or
 * upward, tap to close, or close through its buttons. show() checks overlay permission, fills a
 * reused card view through a view holder, then adds this view to the WindowManager on the first
 * call and only updates its layout on later calls. Attaching slides the content container in, and
 * onTouchEvent drags the card on one locked axis, then either animates it off-screen or springs it
 * back. Close paths go through showExitAnimation, which skips its slide-out when
 * mIsDismissedByUser is set and then removes the window; setRemindBean must run before show so the
 * holder has data to fill.
 */
package com.zalredor.clockreminder.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.service.TaskService;
import com.zalredor.clockreminder.utils.Utils;

/**
 * 提醒悬浮窗布局，支持左右/上滑消除
 */
public class RemindFloatView extends LinearLayout {
    private static final String TAG = RemindFloatView.class.getSimpleName();
    private Context mContext;
    private LinearLayout mRootView;
    private RemindBean mRemindBean;
    private LinearLayout mContentContainer;
    private View mStandardNotificationView;
    private String mTime;
    /**
     * Task id handed to TaskService when the open button is pressed.
     */
    private int mTaskId;
    /**
     * Together with a non-empty list of linked titles, decides whether the open button is shown.
     */
    private boolean mIsClickAuto;
    private GestureDetector mGestureDetector;
    private long mCurrentThemeId = -1;
    private int mCurrentPosition = 1;
    /**
     * Axis locks for one gesture: once either is set, the other axis cannot start until ACTION_UP
     * clears both.
     */
    private boolean isScrollX = false;
    private boolean isScrollY = false;
    /**
     * Raw screen coordinates at touch-down; moves are measured from here as total travel, not
     * per-event deltas.
     */
    private float mDownX;
    private float mDownY;
    private static final int HOR_SCROLL_MIN = 25;

    /**
     * Optional view placed in the card's ad frame; null hides that frame.
     */
    private View adView;
    private WindowManager mWindowManager;
    private PopupWindow mPopupWindow;
    /**
     * Read lazily on the first vertical drag and kept afterwards; removeY uses its negative as the
     * target offset.
     */
    private int mRootViewHeight;
    private WindowManager.LayoutParams mLayoutParams;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Records whether this view is in the WindowManager, choosing addView or updateViewLayout and
     * guarding removal.
     */
    private boolean mAlreadyAdded = false;
    private long mPressTime;

    // 是否消失是用户通过划屏操作为依据的
    private boolean mIsDismissedByUser = false;

    /**
     * Only stores the values; nothing is rendered until show() reaches setContentView.
     */
    public void setRemindBean(RemindBean remindBean, String time, View adView,boolean isClickAuto,int taskId) {
        this.mRemindBean = remindBean;
        this.mTime = time;
        this.mTaskId = taskId;
        this.mIsClickAuto = isClickAuto;
        this.adView = adView;
    }

    public RemindFloatView(Context context) {
        super(context);
        mContext = context;
        // Inflated without a parent, then added to this layout at full width and wrapped height.
        mRootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_float_notification_parent, null);
        mContentContainer = mRootView.findViewById(R.id.ll_content_container);
        addView(mRootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // For a Service context the WindowManager is fetched from its Application instead.
        if (mContext instanceof Service) {
            mWindowManager = (WindowManager) ((Service) mContext).getApplication().getSystemService(Context.WINDOW_SERVICE);
        } else {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        mDisplayMetrics = context.getResources().getDisplayMetrics();

        // Used only to detect taps; each callback except onSingleTapUp reports the event as
        // unhandled.
        mGestureDetector = new GestureDetector(null, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // mIsDismissedByUser is left as is, so after a fresh attach the tap closes the
                // card with the slide-out animation.
                dismiss();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        }, null);
    }


    /**
     * Inflates the middle-style card once and keeps its holder in the view tag; later calls reuse
     * the same view and only refill it.
     */
    private void setContentView() {
        BaseViewHolder viewHolder = null;
        if (mStandardNotificationView == null) {
            viewHolder = new MiddleViewHolder();
            View notifiView = LayoutInflater.from(mContext).inflate(R.layout.layout_float_notification_middle_style, mRootView, false);
            mStandardNotificationView = notifiView;
            viewHolder.bindView(notifiView);
            mStandardNotificationView.setTag(viewHolder);
        } else {
            viewHolder = (BaseViewHolder) mStandardNotificationView.getTag();
        }
        viewHolder.fillData(mRemindBean, mTime,adView);
        // Cleared first so the reused card is never added twice to the container.
        if (mContentContainer.getChildCount() > 0) {
            mContentContainer.removeAllViews();
        }
        mContentContainer.addView(mStandardNotificationView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Example: down, then a move of dx=5, dy=-60 locks the vertical axis and lifts the card 60px.
     * On release it leaves sideways if |dx|>200 with |dy|<25, or after any horizontal drag shorter
     * than 400ms; it leaves upward if |dx|<25 with dy<-40, or after any vertical drag shorter than
     * 400ms whatever its direction; otherwise both axes spring back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressTime = event.getEventTime();
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX() - mDownX;
                float moveY = event.getRawY() - mDownY;
                if ((Math.abs(moveX) < 20 && !isScrollX && Math.abs(moveY) > 20) || isScrollY) {
                    isScrollY = true;
                    moveYView(moveY);
                }
                if ((Math.abs(moveY) < 20 && !isScrollY && Math.abs(moveX) > 20) || isScrollX) {
                    isScrollX = true;
                    moveXView(moveX);
                }
                break;
            case MotionEvent.ACTION_UP:
                float sxUP = event.getRawX() - mDownX;
                float syUp = event.getRawY() - mDownY;
                long fingerStayTime = event.getEventTime() - mPressTime;
                if ((Math.abs(sxUP) > 200 && Math.abs(syUp) < 25) || (isScrollX && fingerStayTime < 400)) {
                    removeX(sxUP);
                } else if ((Math.abs(sxUP) < 25 && syUp < -40) || (isScrollY && fingerStayTime < 400)) {
                    removeY(-mRootViewHeight);
                } else {
                    restoreX();
                    restoreY();
                }
                isScrollX = false;
                isScrollY = false;
                break;
        }
        // Every event is also fed to the gesture detector, whose result becomes this method's
        // return value.
        return mGestureDetector.onTouchEvent(event);
    }

    // 回弹恢复
    private void restoreX() {
        // Fades back to full opacity and slides back to x=0 together over 500ms.
        ObjectAnimator oa = ObjectAnimator.ofFloat(mRootView, "alpha", 1.0f);//透明度变化
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mRootView, "translationX", 0);
        AnimatorSet as = new AnimatorSet();//创造动画的对象
        as.setDuration(500);
        as.playTogether(oa, oa2);
        as.start();
    }

    // 回弹恢复
    private void restoreY() {
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mRootView, "translationY", 0);
        oa2.setDuration(500);
        oa2.start();
    }

    private void moveXView(float moveX) {
        mRootView.setTranslationX(moveX);
        moveX = moveX > 0 ? moveX : -moveX;
        // Opacity falls with distance; on a 1080px-wide screen a 440px drag gives 1 - 440/880 =
        // 0.5.
        float alpha = 1 - (moveX / (mDisplayMetrics.widthPixels - 200));
        mRootView.setAlpha(alpha);
    }

    private void moveYView(float moveY) {
        if (mRootViewHeight == 0) {
            mRootViewHeight = mRootView.getHeight();
        }
        // The card cannot be pulled below its resting position, so downward drags keep
        // translationY at 0. moveY is the whole travel since touch-down.
        if (moveY >= 0) {
            mRootView.setTranslationY(0);
        } else {
            mRootView.setTranslationY(moveY);
        }
    }


    /**
     * Slides a full view width in the drag direction, then marks the close as user-made so the
     * exit slide-out is skipped.
     */
    private void removeX(float moveX) {
        mRootView.animate().translationX(moveX > 0 ? getWidth() : -getWidth())
                .setDuration(500)
                .setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsDismissedByUser = true;
                        dismiss();
                    }
                });
    }


    /**
     * The argument is used as the absolute translationY target, not as a delta.
     */
    private void removeY(float moveY) {
        mRootView.animate().translationY(moveY)
                .setDuration(500)
                .setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsDismissedByUser = true;
                        dismiss();
                    }
                });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-running show refills the card and, as the view is already added, calls
        // updateViewLayout with the params reapplied.
        show();
    }

    public void show() {
        // Without overlay permission nothing is shown and nothing is reported.
        if (QMUIDeviceHelper.isFloatWindowOpAllowed(mContext)) {
            showOutside();
        }
    }


    private void showOutside() {
        setContentView();
        // Clears any offset or fade left by an earlier swipe before the card is shown again.
        mRootView.setTranslationX(0);
        mRootView.setTranslationY(0);
        mRootView.setAlpha(1);

        if (mWindowManager != null) {
            try {
                if (mAlreadyAdded) {
                    mWindowManager.updateViewLayout(this, getFloatLayoutParams());
                } else {
                    WindowManager.LayoutParams layoutParams = getFloatLayoutParams();
                    layoutParams.type = getWindowManagerType();
                    mWindowManager.addView(this, layoutParams);
                    mAlreadyAdded = true;
                }
                mStandardNotificationView.invalidate();
            } catch (Throwable e) {
                Log.w(TAG, "Show SmsFloatView failed.", e);
            }
        }
    }

    private int getWindowManagerType() {
        int type;
        // From Android O the application overlay type is used, older versions use the system alert
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return type;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset on every attach so a swipe from an earlier showing does not skip the next exit
        // animation.
        mIsDismissedByUser = false;
        showEnterAnimation();
    }

    private void showEnterAnimation() {
        // Height is 0 before the first layout pass, so 280dp is used as the starting offset in
        // that case.
        int height = mContentContainer.getHeight();
        if (height == 0) {
            height = Utils.dp2px(mContext, 280);
        }
        mContentContainer.setTranslationY(height);
        mContentContainer.animate().translationY(0)
                .setListener(null)
                .start();
    }

    private void showExitAnimation() {
        // Not a user swipe: slide the content up by its own height, then remove the window once
        // that animation ends.
        if (!mIsDismissedByUser) {
            int height = -mContentContainer.getHeight();
            mContentContainer.animate().translationY(height)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            remove();
                        }
                    }).start();
        } else {
            remove();
        }
    }

    /**
     * Runs the same exit path as dismissSilently.
     */
    public void dismiss() {
        showExitAnimation();
    }

    public void dismissSilently() {
        showExitAnimation();
    }

    /**
     * A popup, when held, is dismissed and dropped; otherwise the window view is removed only if
     * it was added.
     */
    private void remove() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            if (mAlreadyAdded) {
                // Cleared before removal so a later show adds the view again rather than updating
                // it.
                mAlreadyAdded = false;
                if (mWindowManager != null) {
                    try {
                        mWindowManager.removeViewImmediate(this);
                    } catch (Exception e) {
                        Log.w(TAG, "Exception", e);
                    }
                }
            }
        }
    }


    /**
     * The first call builds the params with flags that keep the window unfocusable, let outside
     * touches through, lay it out in screen space and turn the screen on. Width, y and gravity are
     * overwritten on every call, so the card is full screen width and centred, whatever the first
     * call set.
     */
    private WindowManager.LayoutParams getFloatLayoutParams() {
        if (mLayoutParams == null) {
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            mLayoutParams.type = getWindowManagerType();
            mLayoutParams.width = mDisplayMetrics.widthPixels - 20;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mLayoutParams.x = 0;
            mLayoutParams.y = 10;
            mLayoutParams.format = PixelFormat.TRANSLUCENT;
        }
        mLayoutParams.width = mDisplayMetrics.widthPixels;
        mLayoutParams.y = 0;
        mLayoutParams.gravity = Gravity.CENTER;
        return mLayoutParams;
    }

    /**
     * Holds the card's common views and fills title, content, time and the optional ad frame.
     */
    class BaseViewHolder {
        SimpleDraweeView mIVIcon;
        TextView mTVContent;
        TextView mTVTitle;
        TextView mTVTime;
        FrameLayout flAdLayout;

        public void bindView(View v) {
            mIVIcon = v.findViewById(R.id.iv_notification_icon);
            mTVContent = v.findViewById(R.id.tv_notification_content);
            mTVTitle = v.findViewById(R.id.tv_notification_title);
            mTVTime = v.findViewById(R.id.tv_notification_time);
            // Looked up through mStandardNotificationView, which setContentView assigns before
            // calling bindView.
            flAdLayout = mStandardNotificationView.findViewById(R.id.fl_AdLayout);
        }

        public void fillData(RemindBean remindBean, String dateTimeString,View adView) {
            mTVTitle.setText(remindBean.getShowTitle());
            mTVContent.setText(remindBean.getShowContent());
            mTVTime.setText(dateTimeString);
            if(adView==null){
                flAdLayout.setVisibility(GONE);
            }else{
                // 重新显示时广告视图可能已在容器中
                flAdLayout.removeAllViews();
                flAdLayout.addView(adView);
                flAdLayout.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * Adds the open and cancel buttons and the divider between them to the common card.
     */
    private class MiddleViewHolder extends BaseViewHolder {

        Button btnDingOpen;
        View btnCancel,ivDivider;
        /**
         * Keeps the last serialized title list; a later fill without titles leaves it unchanged.
         */
        String json="[]";

        @Override
        public void bindView(View v) {
            super.bindView(v);
            btnDingOpen = v.findViewById(R.id.btn_DingOpen);
            btnCancel = v.findViewById(R.id.btn_Cannel);
            ivDivider = v.findViewById(R.id.iv_Divider);
            // Lets long reminder text scroll inside its TextView.
            mTVContent.setMovementMethod(ScrollingMovementMethod.getInstance());//如果不需要滚动就注释这行代码
        }

        @Override
        public void fillData(RemindBean remindBean, String dateTimeString,View adView) {
            super.fillData(remindBean, dateTimeString,adView);
            // The open button is shown only when auto-click was requested and linked titles
            // exist. Its label names the title only when there is exactly one.
            if(mIsClickAuto&&Utils.isListNotEmpty(remindBean.getLinkAutoTitles())){
                btnDingOpen.setVisibility(VISIBLE);
                ivDivider.setVisibility(VISIBLE);
                if(remindBean.getLinkAutoTitles().size()==1){
                    btnDingOpen.setText("开始" + remindBean.getLinkAutoTitles().get(0));
                }else{
                    btnDingOpen.setText("开始自动打卡");
                }
                // The serialized title list is what the open button passes to TaskService.
                json = Utils.convertObjectToJson(remindBean.getLinkAutoTitles());
            }else{
                btnDingOpen.setVisibility(GONE);
                ivDivider.setVisibility(GONE);
            }

            // Listeners are set again on every fill, so they always act on the current showing.
            btnCancel.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Clearing the flag makes the close play the slide-out animation, as for a
                    // tap.
                    mIsDismissedByUser = false;
                    dismiss();
                }
            });
            btnDingOpen.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Starts the auto-click task with the serialized titles and task id, then
                    // closes the card.
                    TaskService.startDingAutoClick(mContext,json,mTaskId);
                    mIsDismissedByUser = false;
                    dismiss();
                }
            });
        }
    }

}
