package com.zalredor.clockreminder.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animations for expanding and collapsing panels.
 */
public class AnimUtils {

    /**
     * Makes the view visible and animates its height from fromHeight to toHeight pixels.
     */
    public static void showViewHeightAnim(View view, int fromHeight, int toHeight, int duration) {
        view.setVisibility(View.VISIBLE);
        startHeightAnim(view, fromHeight, toHeight, duration, false);
    }

    /**
     * Animates the height from the current one down to toHeight pixels. At 0 the view ends GONE;
     * otherwise it stays visible, e.g. collapsed to one row.
     */
    public static void hideViewHeightAnim(View view, int toHeight, int duration) {
        startHeightAnim(view, view.getHeight(), toHeight, duration, toHeight == 0);
    }

    private static void startHeightAnim(final View view, int fromHeight, int toHeight, int duration,
                                        final boolean goneAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        if (goneAtEnd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
        animator.start();
    }
}
