package com.zalredor.clockreminder.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * OnPageChangeListener适配器
 */
public class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * No-op callbacks, so subclasses override only the ones they need.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
