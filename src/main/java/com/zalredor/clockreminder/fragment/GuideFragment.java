/*
 * One page of the first-run guide, chosen by a position passed in the arguments bundle. Four
 * parallel arrays give each page its background, main image, title and hint. In onCreate the
 * position is wrapped by the page count. setupView then fills the views from the arrays and starts
 * the main image if it is a frame animation. Only the last page shows the enter button, and that
 * button uses the listener from setOnStepClickListener, which must be set before the view is
 * created for the click to have any effect.
 */
package com.zalredor.clockreminder.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalredor.clockreminder.R;

/**
 * 新手引导页布局Fragment
 */
public class GuideFragment extends Fragment {

    private static final String BUNDLE_ARG_POSITION = "bundle_arg_position";

    // 新手引导页背景
    private static final int[] GUIDE_BG_RES_ID = new int[]{
            R.drawable.ic_guide_bg1, R.drawable.ic_guide_bg2, R.drawable.ic_guide_bg3,
            R.drawable.ic_guide_bg4
    };
    // 新手引导页主图
    private static final int[] GUIDE_CONTENT_RES_ID = new int[]{
            R.drawable.ic_guide_1, R.drawable.ic_guide_2, R.drawable.ic_guide_3,
            R.drawable.anim_auto_settings_guide
    };
    // 新手引导页 标题
    private static final String[] GUIDE_TITLES = new String[]{
            "一款基于位置提醒的APP", "事件自动记录", "提醒联动设置", "钉钉自动打卡"
    };
    // 新手引导页 提示语
    private static final String[] GUIDE_HINTS = new String[]{
            "上班下班，不再忘记打卡记录", "进出地点，有据可查", "除了提醒，我能做的，还可以更多",
            "解放双手，帮你操作"
    };

    private int mPosition = 0;
    private View.OnClickListener mOnStepClickListener;

    public GuideFragment() {
    }

    /**
     * The position is kept in the arguments rather than only in a field, so it survives the system
     * recreating the fragment.
     */
    public static GuideFragment newInstance(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Wrapping by the array length maps a larger position onto a page, e.g. 5 % 4 = 1
            // gives the second page. Without arguments, mPosition stays 0.
            mPosition = arguments.getInt(BUNDLE_ARG_POSITION) % GUIDE_CONTENT_RES_ID.length;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        setupView(view);
        return view;
    }

    /** 设置页面各组件属性 */
    private void setupView(View view) {
        ImageView ivGuideBg = view.findViewById(R.id.iv_guide_bg);
        ImageView ivGuidePage = view.findViewById(R.id.iv_guide_page);
        TextView tvGuideWord1 = view.findViewById(R.id.iv_guide_word1);
        TextView tvGuideWord2 = view.findViewById(R.id.iv_guide_word2);
        View btnGuideEnter = view.findViewById(R.id.btn_guide_enter);

        ivGuideBg.setImageResource(GUIDE_BG_RES_ID[mPosition]);
        ivGuidePage.setImageResource(GUIDE_CONTENT_RES_ID[mPosition]);
        // A frame animation shows only its first frame until start is called, so it is started as
        // soon as it is set.
        if (ivGuidePage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) ivGuidePage.getDrawable()).start();
        }
        tvGuideWord1.setText(GUIDE_TITLES[mPosition]);
        tvGuideWord2.setText(GUIDE_HINTS[mPosition]);

        // This compares against the last index of the image array, so with four pages only
        // position 3 wires up and shows the button. On other pages the button keeps its visibility
        // from the layout.
        if (mPosition == GUIDE_CONTENT_RES_ID.length - 1) {
            // 当前为最后一页时设置进入按钮并点击事件
            btnGuideEnter.setOnClickListener(mOnStepClickListener);
            btnGuideEnter.setVisibility(View.VISIBLE);
        }
    }

    public void setOnStepClickListener(View.OnClickListener onEnterClick) {
        this.mOnStepClickListener = onEnterClick;
    }

}
