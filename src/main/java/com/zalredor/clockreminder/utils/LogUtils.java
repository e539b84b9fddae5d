/*
 * Thin wrappers over android.util.Log that tag each message with the calling class's simple name,
 * method and line number. Every public method checks the LOG flag first. Only when it is true does
 * the method build a tag through generateTag and forward to the matching Log level. With LOG
 * false, as set here, all of them do nothing.
 */
package com.zalredor.clockreminder.utils;

import android.util.Log;

import java.util.Locale;

public class LogUtils {


    /**
     * Master switch read by every logging method; being a static final false, it means no tag is
     * built and nothing reaches Log.
     */
    private static final boolean LOG = false;


    private static String generateTag() {

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // The fixed depth holds only when exactly one LogUtils method sits between generateTag and
        // the app code, so generateTag must not be called from deeper helpers.
        StackTraceElement caller = stackTraceElements[4];//[4]代表调用v(String msg)的上层函数

        String className =caller.getClassName();

        // Keeps the text after the last dot; a name without a package gives index -1 + 1 = 0 and
        // stays whole.
        className = className.substring(className.lastIndexOf('.') + 1);

        return String.format(Locale.getDefault(), "%s.%s(L:%d)",
                className, caller.getMethodName(), caller.getLineNumber());

    }

    public static void d(String message) {
        if (LOG) {
            String tag = generateTag();
            Log.d(tag, message);
        }
    }

    public static void d(String message, Throwable tr) {
        if (LOG) {
            String tag = generateTag();
            Log.d(tag, message, tr);
        }
    }

    public static void i(String message) {
        if (LOG) {
            String tag = generateTag();
            Log.i(tag, message);
        }
    }

    public static void i(String message, Throwable tr) {
        if (LOG) {
            String tag = generateTag();
            Log.i(tag, message, tr);
        }
    }

    public static void e(String message) {
        if (LOG) {
            String tag = generateTag();
            Log.e(tag, message);
        }
    }

    public static void e(String message, Throwable tr) {
        if (LOG) {
            String tag = generateTag();
            Log.e(tag, message, tr);
        }
    }

    /**
     * Logs only tr.toString(), so no stack trace is written, unlike the two-argument forms that
     * pass tr to Log.
     */
    public static void e(Throwable tr) {
        if (LOG) {
            String tag = generateTag();
            Log.e(tag, tr.toString());
        }
    }

    public static void w(String message) {
        if (LOG) {
            String tag = generateTag();
            Log.w(tag, message);
        }
    }

    public static void w(String message, Throwable tr) {
        if (LOG) {
            String tag = generateTag();
            Log.w(tag, message, tr);
        }
    }

    public static void w(Throwable tr) {
        if (LOG) {
            String tag = generateTag();
            Log.w(tag, tr.toString());
        }
    }

    public static void v(String message) {
        if (LOG) {
            String tag = generateTag();
            Log.v(tag, message);
        }
    }

    public static void v(String message, Throwable tr) {
        if (LOG) {
            String tag = generateTag();
            Log.v(tag, message, tr);
        }
    }


}
