/*
 * Plain holder that the Builder fills and the dialog and TimeRepository read; only mType has a
 * default, ALL, and the other fields stay 0 or null until set.
 */
package com.h3c.smarthome.app.pickerview.config;

import com.h3c.smarthome.app.pickerview.data.Type;
import com.h3c.smarthome.app.pickerview.data.WheelCalendar;
import com.h3c.smarthome.app.pickerview.listener.OnDateSetListener;

/**
 * What the time picker shows: its wheels, their bounds and the time they start at, its colours,
 * and who hears the confirmed time. Colours are ARGB values, the wheel text size is in sp.
 */
public class PickerConfig {

    public Type mType = Type.ALL;
    public int mThemeColor;
    public int mWheelTVNormalColor;
    public int mWheelTVSelectorColor;
    public int mWheelTVSize;
    /**
     * TimeRepository keeps these two objects when it is made, so replacing them afterwards doesn't
     * reach a repository already built.
     */
    public WheelCalendar mMinCalendar;
    public WheelCalendar mMaxCalendar;
    /** Where the wheels stand when the picker is next shown. */
    public WheelCalendar mCurrentCalendar;
    public OnDateSetListener mCallBack;
}
