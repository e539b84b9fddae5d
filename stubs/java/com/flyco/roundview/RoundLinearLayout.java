// Stand-in for FlycoRoundView's RoundLinearLayout, written from this app's callers.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background colour is set through {@link #getDelegate()}. Used from XML.
 */
public class RoundLinearLayout extends LinearLayout {

    private final RoundViewDelegate mDelegate;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this);
    }

    /**
     * The background controller of this view.
     */
    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }
}
