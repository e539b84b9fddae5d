// Stand-in for FlycoRoundView's RoundViewDelegate, written from this app's callers.
package com.flyco.roundview;

import android.view.View;

/**
 * Sets the background colour of a round view. The app's layouts give no corner radius or stroke
 * (no rv_ attributes), so the background is a plain fill of that colour.
 */
public class RoundViewDelegate {

    private final View mView;

    RoundViewDelegate(View view) {
        mView = view;
    }

    /**
     * Sets the fill colour, replacing the view's XML background; 0 makes the fill transparent.
     */
    public void setBackgroundColor(int backgroundColor) {
        mView.setBackgroundColor(backgroundColor);
    }
}
