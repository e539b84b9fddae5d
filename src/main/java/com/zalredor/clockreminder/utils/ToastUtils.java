package com.zalredor.clockreminder.utils;

import android.widget.Toast;

import com.zalredor.clockreminder.MyApplication;

/**
 * Toasts on the application context, for code that has no screen at hand. A new toast cancels
 * the one still showing. Call on the main thread.
 */
public class ToastUtils {

    private static Toast sToast;

    public static void show(String text) {
        show(Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT));
    }

    /**
     * gravity is a Gravity value such as Gravity.CENTER; duration is Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void show(String text, int gravity, int duration) {
        Toast toast = Toast.makeText(MyApplication.getContext(), text, duration);
        toast.setGravity(gravity, 0, 0);
        show(toast);
    }

    private static void show(Toast toast) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = toast;
        sToast.show();
    }
}
