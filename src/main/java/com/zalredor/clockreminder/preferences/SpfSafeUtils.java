package com.zalredor.clockreminder.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings that must be readable before the user has agreed to the privacy terms, kept in a plain
 * SharedPreferences file apart from SpfUtils.
 */
public class SpfSafeUtils {

    private static final String FILE_NAME = "spf_safe";
    private static final String IS_SHOW_PROTOCOL_DLG = "is_show_protocol_dlg";

    private static SpfSafeUtils mInstance;

    private final SharedPreferences mSharedPreferences;

    private SpfSafeUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application context. Only the first call takes effect.
     */
    public static synchronized void init(Context context) {
        if (mInstance == null) {
            mInstance = new SpfSafeUtils(context.getApplicationContext());
        }
    }

    /**
     * Returns null until init has run.
     */
    public static synchronized SpfSafeUtils getInstance() {
        return mInstance;
    }

    /**
     * True until the user has agreed to the terms in the consent dialog.
     */
    public boolean isShowProtocolDlg() {
        return mSharedPreferences.getBoolean(IS_SHOW_PROTOCOL_DLG, true);
    }

    public void disableShowProtocolDlg() {
        mSharedPreferences.edit().putBoolean(IS_SHOW_PROTOCOL_DLG, false).apply();
    }
}
