/*
 * Shows a date-and-time picker dialog for choosing the begin or end of a time range. While the
 * user moves the pickers, onDateChanged rebuilds dateTime as yyyy-MM-dd HH:mm and shows it as the
 * dialog title. On Set, the choice is checked against otherDateTime so that begin stays strictly
 * before end. If the check passes, the TextView shows the value as time, newline, date, and the
 * static initTimeMap stores it under starttime or stoptime. dateTimePicKDialog is the entry point;
 * it inflates the pickers and calls init before any listener can fire.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

public class DateTimePickerUtils implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog ad;
    private String dateTime;
    private String initDateTime;
    private Activity activity;
    private SelectButton button;
    /**
     * The opposite end of the range, compared against the picked value on Set.
     */
    private String otherDateTime;
	/**
	 * Static, so the last confirmed begin and end times are shared across every instance.
	 */
	public static Map<String,String> initTimeMap = new HashMap<String,String>();

    public DateTimePickerUtils( Activity activity, String initDateTime, String otherDateTime, SelectButton button) {
        this.activity = activity;
        this.initDateTime = initDateTime;
        this.otherDateTime = otherDateTime;
        this.button = button;
    }
    public void init(DatePicker datePicker,TimePicker timePicker){
        Calendar calendar = Calendar.getInstance();
        // A given initDateTime must have the form y-M-d H:m, parsed by getCalendarByInintData;
        // otherwise the pickers start at the current time.
        if(initDateTime != null && !"".equals(initDateTime)){
            calendar = getCalendarByInintData(initDateTime);
        }else{
            initDateTime = calendar.get(Calendar.YEAR)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+" "
                    +calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
        }
        // Registers this object as the date listener; DatePicker and Calendar both count months
        // from zero.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        init(datePicker,timePicker);
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setOnTimeChangedListener(DateTimePickerUtils.this);
        final String set = activity.getString(R.string.setting);
        final String cancel = activity.getString(R.string.cancel);
        try {
            ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout).setPositiveButton(set, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean isVailed = false;
                    // For BEGIN_TIME the picked value is the begin and otherDateTime the end; for
                    // END_TIME the roles swap, so isVailedDate always receives the begin first.
                    if(button==SelectButton.BEGIN_TIME){
                        if(isVailedDate(dateTime,otherDateTime,button)){
                            isVailed = true;
                        }
                    }else{
                        if(isVailedDate(otherDateTime,dateTime,button)){
                            isVailed = true;
                        }
                    }
                    if(isVailed){
                        inputDate.setText(setFormatTime(dateTime));

                        if (button == SelectButton.BEGIN_TIME) {
							initTimeMap.put("starttime", dateTime);
                        } else {
							initTimeMap.put("stoptime", dateTime);
						}
                    }
                }

            }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        } catch (Exception e) {
            KJLoger.debug("DateTimePickerUtils exception " + e.getMessage());
        }
        // Computes dateTime from the pickers and sets the title even when the user changes
        // nothing, so Set has a value to check. It must run after ad is assigned because it calls
        // ad.setTitle.
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    //将yyyy-MM-dd HH:mm格式的时间转换成HH:mm\nyyyy-MM-dd的格式
    private String setFormatTime(String time){
        String str = new String();
        String[] subTime = time.split(" ");
        return subTime[1]+"\n"+subTime[0];
    }
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    /**
     * The parameters are ignored and the value is read from both pickers, which is why
     * onTimeChanged can pass null and zeros.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth(), timePicker.getCurrentHour(),timePicker.getCurrentMinute());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateTime = sdf.format(calendar.getTime());
        ad.setTitle(dateTime);
    }

    public enum SelectButton {
        BEGIN_TIME, END_TIME
    }

    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();
        String[] times = initDateTime.split(" ");
        String date = times[0];
        String time = times[1];

        String yearStr = date.split("-")[0];
        String monthStr = date.split("-")[1];
        String dayStr = date.split("-")[2];
        String hourStr = time.split(":")[0];
        String minuteStr = time.split(":")[1];

        int currentYear = Integer.valueOf(yearStr.trim()).intValue();
        // Calendar months are zero-based, so month 1 in the text becomes 0.
        int currentMonth = Integer.valueOf(monthStr.trim()).intValue() - 1;
        int currentDay = Integer.valueOf(dayStr.trim()).intValue();
        int currentHour = Integer.valueOf(hourStr.trim()).intValue();
        int currentMinute = Integer.valueOf(minuteStr.trim()).intValue();

        calendar.set(currentYear, currentMonth, currentDay, currentHour,
                currentMinute);
        return calendar;
    }
    
    /**
     * Both branches compare begin against end in the same order. Only the error message differs:
     * one says the begin is later than or equal to the end, the other that the end is earlier than
     * or equal to the begin.
     */
    public static boolean isVailedDate(String beginTime,String endTime,SelectButton button){
        boolean isVailed = false;
        int[] beginDates = AppUtil.getDateTime(beginTime);
        int[] endDates = AppUtil.getDateTime(endTime);

        String msg = null; 
        if(button==SelectButton.BEGIN_TIME){
            msg = "起始时间晚于或等于终止时间，请重新选择。";
            isVailed = compareDate(beginDates,endDates,msg);
        }else{
            msg = "终止时间早于或等于起始时间，请重新选择。";
            isVailed = compareDate(beginDates,endDates,msg);
        }
        return isVailed; 
    }
    
    /**
     * Compares the first five fields of the arrays from AppUtil.getDateTime in order, so both need
     * at least five entries. The first smaller begin field returns true, and the first larger one
     * shows msg and returns false. If all five match, the i == 4 branch shows msg and returns
     * false, so equal times are refused. For instance, begin ending in 10, 30 against end ending
     * in 10, 45 returns true at index 4.
     */
    private static boolean compareDate (int[] begintime,int[] endtime,String msg){
        boolean ret = false;
        for(int i = 0;i<=4;i++){
            if(begintime[i]>endtime[i]){
                ViewInject.toast(msg);
                break;
            }else if(begintime[i]<endtime[i]){
                ret = true;
                break;
            }else{
                if(i==4){
                    if(begintime[i]>endtime[i]){
                        ret = true;
                    }else{
                        ViewInject.toast(msg);
                    }
                    break;
                }
            }
        }
        return ret;
    }
}
