/*
 * Supplies a default calendar and per-field bounds from year to minute; each bound takes the
 * larger fields as arguments, so callers fix year, month, day and hour in turn, and the isMin
 * queries test whether a chosen prefix is at its minimum.
 */
package com.h3c.smarthome.app.pickerview.data.source;

import com.h3c.smarthome.app.pickerview.data.WheelCalendar;

public interface TimeDataSource {
	
	public WheelCalendar getDefaultCalendar() ;

	public int getMinYear();

	public int getMaxYear();

	public int getMinMonth(int year);

	public int getMaxMonth(int year);

	public int getMinDay(int year, int month);

	public int getMaxDay(int year, int month);

	public int getMinHour(int year, int month, int day);

	public int getMaxHour(int year, int month, int day);

	public int getMinMinute(int year, int month, int day, int hour);
	
	public int getMaxMinute(int year, int month, int day, int hour);

	public boolean isMinYear(int pYear);

	public boolean isMinMonth(int pYear, int pMonth);

	public boolean isMinDay(int pYear, int pMonth, int pDay);

	public boolean isMinHour(int pYear, int pMonth, int pDay, int pHour);
}
