// Stand-in for Tencent cloud TTS's TtsException, written from this app's callers.
package com.tencent.qcloudtts.exception;

/**
 * A speech request that could not be served.
 */
public class TtsException extends Exception {

    public TtsException(String message) {
        super(message);
    }
}
