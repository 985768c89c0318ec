package com.h3c.smarthome.app.pickerview.data;

/**
 * Picks which wheels the picker shows. Each name lists its fields from largest to smallest.
 */
public enum Type {

	ALL, // 年月日时分
	YEAR_MONTH_DAY, // 年月日
	HOURS_MINS, // 时分
	MONTH_DAY_HOUR_MIN, // 月日时分
	YEAR_MONTH, // 年月
	YEAR; // 年

}
