// Stand-in for FlycoRoundView's RoundTextView, written from this app's callers.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose background colour is set through {@link #getDelegate()}. Used from XML.
 */
public class RoundTextView extends TextView {

    private final RoundViewDelegate mDelegate;

    public RoundTextView(Context context, AttributeSet attrs) {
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
