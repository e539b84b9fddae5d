/*
 * Fires one reminder at a time: show records the reminder and the current time, may start an
 * automation flow, and then acts on each enabled notice type by posting a notification, showing a
 * floating view, vibrating or playing the ring preloaded in the constructor. The floating view is
 * shown at once when ProbationInvalidDialog.isProbationValid() passes; otherwise it is shown after
 * a delayed ad request. When that same check passes, show also applies the reminder's linked
 * ringer, volume, speech or audio and SMS settings, and a server upload is queued three seconds
 * later. One-shot reminders are then disabled in stored preferences. init must run before
 * getInstance, which returns null until then.
 */
package com.zalredor.clockreminder.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.ExpressAdInteractionListenerAdapter;
import com.zalredor.clockreminder.bean.BaseObjectBean;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxObserver;
import com.zalredor.clockreminder.service.TaskService;
import com.zalredor.clockreminder.utils.CalendarUtil;
import com.zalredor.clockreminder.utils.SystemTTS;
import com.zalredor.clockreminder.utils.Utils;
import com.zalredor.clockreminder.view.RemindFloatView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemindManager {

    private String AD_ID = "YOUR_AD_ID";

    /**
     * Volatile, so the double-checked locking in init publishes a fully constructed instance to
     * other threads.
     */
    private static volatile RemindManager instance = null;

    private Context mContext;

    private Vibrator mVibrator;

    private RemindFloatView mRemindFloatView;

    /**
     * The reminder and wall-clock millis from the latest show call; the same timestamp goes to the
     * notification, the floating view and the upload.
     */
    private RemindBean mCurrRemindBean;
    private long mCurrShowTimestamp;

    /**
     * mSoundId is the ring loaded once here; mAudioId is the user clip that playTTS replaces on
     * each firing.
     */
    private SoundPool mSoundPool;
    private int mSoundId;
    private int mAudioId;

    /**
     * Only the first call builds the singleton, so contexts passed on later calls are ignored.
     */
    public static void init(Context context) {
        if(instance == null) {
            synchronized (RemindManager.class) {
                if(instance == null) {
                    instance = new RemindManager(context);
                }
            }
        }
    }

    public static RemindManager getInstance() {
        return instance;
    }

    private RemindManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(16)
                .setAudioAttributes(audioAttributes)
                .build();

        // SoundPool loads asynchronously, so a play issued before this load finishes makes no
        // sound.
        mSoundId = mSoundPool.load(mContext, R.raw.notification_ring, 1);

        registerEvent();
    }

    /**
     * Synchronized, so two reminders firing together cannot interleave their writes to the current
     * reminder fields.
     */
    public synchronized void show(RemindBean remindBean) {

        mCurrRemindBean = remindBean;

        String showContent = remindBean.getShowContent();
        String showTitle = remindBean.getShowTitle();
        mCurrShowTimestamp = System.currentTimeMillis();

        String tip = "";
        boolean click = false;
        // startType 0 always asks for a click. 2 asks for a click only when the screen is on and
        // unlocked. Any other value starts the flow itself, e.g. startType 2 with the screen off
        // lands in the else branch.
        if(Utils.isListNotEmpty(remindBean.getLinkAutoTitles())){
            String json = Utils.convertObjectToJson(remindBean.getLinkAutoTitles());
            int startType = SpfUtils.getInstance().getAutoSettingsStartType();
            if(
                    startType == 0
                            || (startType == 2 && !Utils.isLockScreenOrScreenOff(mContext)))
            {// 指定点击，或延时模式且已亮屏时点击

                // 指定点击，提示
                tip = "(点击";

                // 点击
                click = true;
            }else {

                // 是否需要解锁
                if(Utils.isLockScreenOrScreenOff(mContext)){
                    // With the screen off but no lock set, the auto-start activity is still
                    // opened, only without a tip.
                    if(Utils.hasScreenLock(mContext)){
                        // 需解锁，提示用户
                        tip = "(解锁";
                    }

                    ActivityManager.gotoAutoStartActivity(mContext, json, 0);
                }else {

                    // 不需要解锁，可直接自动启动
                    TaskService.startDingAutoClick(mContext, json, 0);
                }

                click = false;
            }

            // Builds the suffix shown to the user. One title "X" gives "(点击开始X)", while several
            // titles get the generic flow text instead.
            if(!TextUtils.isEmpty(tip)){
                if(remindBean.getLinkAutoTitles().size() == 1){
                    tip += "开始"+remindBean.getLinkAutoTitles().get(0)+")";
                }else {
                    tip += "开始自动化流程)";
                }
            }
        }

        // Each notice type is tested on its own, so any combination of the four can fire for one
        // reminder.
        if(remindBean.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_NOTIFICATION)){
            NoticeManager.getInstance().showNotification(remindBean, mCurrShowTimestamp, click, 0, tip);
        }

        if(remindBean.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_DIALOG)){

            if(ProbationInvalidDialog.isProbationValid()) {
                // 展示内屏
                showRemindFloatView(remindBean, mCurrShowTimestamp, null, click, 0);
            }else {

                // 获取并展示广告
                loadFloatDialogAd(remindBean, mCurrShowTimestamp, remindBean.isEnter(), click, 0);
            }
        }

        if(remindBean.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_VIBRATE)){

            vibrate();
        }

        if(remindBean.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_SOUND)){

            // Full volume on both channels, priority 16, no loop and normal rate.
            mSoundPool.play(mSoundId, 1.0f, 1.0f, 16, 0, 1.0f);
        }

        // 执行联动设置
        if(ProbationInvalidDialog.isProbationValid()) {
            setLinkSettings(remindBean);
        }

        // 提醒事件上传云端
        uploadEvent(mCurrShowTimestamp, showTitle, showContent);

        // 执行后，如果仅执行一次的，直接取消
        if(remindBean.getRepeat() == 0){
            // Repeat 0 marks a one-shot reminder: it stays in the stored list but is switched off.
            disableRemind(remindBean.getId());
        }
    }

    private void loadFloatDialogAd(final RemindBean bean, final long timestamp, boolean onEnter, final boolean needClick, final int remainRetryCount){

        // The timer serves only as a delay before the ad request: 1 s when bean.isEnter() is true,
        // 3 s otherwise; onTick does nothing.
        CountDownTimer countDownTimer = new CountDownTimer(onEnter ? 1000:3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                AdManager.getInstance().loadFloatDialogAd(AD_ID, 300, new ExpressAdInteractionListenerAdapter() {
                    @Override
                    public void onAdClicked(View view, int i) {

                        // Clicking the ad closes the current floating view silently.
                        if(mRemindFloatView != null){
                            mRemindFloatView.dismissSilently();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {

                        // A rendered ad is embedded in the floating view.
                        showRemindFloatView(bean, timestamp, view, needClick, remainRetryCount);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {

                        // 加载失败，展示内屏
                        showRemindFloatView(bean, timestamp, null, needClick, remainRetryCount);
                    }
                });
            }
        };
        countDownTimer.start();
    }

    private void showRemindFloatView(RemindBean bean, long timestamp, View nativeAdView, boolean needClick, int remainRetryCount){
        // A fresh view is built for each display, and the field tracks only the newest one, which
        // is the one an ad click dismisses.
        mRemindFloatView = new RemindFloatView(mContext);

        // Only hour and minute of the showing time appear in the view.
        String date = CalendarUtil.dateToString("HH:mm", timestamp);

        mRemindFloatView.setRemindBean(bean, date, nativeAdView, needClick, remainRetryCount);
        mRemindFloatView.show();
    }

    /**
     * Stops at the first id match and writes the list back even when nothing matched.
     */
    private void disableRemind(long id){
        List<RemindBean> list = SpfUtils.getInstance().getRemindList();
        for (RemindBean remindBean : list) {
            if(remindBean.getId() == id){
                remindBean.setEnable(false);
                break;
            }
        }

        SpfUtils.getInstance().setRemindList(list);
    }

    private void vibrate() {
        // The waveform alternates off and on starting with off, so this is three 100 ms pulses
        // over 600 ms; -1 means no repeat.
        long[] pattern = new long[]{100, 100, 100, 100, 100, 100};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mVibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }else {
            mVibrator.vibrate(pattern, -1);
        }
    }

    /**
     * 设置联动设置
     */
    private void setLinkSettings(RemindBean bean){

        // 联动静音
        if(bean.getLinkSetPhoneMode().isEnable()){

            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // The ringer mode is only written when it differs, and exceptions are swallowed so the
            // remaining linked settings still run.
            if(audioManager.getRingerMode() != bean.getLinkSetPhoneMode().getMode()){

                try {
                    audioManager.setRingerMode(bean.getLinkSetPhoneMode().getMode());
                }catch (Exception e){ }
            }
        }

        // 联动媒体音量
        if(bean.getLinkSetMediaVolSet().isEnable()){

            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            // FLAG_SHOW_UI makes the system volume panel appear as the level changes.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, bean.getLinkSetMediaVolSet().getVolume(), AudioManager.FLAG_SHOW_UI);
        }

        // 联动TTS
        if(bean.getLinkSetTTS().isEnable()){

            playTTS(bean.getLinkSetTTS());
        }

        // 联动短信
        if(bean.getLinkSetSms().isEnable()){

            // The SMS is sent only when both the number and the text are non-empty.
            if(
                    !TextUtils.isEmpty(bean.getLinkSetSms().getPhoneNum())
                            && !TextUtils.isEmpty(bean.getLinkSetSms().getContent())
            )
            sendMsg(bean.getLinkSetSms().getPhoneNum(), bean.getLinkSetSms().getContent());
        }
    }

    /**
     * 发送短信
     */
    private void sendMsg(String phoneNumber, String content){

        SmsManager smsManager = SmsManager.getDefault();
        // Long text is split into SMS-sized parts sent one by one; a failure on one part does not
        // stop the rest.
        List<String> contents = smsManager.divideMessage(content);
        for (String s : contents) {
            try {
                smsManager.sendTextMessage(phoneNumber, null, s, null, null);
            }catch (Exception e){}
        }
    }

    /**
     * 播放TTS
     */
    private void playTTS(RemindBean.LinkSetTTS linkSetTTS){

        String path = linkSetTTS.getAudioPath();
        String content = linkSetTTS.getContent();
        File file = null;
        if(!TextUtils.isEmpty(path)){
            file = new File(path);
        }

        // An existing audio file takes precedence; the text is spoken only when there is no such
        // file.
        if(file != null && file.exists()){

            // The listener is replaced on each call and plays whichever sample finishes loading
            // next, at priority 15, just below the ring.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                    soundPool.play(sampleId, 1.0f, 1.0f, 15, 0, 1.0f);
                }
            });

            // The clip of the last firing is released first, so the pool holds one clip at most.
            mSoundPool.unload(mAudioId);
            mAudioId = mSoundPool.load(path, 1);
        }else if(!TextUtils.isEmpty(content)) {

            // Speech starts in onComplete, 500 ms after the reminder fires.
            Observable<Long> tts = Observable.timer(500, TimeUnit.MILLISECONDS);
            tts.subscribe(new RxObserver<Long>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    super.onComplete();

                    SystemTTS.getInstance().playText(content, null, null);
                }
            });
        }
    }

    /**
     * 上传事件
     */
    private void uploadEvent(final long timeStamp, final String remindTitle, final String remindContent){

        // Without a passing check, nothing is uploaded.
        if(!ProbationInvalidDialog.isProbationValid()){
            return ;
        }

        // The token is read when the 3-second timer fires, not when the reminder shows; the
        // showing time is sent as a string next to the current upload time.
        Observable<Long> timer = Observable.timer(3, TimeUnit.SECONDS);
        timer.flatMap(new Function<Long, ObservableSource<BaseObjectBean<Object>>>() {
            @Override
            public ObservableSource<BaseObjectBean<Object>> apply(Long aLong) throws Exception {

                String token = SpfUtils.getInstance().getAccessToken();
                return RetrofitUtils.getSererApi().insertRemindEvent(token, timeStamp+"", remindTitle, remindContent, System.currentTimeMillis());
            }
        }).subscribe(new RxObserver<BaseObjectBean<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    private void registerEvent() {}
}
