/*
 * Shows a router's Wi-Fi on/off timer and lets the user edit and send it. initWidget fetches the
 * WIFI_TIME configuration with a type 0 callback. On success the callback stores the entity in
 * wifiEntity and MemoryDataManager, then initWifiPage draws the times and the switch. The switch
 * sets wifiSet, and setTime opens a 24-hour picker that writes "HH:mm" text into the views.
 * saveSettings parses that text back into wifiEntity and sends it with a type 1 callback. A failed
 * save redraws the page from the entity held in MemoryDataManager. Pull-to-refresh repeats the
 * fetch.
 */
package com.h3c.smarthome.app.ui.route;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterWifiTimerEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.kymjs.kjframe.ui.BindView;

public class TimeSettingActivity extends AsyncActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(id = R.id.timesetting_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(id = R.id.timesetting_refresh_layout)
    SwipeRefreshLayout mSrfRefresh;
    @BindView(id = R.id.timesetting_ll_frame)
    LinearLayout mLlFrame;
    @BindView(click = true, id = R.id.timersetting_rl_starttime)
    RelativeLayout mRlStartTime;
    @BindView(click = true, id = R.id.timersetting_rl_finishtime)
    RelativeLayout mRlFinishTime;
    @BindView(click = true, id = R.id.timesetting_iv_apply)
    Button mIvApply;

    @BindView(id = R.id.timesetting_tv_starttime)
    TextView wifiStartTime;
    @BindView(id = R.id.timesetting_tv_finishtime)
    TextView wifiFinishTime;
    @BindView(click = true, id = R.id.timesetting_iv_setting)
    ImageView mIvTimerSwitch;

    /**
     * Null until the first successful fetch, so the switch and Apply clicks show a failure toast
     * instead of acting. saveSettings changes its status in place before sending it.
     */
    private DeviceEntity<RouterWifiTimerEntity> wifiEntity;
    /**
     * Mirrors the switch's selected state. True means the timer mode is sent as OPEN and the time
     * rows are enabled; false sends CLOSE.
     */
    private boolean wifiSet = true;

    /**
     * Last hour and minute seen by the open picker's change listener, used to detect the minute
     * wrapping between 59 and 0.
     */
    private int curHour;
    private int curMinute;

    public void setRootView() {
        setContentView(R.layout.aty_timesetting);
    }

    public void initData() {
        super.initData();
    }

    public void initWidget() {
        super.initWidget();
        initTopbar();
        BitmapUtil.setBgDrawable(mLlFrame, R.drawable.routersetting_bg_blue);
        // Both time rows start disabled and gray and only become active once a fetched config with
        // a mode other than CLOSE is drawn.
        mRlStartTime.setEnabled(false);
        mRlFinishTime.setEnabled(false);
        wifiStartTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_gray));
        wifiFinishTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_gray));
        // Type 0 marks the callback as a fetch; its result is handled in subSuccess or subFailed.
        ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.WIFI_TIME, new TimeSetSdkCallback(0));
        mSrfRefresh.setColorScheme(R.color.color_main_top_blue);
        mSrfRefresh.setOnRefreshListener(this);
    }

    private void initTopbar() {
        int layoutId = R.id.timesetting_tb_topbar;
        String title = getResources().getString(R.string.timesetting_title);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        this.setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    private void initWifiPage() {
        StringBuffer sbStart = new StringBuffer();
        DecimalFormat df = new DecimalFormat("00");
        // Does nothing while no entity or status has been fetched, so the page keeps its disabled
        // look. The "00" pattern pads each field, so hour 7 and minute 5 become "07:05".
        // saveSettings and setTime depend on this form when they split on ':'.
        if (null != wifiEntity && null != wifiEntity.getAttributeStatus()) {
            sbStart.append(df.format(wifiEntity.getAttributeStatus().getStartHour())).append(":")
                    .append(df.format(wifiEntity.getAttributeStatus().getStartMin()));
            wifiStartTime.setText(sbStart);
            StringBuffer sbEnd = new StringBuffer();
            sbEnd.append(df.format(wifiEntity.getAttributeStatus().getEndHour())).append(":")
                    .append(df.format(wifiEntity.getAttributeStatus().getEndMin()));
            wifiFinishTime.setText(sbEnd);
            // Only the CLOSE index counts as off; any other mode value is shown as on.
            if (wifiEntity.getAttributeStatus().getCtrlMode() == RouterWifiTimerEntity.WifiTimerCtrlModeEnum.CLOSE.getIndex()) {
                mIvTimerSwitch.setSelected(false);
                wifiSet = false;
                mRlStartTime.setEnabled(false);
                mRlFinishTime.setEnabled(false);
                wifiStartTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_gray));
                wifiFinishTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_gray));
            } else {
                wifiSet = true;
                mIvTimerSwitch.setSelected(true);
                mRlStartTime.setEnabled(true);
                mRlFinishTime.setEnabled(true);
                wifiStartTime.requestFocus();
                wifiStartTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_black));
                wifiFinishTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_black));
            }
        }
    }

    private void initPage() {
        this.initWifiPage();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.timesetting_iv_setting:
                if (wifiEntity == null) {
                    ViewInject.toast(this.getString(R.string.msg_route_cmd_failed));
                    break;
                }
                // Only the local UI and wifiSet change here; nothing reaches the router until
                // Apply is pressed.
                if (wifiSet) {
                    wifiSet = false;
                    mIvTimerSwitch.setSelected(false);
                    mRlStartTime.setEnabled(false);
                    mRlFinishTime.setEnabled(false);
                    wifiStartTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_gray));
                    wifiFinishTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_gray));
                } else {
                    wifiSet = true;
                    mIvTimerSwitch.setSelected(true);
                    mRlStartTime.setEnabled(true);
                    wifiStartTime.requestFocus();
                    mRlFinishTime.setEnabled(true);
                    wifiStartTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_black));
                    wifiFinishTime.setTextColor(getResources().getColor(R.color.routersetting_frag_title_black));
                }
                break;
            case R.id.timersetting_rl_starttime:
                setTime(wifiStartTime, true);
                break;
            case R.id.timersetting_rl_finishtime:
                setTime(wifiFinishTime, false);
                break;
            // Apply is refused with a toast while no configuration has been fetched.
            case R.id.timesetting_iv_apply:
                if (wifiEntity == null) {
                    ViewInject.toast(this.getString(R.string.msg_route_cmd_failed));
                    break;
                }
                saveSettings();
                break;
            default:
                break;
        }
    }

    private void saveSettings() {
        if (null != wifiEntity && null != wifiEntity.getAttributeStatus()) {
            if (wifiSet) {
                wifiEntity.getAttributeStatus().setCtrlMode(RouterWifiTimerEntity.WifiTimerCtrlModeEnum.OPEN.getIndex());
                String start = wifiStartTime.getText().toString();
                String finish = wifiFinishTime.getText().toString();
                // The check compares display strings, so "08:00" against "08:00" is rejected with
                // a toast, and nothing is sent.
                if (start.equals(finish)) {
                    ViewInject.toast(this.getString(R.string.msg_timesetting_start_and_end_issame));
                    return;
                }
                // Each string is split on ':'; for "22:30" this sets start hour 22 and start
                // minute 30. Any text that is not in HH:mm form would break the parse.
                wifiEntity.getAttributeStatus().setStartHour(Integer.valueOf(start.split(":")[0]));
                wifiEntity.getAttributeStatus().setStartMin(Integer.valueOf(start.split(":")[1]));
                wifiEntity.getAttributeStatus().setEndHour(Integer.valueOf(finish.split(":")[0]));
                wifiEntity.getAttributeStatus().setEndMin(Integer.valueOf(finish.split(":")[1]));
            } else {
                // When the timer is off only the mode changes, and the entity keeps its stored
                // times.
                wifiEntity.getAttributeStatus().setCtrlMode(RouterWifiTimerEntity.WifiTimerCtrlModeEnum.CLOSE.getIndex());
            }
            this.showProgressDialog(this.getString(R.string.wifirepeater_send_msg));
            // The same entity is passed to the callback, so a successful save caches exactly what
            // was sent.
            ServiceFactory.getCentrumService().setRouteConfiguration(wifiEntity, new TimeSetSdkCallback(1, wifiEntity));
        }
    }

    /**
     * et is the time view to read and update. start only selects the dialog title.
     */
    private void setTime(final TextView et, boolean start) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.dialog_timepicker, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        builder.setView(view);
        timePicker.setIs24HourView(true);
        String ts = et.getText().toString();
        // An empty field starts the picker at the current hour with minute 12; otherwise the
        // picker starts at the view's own HH:mm value.
        if (null == ts || ts.equals("")) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(12);
        } else {
            timePicker.setCurrentHour(Integer.valueOf(ts.split(":")[0]));
            timePicker.setCurrentMinute(Integer.valueOf(ts.split(":")[1]));
        }
        // Seeds the wrap tracking with the starting value, so the first change event has something
        // to compare against.
        curHour = timePicker.getCurrentHour();
        curMinute = timePicker.getCurrentMinute();
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // keep the hour unchanged when the minute wraps between 59 and 0
                if ((curMinute == 59) && (minute == 0)) {
                    // Example: curHour 10 and curMinute 59; the minute is scrolled to 0 and the
                    // picker moves to hour 11. The hour is set back to 10, and hourOfDay is
                    // corrected so the tracking stores 10.
                    if (hourOfDay != curHour) {
                        timePicker.setCurrentHour(curHour);
                        hourOfDay = curHour;
                    }
                } else if ((curMinute == 0) && (minute == 59)) {
                    if (hourOfDay != curHour) {
                        timePicker.setCurrentHour(curHour);
                        hourOfDay = curHour;
                    }
                }
                // Stored after any correction, so the next event compares against the value the
                // picker now shows.
                curHour = hourOfDay;
                curMinute = minute;
            }
        });
        // Stops the picker's child fields from taking focus, so the values change only through the
        // picker controls.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        et.requestFocus();
        builder.setTitle(start ? getString(R.string.timesetting_set_starttime) : getString(R.string.timesetting_set_endtime));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                DecimalFormat df = new DecimalFormat("00");
                // Reads the picker when the user confirms; hour 9 and minute 5 become "09:05".
                // Only confirming changes the view's text, while Cancel leaves it as it was.
                sb.append(df.format(timePicker.getCurrentHour()))
                        .append(":").append(df.format(timePicker.getCurrentMinute()));
                et.setText(sb);
                dialog.cancel();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.WIFI_TIME, new TimeSetSdkCallback(0));
    }

    /**
     * Type 0 handles a fetch and type 1 a save. dev is set only by the save constructor and is
     * what a successful save caches.
     */
    private class TimeSetSdkCallback extends CommonSdkCallBack {
        private int type;
        private DeviceEntity dev;

        public TimeSetSdkCallback(int type) {
            super(TimeSettingActivity.this);
            this.type = type;
        }

        public TimeSetSdkCallback(int type, DeviceEntity dev) {
            super(TimeSettingActivity.this);
            this.type = type;
            this.dev = dev;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            // Runs for both types, even though only a save shows the progress dialog.
            TimeSettingActivity.this.hideProgressDialog();
            if (type == 0) {
                if (mSrfRefresh != null && mSrfRefresh.isRefreshing()) {
                    mSrfRefresh.setRefreshing(false);
                }
                // Only a DeviceEntity whose status is a RouterWifiTimerEntity is accepted. Any
                // other result leaves the page unchanged, but the refresh spinner is still
                // stopped.
                if (null != crEny && crEny instanceof DeviceEntity<?>) {
                    DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
                    if ((devTemp != null) && (devTemp.getAttributeStatus() instanceof RouterWifiTimerEntity)) {
                        // The clone becomes the page's working entity and the cached route status,
                        // and the page is then redrawn from it.
                        wifiEntity = (DeviceEntity<RouterWifiTimerEntity>) devTemp.clone();
                        MemoryDataManager.updateRouteStatusToMap(wifiEntity);
                        initWifiPage();
                    }
                }
            } else if (type == 1) {
                // The page is not redrawn here because it already shows the values that were sent.
                MemoryDataManager.updateRouteStatusToMap(dev);
                ViewInject.toast(TimeSettingActivity.this.getString(R.string.msg_route_cmd_successed));
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            TimeSettingActivity.this.hideProgressDialog();
            if (type == 0) {
                ViewInject.toast(TimeSettingActivity.this.getString(R.string.msg_route_get_failed));
                if (mSrfRefresh != null && mSrfRefresh.isRefreshing()) {
                    mSrfRefresh.setRefreshing(false);
                }
            } else if (type == 1) {
                // Replaces the edited entity with the one cached in MemoryDataManager and redraws
                // the switch and times from it.
                wifiEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_TIME);
                initWifiPage();
                ViewInject.toast(TimeSettingActivity.this.getString(R.string.msg_route_cmd_failed));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the background set on mLlFrame in initWidget before the activity is torn down.
        BitmapUtil.bgDrawableRecycle(mLlFrame);
        super.onDestroy();
    }

}
