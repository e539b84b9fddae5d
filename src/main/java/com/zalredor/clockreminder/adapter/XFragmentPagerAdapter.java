/*
 * Lets callers fetch a pager's already-created fragments from the FragmentManager by rebuilding
 * the tag that FragmentPagerAdapter gives each fragment it adds. Only the visible page's fragment
 * is resumed.
 */
package com.zalredor.clockreminder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 可按ViewPager位置获取已缓存Fragment的FragmentPagerAdapter
 */
public abstract class XFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;

    public XFragmentPagerAdapter(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = fm;
    }

    public Fragment getCacheItem(ViewPager pager) {
        // Returns null when the fragment for that position has not been added yet.
        return mFragmentManager.findFragmentByTag(makeFragmentName(pager.getId(), pager.getCurrentItem()));
    }

    public Fragment getCacheItem(ViewPager pager, int position) {
        return mFragmentManager.findFragmentByTag(makeFragmentName(pager.getId(), position));
    }

    private String makeFragmentName(int viewId, int position) {
        // Matches FragmentPagerAdapter's own tag: with the default item IDs, pager ID 5 and
        // position 2 give android:switcher:5:2.
        return "android:switcher:" + viewId + ":" + getItemId(position);
    }
}
