/*
 * Lets the user pick how a scene starts: by hand, on a weekly timer, or by device status. Status
 * is refused with a toast. It reads the scene summary and any time or link condition from the
 * launching Intent. When the scene is not being reset, it also reloads the summary and the
 * matching condition from the centrum service. The three boolean flags and the weekday bit mask
 * weekparam are the shared state: switch clicks, grid clicks and the time dialog change them, and
 * initPage repaints the switches and week grid from them. Back, or the top bar's left button,
 * calls saveEngine, which checks the state, packs the result into an Intent and finishes.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneConditionEnum;
import com.h3c.app.shome.sdk.entity.scene.SceneLinkConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class SceneEngineActivity extends AsyncActivity
{
    /**
     * The three switch images and the time row are bound with click = true, so their taps reach
     * widgetClick, which dispatches by view id.
     */
    @BindView(click = true, id = R.id.sceneengine_iv_hand_iswitch)
    ImageView mIvHandSwitch;

    @BindView(click = true, id = R.id.sceneengine_iv_time_iswitch)
    ImageView mIvTimeSwitch;

    @BindView(click = true, id = R.id.sceneengine_iv_status_iswitch)
    ImageView mIvStatusSwitch;

    @BindView(id = R.id.sceneengine_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.sceneengine_tv_time_msg)
    TextView mTvTimeMsg;

    /**
     * Tapping this row opens the time picker dialog through setTime, but only while timer mode is
     * on.
     */
    @BindView(click = true, id = R.id.sceneengine_ll_timeset)
    LinearLayout mLlTimeSet;

    @BindView(id = R.id.sceneengine_gv_time_week)
    GridView mGvWeeks;

    /**
     * Mode flags for manual, timer and status start. The switch and grid handlers clear the other
     * two when they turn one on; setPageFromBonEntity sets each one from its own bit, so it can
     * leave more than one true.
     */
    private boolean isSetHand = true;
    private boolean isSetTime = false;
    private boolean isSetStatus = false;
    /**
     * Read from the launching extras. When true, initData skips the server reload and initWidget
     * draws the page straight from the passed-in data.
     */
    private boolean isReset = false;
    /**
     * Index i of this Sunday-to-Saturday array is bit i of weekparam, so Sunday is 1, Monday 2 and
     * Saturday 64.
     */
    private String[] weeks =
            { "星期日", "星期一", "星期二", "星期三", "星期四",
                    "星期五", "星期六" };
    /**
     * Per-day selection flags. TimerAdapter.getView rewrites them from weekparam on each draw, and
     * grid clicks toggle them between draws.
     */
    private boolean[] isChoice = { false, false, false, false, false, false,
            false };
    private TimerAdapter dAdapter;
    Dialog showTimeDialog;
    private SceneSummaryEntity scBoneEntity;
    private SceneTimeConditionEntity timeInfo;
    private SceneLinkConditionEntity linkInfo;
    private TimePicker timePicker;
    /**
     * Weekday bit mask for the timer condition. For example, Sunday plus Wednesday gives 1 + 8 =
     * 9. A value of 0 means no day is chosen, and saveEngine refuses to save it in timer mode.
     */
    private int weekparam;
    /**
     * Hour and minute that saveEngine copies into the new time condition. They are filled from
     * timeInfo by initTime and from the picker by setTime.
     */
    private int curHour;
    private int curMinute;
    /**
     * Pads to two digits, so hour 7 and minute 5 display as 07:05, the form that setTime later
     * splits on the colon.
     */
    private DecimalFormat df = new DecimalFormat("00");

    @Override
    public void setRootView()
    {
        setContentView(R.layout.aty_sceneengine);
    }

    @Override
    public void initData()
    {
        super.initData();
        // Starts with no days chosen. initTime later replaces this with the stored week mask once
        // timer mode is shown and timeInfo exists.
        weekparam = 0;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The incoming keys are scBoneEntity, isReset, scTimeCond and scLinkCond. saveEngine
            // returns its result under different keys, timeInfo and linkInfo. Any extra that is
            // missing stays null, or false for isReset.
            scBoneEntity = (SceneSummaryEntity) bundle.get("scBoneEntity");
            isReset = bundle.getBoolean("isReset");
            timeInfo = (SceneTimeConditionEntity) bundle.get("scTimeCond");
            linkInfo = (SceneLinkConditionEntity) bundle.get("scLinkCond");
        }
        // With no reset and a known scene, the page is drawn in the server callbacks below rather
        // than in initWidget.
        if (!isReset) {
            if (scBoneEntity != null) {
                ServiceFactory.getCentrumService().getSceneSummeryById(
                        scBoneEntity.getSceneId(), new CommonSdkCallBack(
                                SceneEngineActivity.this) {

                            @Override
                            public void subSuccess(CallResultEntity crEny)
                            {
                                if (crEny != null
                                        && crEny instanceof SceneSummaryEntity) {
                                    SceneSummaryEntity ssTemp = (SceneSummaryEntity) crEny;
                                    if (ssTemp != null) {
                                        // The fetched summary replaces the passed-in one and is
                                        // pushed to the memory map. The page is drawn from its
                                        // start condition before the condition details arrive.
                                        scBoneEntity = ssTemp;
                                        int con = scBoneEntity
                                                .getStartCondition();
                                        setPageFromBonEntity(con);
                                        MemoryDataManager
                                                .updateSceneBoneToMap(scBoneEntity);
                                        // Only the condition matching the summary's start value is
                                        // fetched. The time branch redraws the page when it
                                        // returns, so initTime can show the loaded week, hour and
                                        // minute.
                                        if (scBoneEntity.getStartCondition() == SceneConditionEnum.TIME_CONDITION
                                                .getIndex()) {
                                            ServiceFactory
                                                    .getCentrumService()
                                                    .getSceneTimeCondition(
                                                            scBoneEntity
                                                                    .getSceneId(),
                                                            new CommonSdkCallBack(
                                                                    SceneEngineActivity.this) {

                                                                @Override
                                                                public void subSuccess(
                                                                        CallResultEntity crEny)
                                                                {
                                                                    if (crEny != null
                                                                            && crEny instanceof SceneTimeConditionEntity) {
                                                                        SceneTimeConditionEntity stcEnty = (SceneTimeConditionEntity) crEny;
                                                                        MemoryDataManager
                                                                                .updateSceneTimerCondition(
                                                                                        scBoneEntity
                                                                                                .getSceneId(),
                                                                                        stcEnty);
                                                                        // Stored before the redraw because initTime reads
                                                                        // timeInfo to fill weekparam, curHour and curMinute.
                                                                        timeInfo = stcEnty;
                                                                        setPageFromBonEntity(scBoneEntity
                                                                                .getStartCondition());
                                                                    }
                                                                }

                                                                @Override
                                                                public void subFailed(
                                                                        RetCodeEnum rc,
                                                                        String msg)
                                                                {

                                                                }
                                                            });
                                        }
                                        else
                                            if (scBoneEntity
                                                    .getStartCondition() == SceneConditionEnum.LINK_CONDITION
                                                    .getIndex()) {
                                                ServiceFactory
                                                        .getCentrumService()
                                                        .getSceneLinkCondition(
                                                                scBoneEntity
                                                                        .getSceneId(),
                                                                1,
                                                                10,
                                                                new CommonSdkCallBack(
                                                                        SceneEngineActivity.this) {

                                                                    @Override
                                                                    public void subSuccess(
                                                                            CallResultEntity crEny)
                                                                    {
                                                                        if (crEny != null
                                                                                && crEny instanceof SceneLinkConditionEntity) {
                                                                            SceneLinkConditionEntity slcEnty = (SceneLinkConditionEntity) crEny;
                                                                            MemoryDataManager
                                                                                    .updateSceneLinkCondition(
                                                                                            scBoneEntity
                                                                                                    .getSceneId(),
                                                                                            slcEnty);
                                                                            // The link condition is cached and kept for the
                                                                            // result Intent, but unlike the time branch the page
                                                                            // is not redrawn here.
                                                                            linkInfo = slcEnty;
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void subFailed(
                                                                            RetCodeEnum rc,
                                                                            String msg)
                                                                    {

                                                                    }
                                                                });
                                            }
                                    }
                                }
                            }

                            @Override
                            public void subFailed(RetCodeEnum rc, String msg)
                            {
                                // The progress dialog is hidden here only in the summary fetch's
                                // failure path. The nested condition fetches do nothing when they
                                // fail.
                                SceneEngineActivity.this.hideProgressDialog();
                            }
                        });
            }
        }
    }

    @Override
    public void initWidget()
    {
        super.initWidget();
        initTopbar();
        // The value 4 sets only bit 2, so with no data the page starts in manual mode. A lone time
        // condition maps to 1 (bit 0) and a lone link condition to 2 (bit 1).
        int startCon = 4;
        if (scBoneEntity != null) {
            startCon = scBoneEntity.getStartCondition();
        }
        else {
            if (timeInfo != null) {
                startCon = 1;
            }
            else {
                if (linkInfo != null) {
                    startCon = 2;
                }
            }
        }
        dAdapter = new TimerAdapter();
        mGvWeeks.setAdapter(dAdapter);
        mGvWeeks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id)
            {
                // Tapping a day while timer mode is off first switches to timer mode. initPage
                // then reloads weekparam from timeInfo, and the tapped day's flag is synced to its
                // bit before it is toggled.
                if (isSetTime == false) {
                    isSetHand = false;
                    isSetStatus = false;
                    isSetTime = true;
                    initPage();
                    isChoice[position] = (weekparam & (int) Math.pow(2, position)) != 0;
                }
                // The toggle flips isChoice before the lines below read it. Adding or subtracting
                // 2^position keeps weekparam a valid mask only while isChoice[position] matched
                // that bit before the toggle. For example, Monday unset: weekparam 0 becomes true
                // and then 2; a second tap makes it false and 0 again.
                dAdapter.chiceState(position);
                // weekparam会叠加，某天如果上次设置了又取消了，则要减掉
                if (isChoice[position]) {
                    int param = (int) Math.pow(2, position);
                    weekparam = weekparam + param;
                }
                else {
                    int param = (int) Math.pow(2, position);
                    weekparam = weekparam - param;
                }
                KJLoger.debug("[setOnItemClickListener]weekparam = "
                        + weekparam);
            }
        });
        // In the other case the page is drawn by the server callbacks in initData once the summary
        // arrives.
        if (isReset || scBoneEntity == null) {
            setPageFromBonEntity(startCon);
        }
    }

    private void initTopbar()
    {
        int layoutId = R.id.sceneengine_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(
                R.color.scece_blue));
        String title = getResources().getString(R.string.sceneengine_tit);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                switch (v.getId()) {
                // 点击back键的处理
                case R.id.topbar_rl_left:
                    // The back arrow saves and closes, the same path as the hardware back key.
                    saveEngine();
                    break;
                default:
                    break;
                }
            }
        };
        // Only the left icon is shown, and the listener reacts to the left area alone.
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    private void initPage()
    {
        initHand();
        initTime();
        initStatus();
    }

    private void initHand()
    {
        // Repaints the manual switch from isSetHand. The time and status switches below follow the
        // same pattern.
        if (isSetHand) {
            mIvHandSwitch.setImageResource(R.drawable.toggle_btn_checked);
        }
        else {
            mIvHandSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
        }
    }

    private void initTime()
    {
        if (isSetTime) {
            mIvTimeSwitch.setImageResource(R.drawable.toggle_btn_checked);
            if (timeInfo != null) {
                // Turning timer mode on reloads the stored week, hour and minute when a time
                // condition exists. Any days changed earlier in the session are replaced.
                weekparam = timeInfo.getWeek();
                curHour = timeInfo.getHour();
                curMinute = timeInfo.getMinute();
                mTvTimeMsg.setText(df.format(curHour) + ":"
                        + df.format(curMinute));
            }
            if (dAdapter != null) {
                // recoverChoice only redraws the grid, and getView recolours each day from
                // weekparam's bits.
                dAdapter.recoverChoice();
            }
        }
        else {
            mIvTimeSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
            if (dAdapter != null) {
                // Turning timer mode off greys every day for one redraw but leaves weekparam
                // itself unchanged.
                dAdapter.resetAllChoice();
            }
        }
    }

    private void initStatus()
    {
        if (isSetStatus) {
            mIvStatusSwitch.setImageResource(R.drawable.toggle_btn_checked);
        }
        else {
            mIvStatusSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
        }
    }

    private void saveEngine()
    {
        // Only the start condition on the summary is switched to manual. The time and link data
        // are dropped only when there is no summary.
        if (isSetHand) {
            if (scBoneEntity != null) {
                scBoneEntity
                        .setStartCondition(SceneConditionEnum.HAND_CONDITION
                                .getIndex());
            }
            else {
                timeInfo = null;
                linkInfo = null;
            }
        }
        if (isSetTime) {
            // A timer with no weekday chosen is rejected with a toast, and the method returns
            // before the result is set, so the activity stays open.
            if (weekparam == 0) {
                ViewInject.toast(getString(R.string.scenecond_write_correct_time));
                return;
            }
            if (scBoneEntity != null) {
                scBoneEntity
                        .setStartCondition(SceneConditionEnum.TIME_CONDITION
                                .getIndex());
            }
            else {
                linkInfo = null;
            }
            // A new time condition is always built from the current mask and time, replacing any
            // loaded one. With no summary, the link condition is cleared so only this one is
            // returned.
            timeInfo = new SceneTimeConditionEntity();
            timeInfo.setWeek(weekparam);
            timeInfo.setHour(curHour);
            timeInfo.setMinute(curMinute);
        }
        if (isSetStatus) {
            if (scBoneEntity != null) {
                scBoneEntity
                        .setStartCondition(SceneConditionEnum.LINK_CONDITION
                                .getIndex());
            }
            else {
                timeInfo = null;
            }
        }
        // Returns the possibly updated summary and whichever conditions survived, under the keys
        // scBoneEntity, timeInfo and linkInfo, with RESULT_OK.
        Intent intend = new Intent();
        intend.putExtra("scBoneEntity", scBoneEntity);
        intend.putExtra("timeInfo", timeInfo);
        intend.putExtra("linkInfo", linkInfo);
        setResult(RESULT_OK, intend);
        finish();
    }

    @Override
    public void widgetClick(View v)
    {
        super.widgetClick(v);

        switch (v.getId()) {
        case R.id.sceneengine_ll_timeset:
            setTime(mTvTimeMsg);
            break;
        case R.id.sceneengine_iv_hand_iswitch:
            // Refuses to turn manual off when it is the only active mode, so at least one start
            // condition stays on. Otherwise the other two modes are cleared and manual flips.
            if (!isSetStatus && !isSetTime && isSetHand) {
                ViewInject.toast(getString(R.string.scenecond_not_null));
            }
            else {
                isSetStatus = false;
                isSetTime = false;
                isSetHand = isSetHand ? false : true;
                initPage();
            }
            break;
        case R.id.sceneengine_iv_time_iswitch:
            // When neither manual nor status is on, timer is the only active mode or none is, and
            // the toggle is refused. Otherwise timer turns on, because one of the other two was
            // on.
            if (!isSetStatus && !isSetHand) {
                ViewInject.toast(getString(R.string.scenecond_not_null));
            }
            else {
                isSetHand = false;
                isSetStatus = false;
                isSetTime = isSetTime ? false : true;
                initPage();
            }
            break;
        case R.id.sceneengine_iv_status_iswitch:
            // The status switch never changes state and only shows the not-supported toast.
            ViewInject.toast(getString(R.string.scenecond_not_support));
            break;
        default:
            break;
        }
    }

    /**
     * 界面初始化根据引擎内启动条件来确定界面
     * 
     * @param startCon
     */
    private void setPageFromBonEntity(int startCon)
    {
        // startCon为32位mask 第0位定时，第1位状态，第2位手动or关联执行
        if ((startCon >> 2 & 1) == 1) {
            // Each flag is taken from its own bit. For example, startCon 5 (binary 101) sets both
            // manual and timer, and 2 sets only status.
            isSetHand = true;
        }
        else {
            isSetHand = false;
        }
        if ((startCon >> 1 & 1) == 1) {
            isSetStatus = true;
        }
        else {
            isSetStatus = false;
        }
        if ((startCon & 1) == 1) {
            isSetTime = true;
        }
        else {
            isSetTime = false;
        }
        // Repaints the switches and week grid from the flags just set.
        initPage();
    }

    private void setTime(final TextView timeView)
    {
        // The picker opens only in timer mode; otherwise the tap does nothing.
        if (isSetTime) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_timepicker, null);
            timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            builder.setView(view);
            timePicker.setIs24HourView(true);
            String ts = timeView.getText().toString();
            // When the row still shows its placeholder text, the picker starts at the current
            // clock time. curHour and curMinute start at 0 instead, so the wrap check below
            // compares against 0 until the first change.
            if (ts.equals(getString(R.string.sceneengine_timeset_info))) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                timePicker.setCurrentHour(Integer.valueOf(str.split(":")[0]));
                timePicker.setCurrentMinute(Integer.valueOf(str.split(":")[1]));
                curHour = 0;
                curMinute = 0;
            }
            else {
                // Otherwise the shown HH:mm text is split on the colon, so the row must always
                // hold that format, as df produces it.
                timePicker.setCurrentHour(Integer.valueOf(ts.split(":")[0]));
                timePicker.setCurrentMinute(Integer.valueOf(ts.split(":")[1]));
                curHour = timePicker.getCurrentHour();
                curMinute = timePicker.getCurrentMinute();
            }

            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay,
                        int minute)
                {
                    // When the minute wraps between 59 and 0 and the hour moved with it, the
                    // previous hour is restored. For example, at 10:59 scrolling the minute to 00
                    // keeps 10 instead of 11. curHour and curMinute then track the picker.
                    if (curMinute == 59 && minute == 0) {
                        if (hourOfDay != curHour) {
                            timePicker.setCurrentHour(curHour);
                            hourOfDay = curHour;
                        }
                    }
                    else {
                        if (curMinute == 0 && minute == 59) {
                            if (hourOfDay != curHour) {
                                timePicker.setCurrentHour(curHour);
                                hourOfDay = curHour;
                            }
                        }
                    }
                    curHour = hourOfDay;
                    curMinute = minute;
                }
            });
            // Blocking descendant focus stops the picker's fields from taking keyboard focus, and
            // focus goes to the time text instead.
            timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
            timeView.requestFocus();
            builder.setTitle("请选择时间");
            builder.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The confirmed values are read from the picker itself, not from the
                            // listener's tracked copy. They are written back as zero-padded HH:mm,
                            // for example 08:30.
                            curHour = timePicker.getCurrentHour();
                            curMinute = timePicker.getCurrentMinute();
                            StringBuffer sb = new StringBuffer();
                            sb.append(df.format(timePicker.getCurrentHour()))
                                    .append(":")
                                    .append(df.format(timePicker
                                            .getCurrentMinute()));
                            timeView.setText(sb);
                            dialog.cancel();
                        }
                    }).setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton)
                        {
                            dialog.cancel();
                        }
                    });
            showTimeDialog = builder.create();
            // Any exception from showing the dialog is caught and ignored, so the row simply stays
            // unchanged.
            try {
                showTimeDialog.show();
            }
            catch (Exception e) {

            }

        }
    }

    @Override
    public void onBackPressed()
    {
        // Back never finishes directly. saveEngine finishes only when the state passes its check,
        // so an empty timer keeps the user on the page.
        saveEngine();
    }

    /**
     * Week grid adapter. weekparam is the source of truth for which days look selected.
     */
    private class TimerAdapter extends BaseAdapter
    {

        /**
         * One-shot flag set by resetAllChoice. It paints every cell unselected on the next pass
         * and is cleared when the last cell, position 6, is drawn.
         */
        private boolean isCloseTime = false;

        @Override
        public int getCount()
        {
            return weeks.length;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DevHolder devholder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SceneEngineActivity.this)
                        .inflate(R.layout.item_sceneengine_timerweek, null);
                devholder = new DevHolder();
                devholder.date = (TextView) convertView
                        .findViewById(R.id.item_tv_week);
                convertView.setTag(devholder);
            }
            else {
                devholder = (DevHolder) convertView.getTag();
            }
            // The bit for this cell, from 1 for Sunday up to 64 for Saturday. It refreshes
            // isChoice so the next click toggles from the drawn state.
            int powbit = (int) Math.pow(2, (double) position);
            if ((weekparam & powbit) == powbit) {
                isChoice[position] = true;
            }
            else {
                isChoice[position] = false;
            }
            devholder.date.setText(weeks[position]);
            if (isChoice[position]) {
                devholder.date
                        .setBackgroundResource(R.drawable.shape_btn_scenetimer_sel);
                devholder.date.setTextColor(getResources().getColor(
                        R.color.scene_timer_select));
            }
            else {
                devholder.date
                        .setBackgroundResource(R.drawable.shape_btn_scenetimer_unsel);
                devholder.date.setTextColor(getResources().getColor(
                        R.color.scene_time_gray));
            }
            // Applied after the normal colouring, so while the flag is set it overrides any
            // selected look.
            if (isCloseTime) {
                devholder.date
                        .setBackgroundResource(R.drawable.shape_btn_scenetimer_unsel);
                devholder.date.setTextColor(getResources().getColor(
                        R.color.scene_time_gray));
                // The flag is cleared only when Saturday's cell is drawn. This assumes the grid
                // draws the seven days in order within one pass.
                if (position == 6) {
                    isCloseTime = false;
                }
            }
            return convertView;
        }

        public void chiceState(int post)
        {
            // Flips only the flag and requests a redraw. The grid click handler then updates
            // weekparam from the new flag.
            if (isChoice[post]) {
                isChoice[post] = false;
            }
            else {
                isChoice[post] = true;
            }
            notifyDataSetChanged();
        }

        public void resetAllChoice()
        {
            // Only sets the grey-out flag and redraws. weekparam and the per-day flags keep their
            // values.
            isCloseTime = true;
            notifyDataSetChanged();
        }

        public void recoverChoice()
        {
            // A plain redraw is enough because getView rebuilds each day's selection from
            // weekparam.
            notifyDataSetChanged();
        }

        private class DevHolder
        {
            TextView date;
        }
    }
}
