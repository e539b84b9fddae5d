// Stand-in for FlycoRoundView's RoundLinearLayout, written from this app's callers.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with a rounded background controlled through {@link #getDelegate()}. Usable from
 * XML; see {@link RoundViewDelegate} for the rv_ attributes.
 */
public class RoundLinearLayout extends LinearLayout {

    private final RoundViewDelegate mDelegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this, context, attrs);
    }

    /**
     * The background controller of this view.
     */
    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }
}
