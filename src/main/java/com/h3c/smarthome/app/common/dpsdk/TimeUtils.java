package com.h3c.smarthome.app.common.dpsdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the screens.
 */
public class TimeUtils {

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss", in the phone's time zone. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
