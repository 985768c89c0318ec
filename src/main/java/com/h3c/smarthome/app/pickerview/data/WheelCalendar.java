/*
 * Fixes the fields once, at construction; seconds and milliseconds are dropped, and the public
 * fields can be changed freely afterwards.
 */
package com.h3c.smarthome.app.pickerview.data;

import java.util.Calendar;

/**
 * A time split into the fields the wheels show, in the phone's time zone; the month counts from 1.
 */
public class WheelCalendar {

    public int year, month, day, hour, minute;

    public WheelCalendar(long millseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        year = calendar.get(Calendar.YEAR);
        // Calendar counts January as 0, so it is stored here as 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }
}
