// Stand-in for Tencent cloud TTS's TtsExceptionHandler, written from this app's callers.
package com.tencent.qcloudtts.callback;

import com.tencent.qcloudtts.exception.TtsException;

/**
 * Hears that a speech request failed.
 */
public interface TtsExceptionHandler {

    void onRequestException(TtsException exception);
}
