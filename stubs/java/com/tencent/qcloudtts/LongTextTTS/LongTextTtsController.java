// Stand-in for Tencent cloud TTS's LongTextTtsController: hands speech to Android's own
// TextToSpeech engine instead of the cloud service.
package com.tencent.qcloudtts.LongTextTTS;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Speaks text through the device's TextToSpeech engine. When a player callback is given, the
 * speech is also written to an audio file whose path the callback receives. Each new text
 * replaces the one being spoken. Callbacks run on the main thread.
 */
public class LongTextTtsController {

    /** Speech rates of the speed steps -2 to 2. */
    private static final float[] RATES = {0.6f, 0.8f, 1.0f, 1.2f, 1.5f};

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Context mContext;
    private TextToSpeech mTts;
    /** The engine's init status, or null while it is still starting. */
    private Integer mInitStatus;
    /** A request waiting for the engine to start. */
    private Runnable mPending;

    private float mRate = 1.0f;
    private float mVolume = 1.0f;
    private int mVoiceType;
    private Locale mLocale = Locale.CHINESE;

    /** Number of the current request; engine events of older requests are ignored. */
    private int mSeq;
    private String mText;
    private File mFile;
    private TtsExceptionHandler mExceptionHandler;
    private QCloudPlayerCallback mCallback;

    /**
     * Starts the device engine. The cloud account arguments are not needed by it.
     */
    public void init(Context context, Long appId, String secretId, String secretKey) {
        mContext = context.getApplicationContext();
        mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mInitStatus = status;
                Runnable pending = mPending;
                mPending = null;
                if (pending != null) {
                    pending.run();
                }
            }
        });
        mTts.setOnUtteranceProgressListener(new Listener());
    }

    /**
     * Speed step from -2 (slowest) to 2 (fastest); 0 is the normal rate.
     */
    public void setVoiceSpeed(int speed) {
        mRate = RATES[Math.max(0, Math.min(RATES.length - 1, speed + 2))];
    }

    /**
     * Picks one of the engine's voices for the language: each voice type maps to the same voice
     * in the engine's list every time. Without such voices the engine's default is used.
     */
    public void setVoiceType(int voiceType) {
        mVoiceType = voiceType;
    }

    /**
     * Volume from 0 (silent) up to 5, the engine's full volume.
     */
    public void setVoiceVolume(int volume) {
        mVolume = Math.max(0f, Math.min(1f, volume / 5f));
    }

    /**
     * 1 speaks Chinese; any other value the device's language.
     */
    public void setVoiceLanguage(int language) {
        mLocale = language == 1 ? Locale.CHINESE : Locale.getDefault();
    }

    /**
     * The cloud project has no meaning for the device engine.
     */
    public void setProjectId(Long projectId) {
    }

    /**
     * Speaks the text, replacing any text being spoken. Failures go to the exception handler.
     */
    public void startTts(final String text, final TtsExceptionHandler handler,
                         final QCloudPlayerCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    startTts(text, handler, callback);
                }
            });
            return;
        }
        final int seq = ++mSeq;
        mText = text;
        mExceptionHandler = handler;
        mCallback = callback;
        mPending = null;
        if (callback != null) {
            callback.onTTSPlayWait();
        }
        if (speakNow(seq)) {
            return;
        }
        if (mInitStatus == null) {
            // The engine is still starting: try again once it is up.
            mPending = new Runnable() {
                @Override
                public void run() {
                    if (seq == mSeq && !speakNow(seq)) {
                        fail("语音引擎不可用");
                    }
                }
            };
        } else {
            fail("语音引擎不可用");
        }
    }

    /**
     * Stops speaking and drops a request still waiting for the engine.
     */
    public void stop() {
        mPending = null;
        if (mTts != null) {
            mTts.stop();
        }
    }

    /**
     * Hands the current text to the engine; false when the engine refuses it.
     */
    private boolean speakNow(int seq) {
        mTts.setLanguage(mLocale);
        mTts.setSpeechRate(mRate);
        Voice voice = pickVoice();
        if (voice != null) {
            mTts.setVoice(voice);
        }
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, mVolume);
        if (mTts.speak(mText, TextToSpeech.QUEUE_FLUSH, params, "speak-" + seq) != TextToSpeech.SUCCESS) {
            return false;
        }
        if (mCallback == null) {
            return true;
        }
        mFile = new File(mContext.getCacheDir(), "tts_" + seq + "_" + System.currentTimeMillis() + ".wav");
        return mTts.synthesizeToFile(mText, params, mFile, "file-" + seq) == TextToSpeech.SUCCESS;
    }

    private Voice pickVoice() {
        Set<Voice> all = mTts.getVoices();
        List<Voice> voices = new ArrayList<>();
        if (all != null) {
            for (Voice voice : all) {
                if (voice.getLocale().getLanguage().equals(mLocale.getLanguage())) {
                    voices.add(voice);
                }
            }
        }
        if (voices.isEmpty()) {
            return null;
        }
        Collections.sort(voices, new Comparator<Voice>() {
            @Override
            public int compare(Voice a, Voice b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return voices.get(Math.abs(mVoiceType % voices.size()));
    }

    private void fail(String message) {
        if (mExceptionHandler != null) {
            mExceptionHandler.onRequestException(new TtsException(message));
        }
    }

    /**
     * Passes engine events of the current request to the callbacks on the main thread.
     */
    private final class Listener extends UtteranceProgressListener {

        private void post(final String utteranceId, final Event event) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (utteranceId.endsWith("-" + mSeq)) {
                        event.on(utteranceId.startsWith("speak-"));
                    }
                }
            });
        }

        @Override
        public void onStart(String utteranceId) {
            post(utteranceId, new Event() {
                @Override
                public void on(boolean speech) {
                    if (speech && mCallback != null) {
                        mCallback.onTTSPlayStart();
                        mCallback.onTTSPlayText(mText, 0);
                    }
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            post(utteranceId, new Event() {
                @Override
                public void on(boolean speech) {
                    if (mCallback == null) {
                        return;
                    }
                    if (speech) {
                        mCallback.onTTSPlayEnd();
                    } else {
                        mCallback.onTTSPlayAudioCachePath(mFile.getAbsolutePath());
                    }
                }
            });
        }

        @Override
        public void onRangeStart(String utteranceId, final int start, int end, int frame) {
            post(utteranceId, new Event() {
                @Override
                public void on(boolean speech) {
                    if (speech && mCallback != null) {
                        mCallback.onTTSPlayProgress(mText, start);
                    }
                }
            });
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            post(utteranceId, new Event() {
                @Override
                public void on(boolean speech) {
                    if (speech && mCallback != null) {
                        mCallback.onTTSPlayStop();
                    }
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            post(utteranceId, new Event() {
                @Override
                public void on(boolean speech) {
                    fail(speech ? "语音播放失败" : "语音文件生成失败");
                }
            });
        }
    }

    /** An engine event for the current request. */
    private interface Event {
        void on(boolean speech);
    }
}
