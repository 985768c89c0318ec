/*
 * Drives a router's indicator-light screen. On start and on pull-to-refresh it requests two router
 * configurations, LED_SWITCH and LED_TIME. Their replies arrive asynchronously in
 * LightSdkCallback, which stores them in lightEntity and lightTimeEntity and redraws the switch
 * and time rows. The on/off switch is sent to the router as soon as it is tapped. The timer switch
 * and the start and finish times are only edited on screen, and the save button sends them. Times
 * move between the entity and the screen as two-digit "HH:mm" text in the two TextViews, and
 * saveSettings parses that text back. When a send fails, the callback reloads both entities from
 * MemoryDataManager and redraws.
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
import com.h3c.app.shome.sdk.entity.RouterLedTimerEntity;
import com.h3c.app.shome.sdk.entity.RouterLightEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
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

/**
 * 路由器页面-指示灯设置Activity
 *
 */
public class ApLightActivity extends AsyncActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * 时间选择器当前小时
     */
    private int curHour;

    /**
     * 时间选择器当前分钟
     */
    private int curMinute;

    /**
     * 指示灯设置
     */
    private DeviceEntity<RouterLightEntity> lightEntity;

    /**
     * 指示灯定时设置
     */
    private DeviceEntity<RouterLedTimerEntity> lightTimeEntity;

    /**
     * The night-light views are bound from the layout, but this activity's code only reads and
     * changes the indicator views.
     */
    @BindView(id = R.id.nightlight_ll_part)
    LinearLayout mLlNightLight;

    @BindView(id = R.id.aplight_ll_frame)
    LinearLayout mLlFrame;

    @BindView(id = R.id.aplight_refresh_layout)
    SwipeRefreshLayout mSrfRefresh;

    @BindView(id = R.id.aplight_tb_topbar)
    RelativeLayout mRlTopbar;

    /**
     * 指示灯switch
     */
    @BindView
    (id = R.id.indicator_iv_setting, click = true)
    ImageView mIvIndicatorlightSwitch;

    /**
     * 指示灯时间switch
     */
    @BindView
    (id = R.id.indicator_iv_timesetting, click = true)
    ImageView mIvIndicatorlightTimeSwitch;

    /**
     * Tapping these rows opens the time picker. They stay disabled while the timer is off, so they
     * cannot be tapped then.
     */
    @BindView
    (id = R.id.indicator_rl_starttime, click = true)
    RelativeLayout mRlIndicatorStartTime;
    @BindView
    (id = R.id.indicator_rl_finishtime, click = true)
    RelativeLayout mRlIndicatorFinishTime;
    @BindView(id = R.id.indicator_tv_starttime)
    TextView mTvIndicatorStartTime;
    @BindView(id = R.id.indicator_tv_finishtime)
    TextView mTvIndicatorFinishTime;

    @BindView(id = R.id.nightlight_tv_notes)
    TextView mTvNightlightNotes;

    @BindView
    (id = R.id.nightlight_iv_setting, click = true)
    ImageView mIvNightlightSwitch;

    @BindView
    (id = R.id.nightlight_iv_timesetting, click = true)
    ImageView mIvNightlightTimeSwitch;

    @BindView
    (id = R.id.nightlight_rl_starttime, click = true)
    RelativeLayout mRlNightlightStartTime;

    @BindView(id = R.id.nightlight_tv_starttime)
    TextView mTvNightlightStartTime;

    @BindView
    (id = R.id.nightlight_rl_finishtime, click = true)
    RelativeLayout mRlNightlightFinishTime;

    @BindView(id = R.id.nightlight_tv_finishtime)
    TextView mTvNightlightFinishTime;
    @BindView
    (id = R.id.aplight_btn_save, click = true)
    Button mBtnSave;
    /**
     * Whether the LED timer is on as the screen shows it. initLightTime sets it from the router's
     * ctrl mode, the timer switch flips it, and saveSettings reads it to choose OPEN or CLOSE.
     */
    private boolean apSet = true;
    private boolean nightLedSet = true;

    private boolean hasNight = false;

    @Override
    public void setRootView() {
        this.setContentView(R.layout.aty_aplight);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        BitmapUtil.setBgDrawable(mLlFrame, R.drawable.routersetting_bg_blue);
        this.initTopbar();
        // The time rows start disabled and grey. They are enabled only once LED_TIME arrives and
        // initLightTime finds the timer on.
        mRlIndicatorStartTime.setEnabled(false);
        mRlIndicatorFinishTime.setEnabled(false);
        mTvIndicatorStartTime.setTextColor(getResources().getColor(
                R.color.routersetting_frag_title_gray));
        mTvIndicatorFinishTime.setTextColor(getResources().getColor(
                R.color.routersetting_frag_title_gray));
        // Both reads use type 0, so their replies are told apart by the class of the attribute
        // status, not by the request that sent them. The two replies may arrive in either order.
        ServiceFactory
                .getCentrumService()
                .getRouteConfiguration(RouterTypeEnum.LED_SWITCH,
                        new LightSdkCallback(0));
        ServiceFactory
                .getCentrumService()
                .getRouteConfiguration(RouterTypeEnum.LED_TIME,
                        new LightSdkCallback(0));
        mSrfRefresh.setColorScheme(R.color.color_main_top_blue);
        mSrfRefresh.setOnRefreshListener(this);
    }

    /**
     * 初始化指示灯开关
     */
    private void initLightSwitch() {
        // Nothing happens until LED_SWITCH has loaded. After that, the switch shows off only when
        // the status reports CLOSE; a null status or any other mode shows it on.
        if (lightEntity != null && this.mIvIndicatorlightSwitch != null) {
            if (lightEntity.getAttributeStatus() != null
                    && lightEntity.getAttributeStatus().getLedMode() == RouterLightEntity.LedWorkStatusEnum.CLOSE
                    .getIndex()) {
                mIvIndicatorlightSwitch.setSelected(false);
            } else {
                mIvIndicatorlightSwitch.setSelected(true);
            }
        }
    }

    /**
     * 初始化指示灯定时设置界面
     */
    private void initLightTime() {
        StringBuffer sbStart = new StringBuffer();
        // Pads each number to two digits, so 7 hours and 5 minutes show as "07:05". This is the
        // form that saveSettings and setTime split on ':'.
        DecimalFormat df = new DecimalFormat("00");
        if (lightTimeEntity != null) {
            sbStart.append(
                    df.format(lightTimeEntity.getAttributeStatus()
                            .getStartHour())).append(":");
            sbStart.append(df.format(lightTimeEntity.getAttributeStatus()
                    .getStartMin()));
            mTvIndicatorStartTime.setText(sbStart);
            StringBuffer sbEnd = new StringBuffer();
            sbEnd.append(df.format(lightTimeEntity.getAttributeStatus()
                    .getEndHour())).append(":");
            sbEnd.append(df.format(lightTimeEntity.getAttributeStatus()
                    .getEndMin()));
            mTvIndicatorFinishTime.setText(sbEnd);
            // A CLOSE ctrl mode clears apSet and greys out and disables both time rows. Any other
            // mode sets apSet and enables the rows, so the screen always matches the loaded
            // entity.
            if (lightTimeEntity.getAttributeStatus().getCtrlMode() == RouterLedTimerEntity.LedCtrlModeEnum.CLOSE
                    .getIndex()) {
                this.mIvIndicatorlightTimeSwitch.setSelected(false);
                apSet = false;
                mRlIndicatorStartTime.setEnabled(false);
                mRlIndicatorFinishTime.setEnabled(false);
                mTvIndicatorStartTime.setTextColor(getResources().getColor(
                        R.color.routersetting_frag_title_gray));
                mTvIndicatorFinishTime.setTextColor(getResources().getColor(
                        R.color.routersetting_frag_title_gray));
            } else {
                this.mIvIndicatorlightTimeSwitch.setSelected(true);
                apSet = true;
                mRlIndicatorStartTime.setEnabled(true);
                mRlIndicatorFinishTime.setEnabled(true);
                mTvIndicatorStartTime.setTextColor(getResources().getColor(
                        R.color.routersetting_frag_title_black));
                mTvIndicatorFinishTime.setTextColor(getResources().getColor(
                        R.color.routersetting_frag_title_black));
            }
        }
    }

    /**
     * 初始化title
     */
    private void initTopbar() {
        int layoutId = R.id.aplight_tb_topbar;
        String title = getResources().getString(R.string.msg_aplight_title);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                    	ApLightActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Flips the picture and the led mode, setting 1 when the switch was on and 2 when it
            // was off, and sends lightEntity at once. If the send fails, subFailed reloads the
            // entities from MemoryDataManager and redraws the switch.
            case R.id.indicator_iv_setting:
                if (lightEntity == null) {
                    ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                    return;
                }
                if (mIvIndicatorlightSwitch.isSelected()) {
                    mIvIndicatorlightSwitch.setSelected(false);
                    lightEntity
                            .getAttributeStatus()
                            .setLedMode(1);
                } else {
                    mIvIndicatorlightSwitch.setSelected(true);
                    lightEntity
                            .getAttributeStatus()
                            .setLedMode(2);
                }
                ServiceFactory
                        .getCentrumService()
                        .setRouteConfiguration(
                                lightEntity,
                                new LightSdkCallback(1,
                                        lightEntity));
                break;
            // Only changes the screen and apSet; nothing is sent until save. The guard checks
            // lightEntity, and saveSettings does nothing while lightTimeEntity is null.
            case R.id.indicator_iv_timesetting:
                if (lightEntity == null) {
                    ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                    return;
                }
                if (apSet) {
                    mIvIndicatorlightTimeSwitch.setSelected(false);
                    apSet = false;
                    mRlIndicatorStartTime.setEnabled(false);
                    mRlIndicatorFinishTime.setEnabled(false);
                    mTvIndicatorStartTime.setTextColor(getResources().getColor(
                            R.color.gray));
                    mTvIndicatorFinishTime.setTextColor(getResources().getColor(
                            R.color.gray));
                } else {
                    mIvIndicatorlightTimeSwitch.setSelected(true);
                    apSet = true;
                    mRlIndicatorStartTime.setEnabled(true);
                    mRlIndicatorFinishTime.setEnabled(true);
                    mTvIndicatorStartTime.setTextColor(getResources().getColor(
                            R.color.black));
                    mTvIndicatorFinishTime.setTextColor(getResources().getColor(
                            R.color.black));
                }
                break;
            case R.id.indicator_rl_starttime:
                setTime(mTvIndicatorStartTime, true);
                break;
            case R.id.indicator_rl_finishtime:
                setTime(mTvIndicatorFinishTime, false);
                break;

            // Saving needs lightEntity to be loaded, although only the timer entity is sent.
            case R.id.aplight_btn_save:
                if (lightEntity == null) {
                    ViewInject.toast(getString(R.string.msg_route_cmd_failed));
                    return;
                }
                saveSettings();
                break;
        }
    }

    /**
     * 保存设置
     */
    private void saveSettings() {

        // If the timer entity has not loaded, the save returns without a message or a request.
        if (lightTimeEntity != null) {
            if (apSet) {
                // The ctrl mode is set to OPEN on the entity before the time check. If the times
                // are equal, the entity keeps OPEN but nothing is sent.
                lightTimeEntity.getAttributeStatus().setCtrlMode(
                        RouterLedTimerEntity.LedCtrlModeEnum.OPEN.getIndex());
                String start = mTvIndicatorStartTime.getText().toString();
                String finish = mTvIndicatorFinishTime.getText().toString();

                // Compares the displayed text, so 22:00 to 22:00 is rejected. Any other pair is
                // accepted, including a finish that is earlier than the start.
                if (start.equals(finish)) {
                    ViewInject
                            .toast(this
                                    .getString(R.string.msg_timesetting_start_and_end_issame));
                    return;
                }
                // Splits the "HH:mm" text on ':'. For example, "07:30" gives hour 7 and minute 30.
                lightTimeEntity.getAttributeStatus().setStartHour(
                        Integer.valueOf(start.split(":")[0]));
                lightTimeEntity.getAttributeStatus().setStartMin(
                        Integer.valueOf(start.split(":")[1]));
                lightTimeEntity.getAttributeStatus().setEndHour(
                        Integer.valueOf(finish.split(":")[0]));
                lightTimeEntity.getAttributeStatus().setEndMin(
                        Integer.valueOf(finish.split(":")[1]));
            } else {
                lightTimeEntity.getAttributeStatus().setCtrlMode(
                        RouterLedTimerEntity.LedCtrlModeEnum.CLOSE.getIndex());
            }

            // Either callback method hides this dialog when the reply comes.
            showProgressDialog(getString(R.string.wifirepeater_send_msg));
            ServiceFactory.getCentrumService().setRouteConfiguration(
                    lightTimeEntity, new LightSdkCallback(1, lightTimeEntity));
        }

    }

    /**
     * Opens a 24-hour time picker seeded from the TextView's "HH:mm" text. On confirm it writes
     * the picked time back into that TextView in the same padded form; start only chooses the
     * dialog title.
     */
    private void setTime(final TextView et, boolean start) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View
                .inflate(this, R.layout.dialog_timepicker, null);
        final TimePicker timePicker = (TimePicker) view
                .findViewById(R.id.time_picker);
        builder.setView(view);
        timePicker.setIs24HourView(true);
        String ts = et.getText().toString();
        // Empty text seeds the current hour and the fixed minute 12.
        if (ts == null || ts.equals("")) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(12);
        } else {
            timePicker.setCurrentHour(Integer.valueOf(ts.split(":")[0]));
            timePicker.setCurrentMinute(Integer.valueOf(ts.split(":")[1]));
        }
        // Holds the previous picker value so the listener can tell when the minute has wrapped.
        curHour = timePicker.getCurrentHour();
        curMinute = timePicker.getCurrentMinute();
        // 分钟在59与0之间滚动时保持小时不变
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                // If the minute goes from 59 to 0, or from 0 to 59, and the hour changed with it,
                // the old hour is restored. For example, 10:59 scrolled to 11:00 becomes 10:00.
                if (curMinute == 59 && minute == 0) {
                    if (hourOfDay != curHour) {
                        timePicker.setCurrentHour(curHour);
                        hourOfDay = curHour;
                    }
                } else if (curMinute == 0 && minute == 59) {
                    if (hourOfDay != curHour) {
                        timePicker.setCurrentHour(curHour);
                        hourOfDay = curHour;
                    }
                }
                // Records the value after any correction, so that the next change is compared
                // against what the picker now shows.
                curHour = hourOfDay;
                curMinute = minute;
            }

        });

        et.requestFocus();
        // Keeps the picker's child fields from taking focus.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        builder.setTitle(start ? this
                .getString(R.string.timesetting_set_starttime) : this
                .getString(R.string.timesetting_set_endtime));
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        DecimalFormat df = new DecimalFormat("00");
                        sb.append(df.format(timePicker.getCurrentHour()))
                                .append(":");
                        sb.append(df.format(timePicker.getCurrentMinute()));
                        et.setText(sb);
                        // Dismisses the dialog once the text has been written.
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                });
        Dialog dialog = builder.create();
        // Any exception from show is swallowed, and the user sees no dialog.
        try {
            dialog.show();
        } catch (Exception e) {
        }

    }

    @Override
    public void onRefresh() {
        // Makes the same two type-0 reads as initWidget. Whichever reply comes first stops the
        // spinner.
        ServiceFactory
                .getCentrumService()
                .getRouteConfiguration(RouterTypeEnum.LED_SWITCH,
                        new LightSdkCallback(0));
        ServiceFactory
                .getCentrumService()
                .getRouteConfiguration(RouterTypeEnum.LED_TIME,
                        new LightSdkCallback(0));

    }

    /**
     * 指示灯SDK回调类
     *
     */
    private class LightSdkCallback extends CommonSdkCallBack {
        /**
         * Type 0 marks a read, whose reply is applied to the screen. Type 1 marks a write of dev,
         * which is stored in MemoryDataManager on success.
         */
        private int type;
        private DeviceEntity dev;

        public LightSdkCallback(int type) {
            super(ApLightActivity.this);
            this.type = type;
        }

        /**
         * dev is the entity being sent; only type-1 callbacks are built with it.
         */
        public LightSdkCallback(int type, DeviceEntity dev) {
            super(ApLightActivity.this);
            this.type = type;
            this.dev = dev;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            // The dialog is hidden for every reply, including reads that never showed one.
            ApLightActivity.this.hideProgressDialog();
            if (type == 0) {
                if (mSrfRefresh != null && mSrfRefresh.isRefreshing()) {
                    mSrfRefresh.setRefreshing(false);
                }
                // The class of the attribute status decides which field, cache entry and row are
                // refreshed. Replies of any other kind are ignored.
                if (crEny != null && crEny instanceof DeviceEntity) {

                    DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
                    if (devTemp != null
                            && devTemp.getAttributeStatus() instanceof RouterLightEntity) {
                        lightEntity = (DeviceEntity<RouterLightEntity>) devTemp
                                .clone();
                        MemoryDataManager.updateRouteStatusToMap(lightEntity);

                        initLightSwitch();

                    } else if (devTemp != null
                            && devTemp.getAttributeStatus() instanceof RouterLedTimerEntity) {
                        lightTimeEntity = (DeviceEntity<RouterLedTimerEntity>) devTemp
                                .clone();
                        MemoryDataManager
                                .updateRouteStatusToMap(lightTimeEntity);

                        initLightTime();
                    }
                }
            } else if (type == 1) {
                // Caches the entity that was sent, with the user's edits, as the router's current
                // state.
                MemoryDataManager.updateRouteStatusToMap(dev);
                // 提示设置成功
                ViewInject
                        .toast(getString(R.string.msg_route_cmd_successed));
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            ApLightActivity.this.hideProgressDialog();
            if (type == 0) {
                // A failed read leaves the fields and rows as they were.
                ViewInject.toast(getString(R.string.msg_route_get_failed));

                if (mSrfRefresh != null && mSrfRefresh.isRefreshing()) {
                    mSrfRefresh.setRefreshing(false);
                }
            } else if (type == 1) {
                // A failed write reloads both entities from MemoryDataManager and redraws both
                // rows from them.
                lightEntity = MemoryDataManager
                        .getRouteByType(RouterTypeEnum.LED_SWITCH);
                lightTimeEntity = MemoryDataManager
                        .getRouteByType(RouterTypeEnum.LED_TIME);

                initLightSwitch();
                initLightTime();
                ViewInject
                        .toast(getString(R.string.msg_route_cmd_failed));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the background that initWidget set on the frame.
        BitmapUtil.bgDrawableRecycle(mLlFrame);
        super.onDestroy();
    }

}
