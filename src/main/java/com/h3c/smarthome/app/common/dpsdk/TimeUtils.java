package com.h3c.smarthome.app.common.dpsdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the screens, and the bounds of a time's minute and day. All times are in
 * milliseconds, in the phone's time zone.
 */
public class TimeUtils {

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss", in the phone's time zone. */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** To the minute: "yyyy-MM-dd HH:mm". */
    public static String formatDateM(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** The day only: "yyyy-MM-dd". */
    public static String formatDateDay(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** The first millisecond of the time's minute. */
    public static long getMStart(long millis) {
        return millis - millis % 60000;
    }

    /** The last millisecond of the time's minute. */
    public static long getMEnd(long millis) {
        return getMStart(millis) + 59999;
    }

    /** The last millisecond of the time's day. */
    public static long getDateEnd(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
