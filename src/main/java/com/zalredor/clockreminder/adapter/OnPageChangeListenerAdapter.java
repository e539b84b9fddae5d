/*
 * Implements every ViewPager page-change callback as an empty method, so a subclass overrides only
 * the callbacks it needs.
 */
package com.zalredor.clockreminder.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * OnPageChangeListener适配器
 */
public class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
