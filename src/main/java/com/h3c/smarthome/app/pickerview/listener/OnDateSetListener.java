/*
 * Callback interface through which the time picker dialog hands back the time the user confirmed.
 */
package com.h3c.smarthome.app.pickerview.listener;

import com.h3c.smarthome.app.pickerview.TimePickerDialog;

/**
 * Hears the time the user confirms in the picker, in milliseconds.
 */
public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
