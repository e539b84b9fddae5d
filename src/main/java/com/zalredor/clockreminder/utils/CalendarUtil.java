package com.zalredor.clockreminder.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the device's time zone. Dates from the server are strings in
 * SERVER_FORMAT, e.g. "2024-05-01 08:30:00".
 */
public class CalendarUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats a millisecond timestamp, e.g. ("HH:mm", ts) gives "08:30".
     */
    public static String dateToString(String pattern, long timestamp) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * Reformats a server date string, e.g. ("2024-05-01 08:30:00", "yyyy-MM-dd HH:mm") gives
     * "2024-05-01 08:30". A string that does not parse is returned as it is.
     */
    public static String dateToString(String dateStr, String outPattern) {
        try {
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault()).parse(dateStr);
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return dateStr;
        }
    }

    /**
     * The millisecond timestamp of a server date string, or 0 when it is empty or does not parse.
     */
    public static long getTimestampByFormatStr(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault()).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
