/*
 * Shows a bottom-sheet dialog of up to five NumberPicker wheels (year, month, day, hour, minute)
 * and reports the chosen moment in milliseconds. Builder fills a PickerConfig and build() hands it
 * to a new dialog, which must hold it before the system creates the fragment. initView() picks the
 * visible wheels by the config's Type, seeds them from a TimeRepository and narrows each smaller
 * wheel through updateRanges(). Every wheel change reruns updateRanges(), and onClick() reads all
 * five wheels, hidden ones included.
 */
package com.h3c.smarthome.app.pickerview;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.pickerview.config.PickerConfig;
import com.h3c.smarthome.app.pickerview.data.Type;
import com.h3c.smarthome.app.pickerview.data.WheelCalendar;
import com.h3c.smarthome.app.pickerview.data.source.TimeDataSource;
import com.h3c.smarthome.app.pickerview.data.source.TimeRepository;
import com.h3c.smarthome.app.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * The app's time picker: a dialog at the bottom of the screen with a wheel for each field its type
 * shows (year, month, day, hour, minute), kept within the bounds of its config. OK hands the time
 * the wheels show, in milliseconds, to the config's callback and closes; Cancel only closes.
 */
public class TimePickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only by Builder.build(); null when the system recreates the fragment, which onCreate()
     * handles.
     */
    PickerConfig mPickerConfig;
    private TimeDataSource mRepository;
    /**
     * All five wheels are found and kept in range even when hidden, because onClick() reads each
     * of them.
     */
    private NumberPicker year, month, day, hour, minute;

    public PickerConfig getPickerConfig() {
        return mPickerConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by the system (the screen turned, the process restored): the config and its
        // callback belonged to the screen that is gone, so the picker closes instead of showing.
        if (mPickerConfig == null) {
            // With showsDialog off, no dialog is built, so onCreateDialog() and initView() never
            // read the null config.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, at a fixed height taken from a dimension resource.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.picker_dialog_height));
        window.setWindowAnimations(R.style.AnimationPicker);
        return dialog;
    }

    private View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.timepicker_layout, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        cancel.setTextColor(mPickerConfig.mThemeColor);
        sure.setTextColor(mPickerConfig.mThemeColor);

        mRepository = new TimeRepository(mPickerConfig);
        Type type = mPickerConfig.mType;
        // Visibility by type: YEAR shows only year, HOURS_MINS only hour and minute,
        // MONTH_DAY_HOUR_MIN all but year, YEAR_MONTH_DAY the three date wheels, and ALL all five.
        year = wheel(view, R.id.year, type != Type.HOURS_MINS && type != Type.MONTH_DAY_HOUR_MIN);
        month = wheel(view, R.id.month, type != Type.HOURS_MINS && type != Type.YEAR);
        day = wheel(view, R.id.day, type == Type.ALL || type == Type.YEAR_MONTH_DAY || type == Type.MONTH_DAY_HOUR_MIN);
        boolean time = type == Type.ALL || type == Type.HOURS_MINS || type == Type.MONTH_DAY_HOUR_MIN;
        hour = wheel(view, R.id.hour, time);
        minute = wheel(view, R.id.minute, time);

        // Fields are set from largest to smallest with updateRanges() between them, so each
        // wheel's bounds already match the larger values before its own value is set. With
        // wrapping off, a default outside those bounds is clamped to the nearest end.
        WheelCalendar current = mRepository.getDefaultCalendar();
        year.setMinValue(mRepository.getMinYear());
        year.setMaxValue(mRepository.getMaxYear());
        year.setValue(current.year);
        updateRanges();
        month.setValue(current.month);
        updateRanges();
        day.setValue(current.day);
        updateRanges();
        hour.setValue(current.hour);
        updateRanges();
        minute.setValue(current.minute);
        return view;
    }

    /** The wheel with this id, shown or not, its label in the normal colour and its numbers in the selected one. */
    private NumberPicker wheel(View view, int id, boolean shown) {
        // The picker's parent is its column, whose first child is taken to be the column's label.
        NumberPicker wheel = (NumberPicker) view.findViewById(id);
        ViewGroup column = (ViewGroup) wheel.getParent();
        column.setVisibility(shown ? View.VISIBLE : View.GONE);
        ((TextView) column.getChildAt(0)).setTextColor(mPickerConfig.mWheelTVNormalColor);
        // NumberPicker's text colour and size setters exist only from API 29, so older devices
        // keep the style's look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(mPickerConfig.mWheelTVSelectorColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerConfig.mWheelTVSize,
                    getResources().getDisplayMetrics()));
        }
        // Without wrapping, scrolling stops at the bounds and setValue() clamps instead of
        // wrapping.
        wheel.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus and opening the keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        });
        return wheel;
    }

    /** Bounds each smaller field by the values the larger ones show now. */
    private void updateRanges() {
        // Each value is read only after its own wheel's range is reset, so a clamped value feeds
        // the next bounds. For example, day 31 in a month changed to one of 30 days clamps to 30
        // before the hour bounds are asked for.
        int y = year.getValue();
        setRange(month, mRepository.getMinMonth(y), mRepository.getMaxMonth(y));
        int m = month.getValue();
        setRange(day, mRepository.getMinDay(y, m), mRepository.getMaxDay(y, m));
        int d = day.getValue();
        setRange(hour, mRepository.getMinHour(y, m, d), mRepository.getMaxHour(y, m, d));
        int h = hour.getValue();
        setRange(minute, mRepository.getMinMinute(y, m, d, h), mRepository.getMaxMinute(y, m, d, h));
    }

    /**
     * Orders the two calls so the minimum never passes the maximum in between. For example, a
     * range of 1..5 moving to 8..10 sets max 10 first and then min 8.
     */
    private static void setRange(NumberPicker wheel, int min, int max) {
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
    }

    @Override
    public void onClick(View v) {
        // Only OK with a callback reports a time; Cancel and OK both close the dialog.
        if (v.getId() == R.id.tv_sure && mPickerConfig.mCallBack != null) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes seconds and milliseconds, so the result is a whole minute.
            calendar.clear();
            // The wheels hold months from 1 while Calendar counts from 0, so month 3 becomes 2.
            // Hidden wheels still give their seeded values, such as the date under HOURS_MINS.
            calendar.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
            mPickerConfig.mCallBack.onDateSet(this, calendar.getTimeInMillis());
        }
        dismiss();
    }

    public static class Builder {
        /**
         * One config per builder: every build() hands this same object to its dialog.
         */
        private final PickerConfig mPickerConfig = new PickerConfig();

        public Builder setType(Type type) {
            mPickerConfig.mType = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mPickerConfig.mCallBack = listener;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mPickerConfig.mMinCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mPickerConfig.mMaxCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mPickerConfig.mCurrentCalendar = new WheelCalendar(millseconds);
            return this;
        }

        public Builder setThemeColor(int color) {
            mPickerConfig.mThemeColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mPickerConfig.mWheelTVNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mPickerConfig.mWheelTVSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            mPickerConfig.mWheelTVSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mPickerConfig = mPickerConfig;
            return dialog;
        }
    }
}
