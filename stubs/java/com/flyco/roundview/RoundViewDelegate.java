// Stand-in for FlycoRoundView's RoundViewDelegate, written from this app's callers.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gives a view a rounded GradientDrawable background: fill colour, corner radius and stroke.
 *
 * <p>From XML it reads these attributes of the view, when the app declares them
 * (e.g. {@code <attr name="rv_backgroundColor" format="color"/>}): rv_backgroundColor
 * (color), rv_cornerRadius (dimension), rv_strokeWidth (dimension), rv_strokeColor (color).
 * With any of them, or once a colour is set in code, the drawable replaces the view's
 * android:background.
 */
public class RoundViewDelegate {

    private final View mView;
    private final GradientDrawable mDrawable = new GradientDrawable();

    private int mBackgroundColor = 0;
    private float mCornerRadius = 0;
    private int mStrokeWidth = 0;
    private int mStrokeColor = 0;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        mView = view;
        // Without rv_ attributes the view keeps its XML background until a colour is set.
        if (attrs != null && readAttributes(context, attrs)) {
            apply();
        }
    }

    /**
     * Reads the rv_ attributes by name, resolving each through the attribute's own id.
     *
     * @return whether any was found
     */
    private boolean readAttributes(Context context, AttributeSet attrs) {
        boolean found = false;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (!"rv_backgroundColor".equals(name) && !"rv_cornerRadius".equals(name)
                    && !"rv_strokeWidth".equals(name) && !"rv_strokeColor".equals(name)) {
                continue;
            }
            int attrId = attrs.getAttributeNameResource(i);
            if (attrId == 0) {
                continue;
            }
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{attrId});
            if ("rv_backgroundColor".equals(name)) {
                mBackgroundColor = ta.getColor(0, mBackgroundColor);
            } else if ("rv_cornerRadius".equals(name)) {
                mCornerRadius = ta.getDimension(0, mCornerRadius);
            } else if ("rv_strokeWidth".equals(name)) {
                mStrokeWidth = ta.getDimensionPixelSize(0, mStrokeWidth);
            } else {
                mStrokeColor = ta.getColor(0, mStrokeColor);
            }
            ta.recycle();
            found = true;
        }
        return found;
    }

    /**
     * Sets the fill colour; 0 makes the fill transparent.
     */
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        apply();
    }

    /**
     * Puts the drawable, with the current values, behind the view.
     */
    private void apply() {
        mDrawable.setColor(mBackgroundColor);
        mDrawable.setCornerRadius(mCornerRadius);
        mDrawable.setStroke(mStrokeWidth, mStrokeColor);
        // The drawable redraws itself on changes once it is the background.
        if (mView.getBackground() != mDrawable) {
            mView.setBackground(mDrawable);
        }
    }
}
