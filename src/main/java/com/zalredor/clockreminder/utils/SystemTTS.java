/*
 * Wraps one shared LongTextTtsController from the qcloudtts library for speaking text. init must
 * run before getInstance, which returns null until then. The constructor sets up the controller
 * with default voice settings, the setters change voice type and speed, and playText and stopSpeak
 * start and halt speech. QCloudPlayerCallbackAdapter gives no-op callbacks to extend.
 */
package com.zalredor.clockreminder.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;

public class SystemTTS {

    private LongTextTtsController mTtsController;

    private Context mContext;

    private static SystemTTS singleton;

    /**
     * Double-checked locking lets concurrent first calls build only one instance; later calls
     * ignore their context and return the existing one.
     */
    public static SystemTTS init(Context context) {
        if (singleton == null) {
            synchronized (SystemTTS.class) {
                if (singleton == null) {
                    singleton = new SystemTTS(context);
                }
            }
        }
        return singleton;
    }

    public static SystemTTS getInstance() {
        return singleton;
    }

    private SystemTTS(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity passed in.
        mContext = context.getApplicationContext();
        mTtsController = new LongTextTtsController();
        mTtsController.init(mContext,
                Long.valueOf(0L),
                "YOUR_SECRET_ID",
                "YOUR_SECRET_KEY");
        mTtsController.setVoiceSpeed(1);
        mTtsController.setVoiceType(1002);
        mTtsController.setVoiceVolume(5);
        mTtsController.setVoiceLanguage(1);
        mTtsController.setProjectId(0L);
    }

    public void setVoice(int voiceType,int voiceSpeed){
        mTtsController.setVoiceType(voiceType);
        mTtsController.setVoiceSpeed(voiceSpeed);
    }

    public void setVoiceType(int voiceType) {
        mTtsController.setVoiceType(voiceType);
    }

    public void setVoiceSpeed(int voiceSpeed) {
        mTtsController.setVoiceSpeed(voiceSpeed);
    }

    public void playText(final String text,TtsExceptionHandler ttsExceptionHandler, final QCloudPlayerCallback callback) {
        // Null or empty text is skipped silently, since TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(text)) {
            try {
                mTtsController.startTts(text, ttsExceptionHandler, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void stopSpeak() {
        if (mTtsController != null) {
            mTtsController.stop();
        }
    }

    /**
     * Empty implementations let callers override only the events they need.
     */
    public static class QCloudPlayerCallbackAdapter implements QCloudPlayerCallback{
        @Override
        public void onTTSPlayWait() {
        }

        @Override
        public void onTTSPlayStart() {
        }

        @Override
        public void onTTSPlayNext() {
        }

        @Override
        public void onTTSPlayText(String s, int i) {
        }

        @Override
        public void onTTSPlayResume() {
        }

        @Override
        public void onTTSPlayStop() {

        }

        @Override
        public void onTTSPlayEnd() {

        }

        @Override
        public void onTTSPlayProgress(String s, int i) {
        }

        @Override
        public void onTTSPlayAudioCachePath(String path){
            // Goes through LogUtils, so while its LOG flag is false this prints nothing.
            LogUtils.e("tts path:" + path);
        }
    }

}
