/*
 * Callback contract for being told that the alarm list should be refreshed.
 */
package com.h3c.smarthome.app.ui.alarmmgr;

public interface AlarmChangeListener {

    public void alarmListRefresh();

}
