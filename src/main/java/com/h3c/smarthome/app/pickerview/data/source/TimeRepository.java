/*
 * Answers the picker's bound questions from the config's min and max times; the dialog asks field
 * by field, from year down to minute, passing the values the larger wheels show. The min and max
 * objects are taken once at construction, while the default time is read from the config on each
 * call. The min side is checked through the chain of isMin methods, the max side through the
 * private isMaxDay.
 */
package com.h3c.smarthome.app.pickerview.data.source;

import com.h3c.smarthome.app.pickerview.config.PickerConfig;
import com.h3c.smarthome.app.pickerview.data.WheelCalendar;

import java.util.Calendar;

/**
 * The picker's bounds: a field is bounded by the earliest (latest) time only while every larger
 * field stands at that time's value; otherwise it spans its whole range.
 */
public class TimeRepository implements TimeDataSource {

    private final PickerConfig mPickerConfig;
    private final WheelCalendar mCalendarMin;
    private final WheelCalendar mCalendarMax;

    public TimeRepository(PickerConfig pickerConfig) {
        mPickerConfig = pickerConfig;
        mCalendarMin = pickerConfig.mMinCalendar;
        mCalendarMax = pickerConfig.mMaxCalendar;
    }

    @Override
    public WheelCalendar getDefaultCalendar() {
        return mPickerConfig.mCurrentCalendar;
    }

    @Override
    public int getMinYear() {
        return mCalendarMin.year;
    }

    @Override
    public int getMaxYear() {
        return mCalendarMax.year;
    }

    @Override
    public int getMinMonth(int year) {
        return isMinYear(year) ? mCalendarMin.month : 1;
    }

    @Override
    public int getMaxMonth(int year) {
        // Example: max 2024-06-20 18:45 gives months 1..6 in 2024 and 1..12 in any earlier year.
        return year == mCalendarMax.year ? mCalendarMax.month : 12;
    }

    @Override
    public int getMinDay(int year, int month) {
        return isMinMonth(year, month) ? mCalendarMin.day : 1;
    }

    @Override
    public int getMaxDay(int year, int month) {
        // Only the max month itself is cut short; any other month falls through to its real
        // length.
        if (year == mCalendarMax.year && month == mCalendarMax.month) {
            return mCalendarMax.day;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The calendar is cleared and set to day 1 so only year and month decide the length:
        // February 2024 gives 29, February 2023 gives 28.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getMinHour(int year, int month, int day) {
        return isMinDay(year, month, day) ? mCalendarMin.hour : 0;
    }

    @Override
    public int getMaxHour(int year, int month, int day) {
        return isMaxDay(year, month, day) ? mCalendarMax.hour : 23;
    }

    @Override
    public int getMinMinute(int year, int month, int day, int hour) {
        return isMinHour(year, month, day, hour) ? mCalendarMin.minute : 0;
    }

    @Override
    public int getMaxMinute(int year, int month, int day, int hour) {
        // The max minute applies only on the max day and hour: with max 2024-06-20 18:45, hour 18
        // on that day allows 0..45, any other hour 0..59.
        return isMaxDay(year, month, day) && hour == mCalendarMax.hour ? mCalendarMax.minute : 59;
    }

    @Override
    public boolean isMinYear(int pYear) {
        return pYear == mCalendarMin.year;
    }

    @Override
    public boolean isMinMonth(int pYear, int pMonth) {
        return isMinYear(pYear) && pMonth == mCalendarMin.month;
    }

    @Override
    public boolean isMinDay(int pYear, int pMonth, int pDay) {
        return isMinMonth(pYear, pMonth) && pDay == mCalendarMin.day;
    }

    @Override
    public boolean isMinHour(int pYear, int pMonth, int pDay, int pHour) {
        // Each isMin check adds one field to the one above it, so isMinHour is true only when
        // year, month, day and hour all equal the min.
        return isMinDay(pYear, pMonth, pDay) && pHour == mCalendarMin.hour;
    }

    private boolean isMaxDay(int year, int month, int day) {
        return year == mCalendarMax.year && month == mCalendarMax.month && day == mCalendarMax.day;
    }
}
