/*
 * Supplies the four main tabs to a ViewPager, mapping positions 0 to 3 to RemindFragment,
 * RecordFragment, AutoFragment and MyFragment.
 */
package com.zalredor.clockreminder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalredor.clockreminder.fragment.AutoFragment;
import com.zalredor.clockreminder.fragment.MyFragment;
import com.zalredor.clockreminder.fragment.RecordFragment;
import com.zalredor.clockreminder.fragment.RemindFragment;

/**
 * 主页Fragments适配器
 */
public class MainFragmentsAdapter extends XFragmentPagerAdapter {

    public MainFragmentsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, but FragmentPagerAdapter calls getItem only when
        // the manager does not already hold a fragment for that position.
        Fragment frag = null;
        switch (position) {
            case 0:
                frag = new RemindFragment();
                break;
            case 1:
                frag = new RecordFragment();
                break;
            case 2:
                frag = new AutoFragment();
                break;
            case 3:
                frag = new MyFragment();
                break;
            default :

        }
        return frag;
    }

    @Override
    public int getCount() {
        // Must match the cases above, because any position past 3 would make getItem return null.
        return 4;
    }
}
