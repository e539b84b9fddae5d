/*
 * A dialog anchored to the bottom of the screen where the user types the text to be spoken and
 * picks a speaker and a speed. They can preview the speech or confirm it. On confirm, SystemTTS
 * synthesizes the text with the chosen voice and speed. When the player reports a cached audio
 * path, moveAudio moves that file into the app's files directory and the dialog dismisses.
 * onDismiss is the single exit that reports mContent and mPath to the listener, whether the dialog
 * closed through success, empty text or the close icon. Instances must come from newInstance,
 * which supplies the listener and the default voice and speed.
 */
package com.zalredor.clockreminder.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUISeekBar;
import com.qmuiteam.qmui.widget.QMUISlider;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.TextWatcherAdapter;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.utils.SystemTTS;
import com.zalredor.clockreminder.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 *    Desc  : 自定义TTS
 */
public class TTSContentDialog extends AppBaseDlgFrag{

    private EditText etContent;
    private Button btnConfirm;
    private View ibtnPlayTest;
    private TextView tvVoiceTypeSel;
    private QMUISeekBar sbSpeed;
    private TextView tvSpeed;
    private ProgressBar pbLoadProgress;
    /**
     * Starts as the text given to newInstance and is overwritten with the edit box's text on
     * confirm or preview; onDismiss reports whatever it holds last.
     */
    private String mContent;
    private VoiceType mVoiceType;
    private VoiceSpeed mVoiceSpeed;
    private OnConfirmListener mConfirmListener;
    /**
     * Null until moveAudio runs; then either the moved file's absolute path or "" when the rename
     * failed.
     */
    private String mPath;

    /**
     * 播音人
     */
    public enum VoiceType{
        /**
         * The int is passed unchanged to SystemTTS.setVoice, and the label is what tvVoiceTypeSel
         * and the popup rows display.
         */
        VOICE_TYPE_Zhi_Yu(101001,"智瑜，情感女声"),
        VOICE_TYPE_Zhi_Ling(101002,"智聆，通用女声"),
        VOICE_TYPE_Zhi_Mei(101003,"智美，客服女声"),
        VOICE_TYPE_Zhi_Yun(101004,"智云，通用男声"),
        VOICE_TYPE_Zhi_Li(101005,"智莉，通用女声"),
        VOICE_TYPE_Zhi_Yan(101006,"智言，助手女声"),
        VOICE_TYPE_Zhi_Na(101007,"智娜，客服女声"),
        VOICE_TYPE_Zhi_Qi(101008,"智琪，客服女声"),
        VOICE_TYPE_Zhi_Yunn(101009,"智芸，知性女声"),
        VOICE_TYPE_Zhi_Hua(101010,"智华，通用男声"),
        VOICE_TYPE_Xiao_Yao(100510000,"智逍逍，阅读男声");

        VoiceType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        private int type;
        private String name;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 播音速度
     */
    public enum VoiceSpeed{
        /**
         * speedType runs from -2 to 2 in declaration order, so each constant's ordinal equals
         * speedType + 2. The slider relies on this: progress 0..4 indexes values() directly.
         * speedType, not the float, is what setVoice receives.
         */
        VOICE_SPEED_VERY_SLOW(-2,0.6f,"0.6倍"),
        VOICE_SPEED_SLOWDOWN(-1,0.8f,"0.8倍"),
        VOICE_SPEED_NORMAL(0,1.0f,"正常"),
        VOICE_SPEED_ACCELERATE(1,1.2f,"1.2倍"),
        VOICE_SPEED_VERY_FAST(2,1.5f,"1.5倍");

        VoiceSpeed(int speedType, float speed, String name) {
            this.speedType = speedType;
            this.speed = speed;
            this.name = name;
        }

        private int speedType;
        private float speed;
        private String name;

        public int getSpeedType() {
            return speedType;
        }

