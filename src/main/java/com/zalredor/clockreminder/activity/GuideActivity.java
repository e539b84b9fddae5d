/*
 * Full-screen first-run guide: a ViewPager holds four guide fragments, with a position dot that
 * slides along with the swipe and an indicator row that fades out on the last page. Each
 * fragment's step button opens the main activity, closes the guide and stores false for the
 * show-guide preference. No presenter is used.
 */
package com.zalredor.clockreminder.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.XFragmentPagerAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.fragment.GuideFragment;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.preferences.SpfUtils;

/**
 * describe: 引导页
 */
public class GuideActivity extends AppBaseActivity {
    private ViewPager mViewPager;
    private RelativeLayout mRLIndicator;
    private ImageView mPagePosIndicator;
    private final int PAGE_COUNT = 4;

    public GuideActivity() {
    }

    @Override
    protected void initVariables() {
        // Clears the base class's dialog-ad flag for this screen.
        mShowDialogAd = false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Drops the window's background drawable.
        getWindow().getDecorView().setBackground(null);
        mViewPager = findViewById(R.id.vp_guide_layout);
        mRLIndicator = findViewById(R.id.rl_indicator);
        mPagePosIndicator = findViewById(R.id.iv_page_pos_indicator);
        initViewPager();
    }

    @Override
    protected void setupBaseActivityOptions() {
        super.setupBaseActivityOptions();
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    private void initViewPager() {
        GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so every guide page stays built while swiping.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moving from page 2 to page 3 fades the indicator row twice as fast as the swipe:
                // an offset of 0.25 gives alpha 0.5, and the row is fully clear by halfway.
                // Swiping back from page 3 reports position 2 again, so the row reappears.
                if (position == 2) {
                    mRLIndicator.setAlpha(1 - positionOffset * 2);
                } else if (position == 3) {
                    mRLIndicator.setAlpha(0);
                }
                // The dot moves one step, margin plus dot size, per page: with a 10px margin and
                // an 8px dot, position 1 at offset 0.5 puts it 27px to the right.
                float translationX = (position + positionOffset) * (mRes.getDimensionPixelSize(R.dimen.guide_indicator_margin) +
                        mRes.getDimensionPixelSize(R.dimen.guide_indicator_size));
                mPagePosIndicator.setTranslationX(translationX);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide;
    }

    private class GuideAdapter extends XFragmentPagerAdapter {

        GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            GuideFragment fragment = GuideFragment.newInstance(position);
            // Navigation runs before the preference write, and finish removes the guide from the
            // back stack.
            fragment.setOnStepClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterNextActivity();
                    SpfUtils.getInstance().setShowGuideEnable(false);
                }
            });
            return fragment;
        }

        private void enterNextActivity() {
            enterMainActivity();
        }

        private void enterMainActivity() {
            ActivityManager.gotoMainActivity(mContext);
            finish();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

}
