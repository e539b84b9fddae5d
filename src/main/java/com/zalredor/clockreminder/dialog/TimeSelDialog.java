/*
 * A dialog with a 24-hour TimePicker preset to the hour and minute given to newInstance, which
 * vibrates briefly each time the time changes. The confirm button passes the picked time to the
 * listener, and the listener's return value decides whether the dialog closes. The close icon
 * dismisses without calling the listener. The listener and the time exist only in fields, so a
 * re-created dialog closes itself at once.
 */
package com.zalredor.clockreminder.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

/**
 *    Desc  : 闹钟调整时间对话框
 */
public class TimeSelDialog extends AppBaseDlgFrag{

    private TimePicker timePicker;
    private Button btnConfirm;
    private Vibrator mVibrator;
    private OnConfirmListener mOnConfirmListener;
    private int mHour;
    private int mMinute;

    public interface OnConfirmListener{
        /**
         * Returning false keeps the dialog open, for example to reject a time the caller does not
         * accept.
         */
        boolean onConfirm(int newHour, int newMinute);
    }

    public static TimeSelDialog newInstance(int hour, int minute, OnConfirmListener listener){
        TimeSelDialog dialog = new TimeSelDialog();
        dialog.mOnConfirmListener = listener;
        dialog.mHour = hour;
        dialog.mMinute = minute;
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_time_sel;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // A dialog the system re-creates has lost its listener and time, so it closes.
        if (mOnConfirmListener == null) {
            dismiss();
            return;
        }
        timePicker = view.findViewById(R.id.timePicker);
        btnConfirm = view.findViewById(R.id.btn_Comfirm);
        // The vibrator is fetched before initTimePicker, because the time-change listener uses it.
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        initTimePicker();
        View.OnClickListener clickListener = createClickListener();
        btnConfirm.setOnClickListener(clickListener);
        view.findViewById(R.id.iv_CloseDialog).setOnClickListener(clickListener);
    }

    private void initTimePicker(){
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                // API 26 and above use a single 50 ms pulse at default amplitude. Older versions
                // use a pattern: wait 50 ms, vibrate 50 ms, and -1 means no repeat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    mVibrator.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                }else{
                    mVibrator.vibrate(new long[]{50,50},-1);
                }
            }
        });
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.iv_CloseDialog:
                        dismiss();
                        break;
                    case R.id.btn_Comfirm:
                        if (mOnConfirmListener != null){
                            // The dialog dismisses only when the listener accepts the time.
                            if (mOnConfirmListener.onConfirm(timePicker.getCurrentHour(), timePicker.getCurrentMinute())){
                                dismiss();
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

}
