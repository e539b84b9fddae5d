/*
 * Lets the user pick which weekdays a reminder repeats on, using a bitmask passed in and returned
 * under INPUT_REPEAT. The mask is loaded from the intent, shown as seven checkboxes when the page
 * first becomes visible, and written back from the checkboxes only on back press. finish then
 * returns the mask as RESULT_OK on every exit path.
 */
package com.zalredor.clockreminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.RemindBean;

/**
 * 重复提醒配置页
 */

public class RepeatSettingsActivity extends AppBaseActivity{

    /**
     * The same key is used both to read the incoming mask and to return the result.
     */
    public static final String INPUT_REPEAT = "input_repeat";

    private CheckBox cbMonday, cbTuesday, cbWednesday,  cbThursday, cbFriday, cbSaturday, cbSunday;
    /**
     * Weekday bitmask. It defaults to 0 when the intent has no extra, so every box starts
     * unchecked.
     */
    private int mRepeat;


    @Override
    protected void initVariables() {
        mRepeat = getIntent().getIntExtra(INPUT_REPEAT, 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_repeat_settings;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTopTitle();

        cbMonday = findViewById(R.id.cb_Monday);
        cbTuesday = findViewById(R.id.cb_Tuesday);
        cbWednesday = findViewById(R.id.cb_Wednesday);
        cbThursday = findViewById(R.id.cb_Thursday);
        cbFriday = findViewById(R.id.cb_Friday);
        cbSaturday = findViewById(R.id.cb_Saturday);
        cbSunday = findViewById(R.id.cb_Sunday);

        // Tapping a day row only flips its checkbox. The mask is not touched until saveData runs.
        OnClickListener clickListener = createClickListener();
        findViewById(R.id.ll_Monday).setOnClickListener(clickListener);
        findViewById(R.id.ll_Tuesday).setOnClickListener(clickListener);
        findViewById(R.id.ll_Wednesday).setOnClickListener(clickListener);
        findViewById(R.id.ll_Thursday).setOnClickListener(clickListener);
        findViewById(R.id.ll_Friday).setOnClickListener(clickListener);
        findViewById(R.id.ll_Saturday).setOnClickListener(clickListener);
        findViewById(R.id.ll_Sunday).setOnClickListener(clickListener);
    }
    private void initTopTitle(){
        LinearLayout rlTitle = findViewById(R.id.rl_Title);
        rlTitle.setFitsSystemWindows(true);

        TextView tvRight = findViewById(R.id.tv_Right);
        tvRight.setText("仅提醒一次");
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the mask and finishes without calling saveData, so the result is 0
                // whatever boxes are checked.
                mRepeat = 0;
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_TitleName);
        ImageView ivLeft = findViewById(R.id.iv_Left);
        tvTitle.setText("重复提醒");
        ivLeft.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // Runs after initViews has bound the checkboxes, so setupData can set them from mRepeat.
        setupData();
    }

    private OnClickListener createClickListener(){
        return new OnClickListener(){

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.ll_Monday:
                        cbMonday.setChecked(!cbMonday.isChecked());
                        break;
                    case R.id.ll_Tuesday:
                        cbTuesday.setChecked(!cbTuesday.isChecked());
                        break;
                    case R.id.ll_Wednesday:
                        cbWednesday.setChecked(!cbWednesday.isChecked());
                        break;
                    case R.id.ll_Thursday:
                        cbThursday.setChecked(!cbThursday.isChecked());
                        break;
                    case R.id.ll_Friday:
                        cbFriday.setChecked(!cbFriday.isChecked());
                        break;
                    case R.id.ll_Saturday:
                        cbSaturday.setChecked(!cbSaturday.isChecked());
                        break;
                    case R.id.ll_Sunday:
                        cbSunday.setChecked(!cbSunday.isChecked());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // 每天对应一个位：周一为1，依次左移，周日为64
    private void setupData(){
        cbMonday.setChecked(isRepeat(RemindBean.REPEAT.MONDAY));
        cbTuesday.setChecked(isRepeat(RemindBean.REPEAT.TUESDAY));
        cbWednesday.setChecked(isRepeat(RemindBean.REPEAT.WEDNESDAY));
        cbThursday.setChecked(isRepeat(RemindBean.REPEAT.THURSDAY));
        cbFriday.setChecked(isRepeat(RemindBean.REPEAT.FRIDAY));
        cbSaturday.setChecked(isRepeat(RemindBean.REPEAT.SATURDAY));
        cbSunday.setChecked(isRepeat(RemindBean.REPEAT.SUNDAY));
    }

    private boolean isRepeat(int repeat){
        // A day counts as set if its mask shares any bit with mRepeat. For example, with a mask of
        // 4 and mRepeat of 5, 5 & 4 = 4, which is not 0, so the day is checked.
        return (mRepeat & repeat) != 0;
    }

    /**
     * Sets or clears the given bits to match isRepeat. For example, with mRepeat of 5, a mask of 4
     * and isRepeat false, the result is 5 & ~4 = 1. With isRepeat true it stays 5.
     */
    private void setRepeat(int repeat,boolean isRepeat){
        //添加重复
        mRepeat |= repeat;
        if(isRepeat){
            //标志重复
            mRepeat |= repeat;
        }else{
            //非重复
            mRepeat &= ~repeat;
        }
    }

    /**
     * Overwrites each of the seven day bits from its checkbox. Any other bits in the incoming mask
     * are kept.
     */
    private void saveData(){
        setRepeat(RemindBean.REPEAT.MONDAY, cbMonday.isChecked());
        setRepeat(RemindBean.REPEAT.TUESDAY, cbTuesday.isChecked());
        setRepeat(RemindBean.REPEAT.WEDNESDAY, cbWednesday.isChecked());
        setRepeat(RemindBean.REPEAT.THURSDAY, cbThursday.isChecked());
        setRepeat(RemindBean.REPEAT.FRIDAY, cbFriday.isChecked());
        setRepeat(RemindBean.REPEAT.SATURDAY, cbSaturday.isChecked());
        setRepeat(RemindBean.REPEAT.SUNDAY, cbSunday.isChecked());
    }

    @Override
    public void onBackPressed() {
        // saveData runs before super.onBackPressed. If that call leads to finish, the mask
        // returned there already matches the checkboxes.
        saveData();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK with the current mask, whether the page was left by back press,
        // by the top-right button, or by anything else that calls finish.
        Intent intent = new Intent();
        intent.putExtra(INPUT_REPEAT, mRepeat);
        this.setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected Object createPresenter() {
        // This page has no presenter.
        return null;
    }

}
