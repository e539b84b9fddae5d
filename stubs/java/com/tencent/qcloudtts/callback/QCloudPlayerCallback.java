// Stand-in for Tencent cloud TTS's QCloudPlayerCallback, written from this app's callers.
package com.tencent.qcloudtts.callback;

/**
 * Events of the spoken text's playback, and the file the speech was written to. Called on the
 * main thread.
 */
public interface QCloudPlayerCallback {

    /** The text is queued for speaking. */
    void onTTSPlayWait();

    void onTTSPlayStart();

    /** Playback moved on to the next part of a long text. */
    void onTTSPlayNext();

    /** The part of the text being spoken, and its index. */
    void onTTSPlayText(String text, int index);

    void onTTSPlayResume();

    /** Playback was stopped before its end. */
    void onTTSPlayStop();

    void onTTSPlayEnd();

    /** The part of the text being spoken, and the position reached in it. */
    void onTTSPlayProgress(String text, int position);

    /** The speech has been written to this audio file. */
    void onTTSPlayAudioCachePath(String path);
}
