// Stand-in for FlycoRoundView's RoundTextView, written from this app's callers.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a rounded background controlled through {@link #getDelegate()}. Usable from
 * XML; see {@link RoundViewDelegate} for the rv_ attributes.
 */
public class RoundTextView extends TextView {

    private final RoundViewDelegate mDelegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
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