        public float getSpeed() {
            return speed;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnConfirmListener{
        void onConfirm(String content, String path);
    }

    /**
     * The only place the listener, voice and speed are set, because none of them is stored in the
     * arguments Bundle.
     */
    public static TTSContentDialog newInstance(String content, OnConfirmListener listener){
        TTSContentDialog dialog = new TTSContentDialog();
        dialog.mContent = content;
        dialog.mConfirmListener = listener;
        dialog.mVoiceType = TTSContentDialog.VoiceType.VOICE_TYPE_Zhi_Ling;
        dialog.mVoiceSpeed = TTSContentDialog.VoiceSpeed.VOICE_SPEED_ACCELERATE;
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_set_tts_content;
    }

    @Override
    protected void setupWindowAttr(View view) {
        super.setupWindowAttr(view);
        Window window = getDialog().getWindow();
        // Together these lines make the window full width and wrap its height, remove the default
        // background and padding, pin it to the bottom, and dim what lies behind it to half.
        window.getDecorView().setPadding(0,0,0,0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // A dialog the system re-creates has lost its listener, voice and speed, so it closes.
        if (mConfirmListener == null) {
            dismiss();
            return;
        }
        etContent = view.findViewById(R.id.et_UserName);
        btnConfirm = view.findViewById(R.id.btn_Login);
        ibtnPlayTest = view.findViewById(R.id.ibtn_PlayTest);
        pbLoadProgress = view.findViewById(R.id.pb_LoadProgress);
        tvVoiceTypeSel = view.findViewById(R.id.tv_VoiceTypeSel);
        sbSpeed = view.findViewById(R.id.sb_Volume);
        tvSpeed = view.findViewById(R.id.tv_VolumeNum);
        View.OnClickListener clickListener = createClickListener();
        btnConfirm.setOnClickListener(clickListener);
        ibtnPlayTest.setOnClickListener(clickListener);
        tvVoiceTypeSel.setOnClickListener(clickListener);
        view.findViewById(R.id.iv_CloseDialog).setOnClickListener(clickListener);

        // The watcher is registered before setText(mContent) so that the initial text already sets
        // the play button's visibility; empty text hides the button so a preview cannot start with
        // nothing to say.
        etContent.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)){
                    ibtnPlayTest.setVisibility(View.INVISIBLE);
                }else{
                    ibtnPlayTest.setVisibility(View.VISIBLE);
                }
            }
        });
        etContent.setText(mContent);
        tvVoiceTypeSel.setText(mVoiceType.getName());
        sbSpeed.setCallback(new QMUISlider.DefaultCallback() {
            @Override
            public void onProgressChange(QMUISlider seekBar, int progress, int progressFloat, boolean fromUser) {
                // The progress value is used as an index into values(), e.g. progress 3 gives
                // VOICE_SPEED_ACCELERATE and the label "1.2倍"; any progress outside 0..4 would
                // throw.
                mVoiceSpeed = VoiceSpeed.values()[progress];
                tvSpeed.setText(mVoiceSpeed.getName());
            }
        });
        // Four ticks divide the track into five positions, one per VoiceSpeed constant.
        sbSpeed.setTickCount(VoiceSpeed.values().length-1);
        sbSpeed.setClickToChangeProgress(true);
        // NORMAL has speedType 0, so progress 0 + 2 = 2 puts the thumb on the middle tick.
        sbSpeed.setCurrentProgress(VoiceSpeed.VOICE_SPEED_NORMAL.getSpeedType()+2);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        QMUIKeyboardHelper.showKeyboard(etContent, 300);
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_Login:
                        // Confirming with empty text closes the dialog without synthesis, so the
                        // listener receives the empty text together with mPath's current value.
                        mContent = etContent.getText().toString();
                        if (TextUtils.isEmpty(mContent)){
                            dismiss();
                        }else{
                            // The progress bar stays visible until either the exception handler or
                            // the cache-path callback hides it.
                            pbLoadProgress.setVisibility(View.VISIBLE);
                            // The voice must be set before playText, because the request uses
                            // whatever voice and speed SystemTTS holds at that moment.
                            SystemTTS.getInstance().setVoice(mVoiceType.getType(), mVoiceSpeed.getSpeedType());
                            SystemTTS.getInstance().playText(mContent, new TtsExceptionHandler() {
                                @Override
                                public void onRequestException(TtsException ttsException) {
                                    pbLoadProgress.setVisibility(View.INVISIBLE);
                                    showToast("语音播报设置失败");
                                }
                            }, new SystemTTS.QCloudPlayerCallbackAdapter(){
                                @Override
                                public void onTTSPlayAudioCachePath(String path) {
                                    super.onTTSPlayAudioCachePath(path);
                                    pbLoadProgress.setVisibility(View.INVISIBLE);
                                    // A failed move shows a toast and leaves the dialog open, so
                                    // the user can confirm again.
                                    if (moveAudio(path)){
                                        // onDismiss hands the text and the kept audio to the
                                        // listener.
                                        dismiss();
                                    }else{
                                        showToast("语音播报设置失败");
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.ibtn_PlayTest:
                        // A preview uses the same voice and speed but passes no player callback,
                        // so no audio file is moved and mPath is not touched; mContent is still
                        // updated.
                        mContent = etContent.getText().toString();
                        SystemTTS.getInstance().setVoice(mVoiceType.getType(), mVoiceSpeed.getSpeedType());
                        SystemTTS.getInstance().playText(mContent, new TtsExceptionHandler() {
                            @Override
                            public void onRequestException(TtsException ttsException) {
                                showToast("语音播报试听失败");
                            }
                        }, null);
                        break;
                    case R.id.iv_CloseDialog:
                        dismiss();
                        break;
                    case R.id.tv_VoiceTypeSel:
                        // If the keyboard is up, it is hidden first and the popup waits 200 ms,
                        // giving the keyboard time to close before the popup anchors to
                        // tvVoiceTypeSel.
                        int delayMillis = 0;
                        if (QMUIKeyboardHelper.isKeyboardVisible(mContext)){
                            QMUIKeyboardHelper.hideKeyboard(etContent);
                            delayMillis = 200;
                        }
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showVoiceTypeSelDialog();
                            }
                        }, delayMillis);
                        break;
                }
            }
        };
    }

    /**
     * Builds a 250 dp wide popup holding a list capped at 500 dp tall, with one row per VoiceType.
     * Tapping a row sets mVoiceType, updates the label and closes the popup; the selection only
     * takes effect on the next preview or confirm.
     */
    private void showVoiceTypeSelDialog(){
        BaseAdapter adapter = new BaseAdapter() {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            @Override
            public int getCount() {
                return VoiceType.values().length;
            }

            @Override
            public VoiceType getItem(int i) {
                return VoiceType.values()[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Recycled rows are fully rebound on every call, so the check mark always follows
                // mVoiceType and never a previous row's state.
                if (convertView == null){
                    convertView = inflater.inflate(R.layout.item_voice_type_list, null);
                }
                TextView tvNickname = convertView.findViewById(R.id.tv_Nickname);
                CheckBox cbChecked = convertView.findViewById(R.id.cb_Checked);
                VoiceType voiceType = getItem(i);
                tvNickname.setText(voiceType.getName());
                cbChecked.setChecked(mVoiceType == voiceType);
                return convertView;
            }
        };
        int popupWidth = Utils.dp2px(mContext, 250);
        int listHeight = Utils.dp2px(mContext, 500);
        final QMUIPopup popup = QMUIPopups.popup(mContext, popupWidth);
        ListView listView = new QMUIWrapContentListView(mContext, listHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VoiceType voiceType = (VoiceType) adapterView.getItemAtPosition(i);
                mVoiceType = voiceType;
                tvVoiceTypeSel.setText(voiceType.getName());
                popup.dismiss();
            }
        });
        listView.setDivider(null);
        int padding = Utils.dp2px(mContext, 10);
        listView.setPadding(0, padding, 0, padding);
        popup.view(listView);
        popup.preferredDirection(0);
        popup.shadow(true);
        popup.shadowElevation(Utils.dp2px(mContext,6),1f);
        popup.show(tvVoiceTypeSel);
    }

    /**
     * This moves the synthesized file into filesDir/TTSAudio under its original file name. If the
     * source is missing it returns false and leaves mPath unchanged. If renameTo fails it returns
     * false and mPath becomes "". On success mPath holds the new absolute path.
     */
    private boolean moveAudio(String path){
        File file = new File(path);
        if (!file.exists()){
            return false;
        }
        File audioFile = mContext.getFilesDir();
        if (!audioFile.exists()){
            audioFile.mkdir();
        }
        audioFile = new File(audioFile, "TTSAudio");
        if (!audioFile.exists()){
            audioFile.mkdir();
        }
        audioFile = new File(audioFile, file.getName());
        boolean result = file.renameTo(audioFile);
        if (result){
            mPath = audioFile.getAbsolutePath();
        }else{
            mPath = "";
        }
        return result;
    }

    /**
     * Writes the same target file as moveAudio but copies the bytes in 1 KB chunks and leaves the
     * source in place; any exception sets mPath to "" and returns false.
     */
    private boolean copyAudio(String path){
        File file = new File(path);
        if (!file.exists()){
            return false;
        }
        File audioFile = mContext.getFilesDir();
        if (!audioFile.exists()){
            audioFile.mkdir();
        }
        audioFile = new File(audioFile, "TTSAudio");
        if (!audioFile.exists()){
            audioFile.mkdir();
        }
        audioFile = new File(audioFile, file.getName());
        try {
            FileInputStream inputStream = new FileInputStream(file);
            FileOutputStream outputStream = new FileOutputStream(audioFile);
            byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
            int read = 0; // 用于判断流是够读取完，完了则不继续读取
            while ((read = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // mPath is assigned only after both streams are closed, so a failure partway through
            // leaves it as "".
            mPath = audioFile.getAbsolutePath();
        }catch (Exception e){
            mPath = "";
            return false;
        }
        return true;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mConfirmListener != null){
            mConfirmListener.onConfirm(mContent, mPath);
        }
    }

}
