package com.zalredor.clockreminder.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角轨道加圆形滑块，选中时滑块在右侧且轨道着色。Drawn entirely in code, so it needs no
 * resources. A tap toggles it like any CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    /**
     * Size used for wrap_content, in dp.
     */
    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;
    private static final int ANIM_DURATION_MS = 200;

    private static final int COLOR_TRACK_ON = Color.parseColor("#3D7EFF");
    private static final int COLOR_TRACK_OFF = Color.parseColor("#DCDCDC");
    private static final int COLOR_THUMB = Color.WHITE;
    private static final int COLOR_THUMB_BORDER = Color.parseColor("#1F000000");

    private Paint mPaint;
    private RectF mTrackRect;
    /**
     * Thumb place from 0 (off, left) to 1 (on, right).
     */
    private float mThumbFraction;
    private ValueAnimator mThumbAnimator;
    /**
     * Whether the next state change may animate; only setChecked(boolean, boolean) clears it.
     */
    private boolean mAnimateChange = true;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackRect = new RectF();
        // CompoundButton gets these from a style; with no style the view would ignore taps.
        setClickable(true);
        setFocusable(true);
        // The super constructor may already have set the checked state from XML.
        mThumbFraction = isChecked() ? 1f : 0f;
    }

    /**
     * 设置选中状态
     *
     * @param checked 是否选中
     * @param animate false moves the thumb at once, e.g. when a list row is bound
     */
    public void setChecked(boolean checked, boolean animate) {
        mAnimateChange = animate;
        setChecked(checked);
        mAnimateChange = true;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Called from the super constructor before this class's fields are set up.
        if (mPaint == null) {
            return;
        }
        float target = isChecked() ? 1f : 0f;
        if (mThumbAnimator != null) {
            mThumbAnimator.cancel();
            mThumbAnimator = null;
        }
        if (mAnimateChange && isAttachedToWindow() && isLaidOut() && mThumbFraction != target) {
            mThumbAnimator = ValueAnimator.ofFloat(mThumbFraction, target);
            mThumbAnimator.setDuration(ANIM_DURATION_MS);
            mThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mThumbFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mThumbAnimator.start();
        } else {
            mThumbFraction = target;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view is not drawn, so an unfinished animation just ends at its target.
        if (mThumbAnimator != null) {
            mThumbAnimator.cancel();
            mThumbAnimator = null;
            mThumbFraction = isChecked() ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(dp2px(DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize(dp2px(DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float contentWidth = right - left;
        float contentHeight = bottom - top;
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        // The track keeps the default 48:28 shape and is centred in whatever space it is given.
        float trackHeight = Math.min(contentHeight, contentWidth * DEFAULT_HEIGHT_DP / DEFAULT_WIDTH_DP);
        float trackWidth = trackHeight * DEFAULT_WIDTH_DP / DEFAULT_HEIGHT_DP;
        float trackLeft = left + (contentWidth - trackWidth) / 2;
        float trackTop = top + (contentHeight - trackHeight) / 2;
        mTrackRect.set(trackLeft, trackTop, trackLeft + trackWidth, trackTop + trackHeight);
        float radius = trackHeight / 2;

        int alpha = isEnabled() ? 255 : 128;

        // 轨道
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blendColor(COLOR_TRACK_OFF, COLOR_TRACK_ON, mThumbFraction));
        mPaint.setAlpha(alpha);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // 滑块
        float inset = trackHeight * 0.1f;
        float thumbRadius = radius - inset;
        float thumbMinX = mTrackRect.left + radius;
        float thumbMaxX = mTrackRect.right - radius;
        float thumbX = thumbMinX + (thumbMaxX - thumbMinX) * mThumbFraction;
        float thumbY = mTrackRect.centerY();
        mPaint.setColor(COLOR_THUMB);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Math.max(1f, inset / 3));
        mPaint.setColor(COLOR_THUMB_BORDER);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, mPaint);
    }

    private int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Mixes two colours channel by channel; fraction 0 gives from, 1 gives to.
     */
    private static int blendColor(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
