/*
 * Lets the user pick a start time, an end time and an optional note, then asks the central service
 * to create a door-lock password for the lock port passed in the launching intent. Both times are
 * kept in startTime and endTime as epoch seconds. setDefaultTime fills them with now and now plus
 * thirty minutes, and each picker callback overwrites one of them. createPwd checks the pair,
 * shows a progress dialog and sends the request. On success it opens the share screen for the
 * returned entity with startActivityForResult, and any result for that request code closes this
 * screen.
 */
package com.h3c.smarthome.app.ui.devmgr.doorlock;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockNewPwdEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.dpsdk.TimeUtils;
import com.h3c.smarthome.app.pickerview.TimePickerDialog;
import com.h3c.smarthome.app.pickerview.data.Type;
import com.h3c.smarthome.app.pickerview.data.WheelCalendar;
import com.h3c.smarthome.app.pickerview.listener.OnDateSetListener;
import com.h3c.smarthome.app.ui.AsyncActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 随机密码创建
 */
public class DoorLockCreatPwdActivity extends AsyncActivity {

    @BindView(id = R.id.createpwd_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(click = true, id = R.id.tv_pwd_start_time)
    TextView startTimeTv;
    @BindView(click = true, id = R.id.tv_pwd_end_time)
    TextView endTimeTv;
    @BindView(click = true, id = R.id.tv_pwd_note_input)
    EditText noteInputTv;
    @BindView(click = true, id = R.id.lock_pwd_creat_btn)
    Button createBtn;
    /**
     * Request code for the share screen; onActivityResult finishes this activity when it sees it,
     * so coming back from sharing also leaves this page.
     */
    private static int CREATE_NEW_PWD = 0xFFFF;
    private TimePickerDialog mDialogDateStart;
    private TimePickerDialog mDialogDateEnd;
    /**
     * Epoch seconds, not milliseconds; 0 means unset, and createPwd stops with a toast while
     * either bound is 0.
     */
    private long startTime;
    private long endTime;
    private int lockPortNum;
    /**
     * Together with isSetStartTime, this flag gates the create button in setBtnState; the code
     * only ever sets these flags to true.
     */
    private boolean isSetStartTime = false;
    private boolean isSetEndTime = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_door_create_pwd);
    }

    @Override
    public void initData() {
        // Falls back to 0 when the intent has no "portNum" extra, and that value is sent unchanged
        // to createDoorLockPwd.
        lockPortNum = getIntent().getIntExtra("portNum", 0);
    }

    private void initTopbar() {
        // 设置顶部导航
        mRlTopbar.setBackgroundColor(getResources()
                .getColor(R.color.aty_door_lock_share_bgr));
        String title = getResources().getString(R.string.door_lock_create_pwd_title);
        ImageView imgRight = (ImageView) (mRlTopbar
                .findViewById(R.id.topbar_iv_right));
        imgRight.setVisibility(View.GONE);
        ImageView imgLeft = (ImageView) (mRlTopbar
                .findViewById(R.id.topbar_iv_left));
        imgLeft.setImageResource(R.drawable.back_white);
        // Only the left back area is handled; any other id reaches default and does nothing.
        View.OnClickListener mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 左返回键点击事件
                    case R.id.topbar_rl_left:
                        finish();

                        break;

                    default:
                        break;
                }

            }
        };
        setTopBar(R.id.createpwd_tb_topbar, title, mClickListener,
                TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);

    }

    private void createPwd() {

        if (startTime == 0) {
            ViewInject.toast(getString(R.string.door_lock_start_time_null));
            return;
        }

        if (endTime == 0) {
            ViewInject.toast(getString(R.string.door_lock_end_time_null));
            return;
        }


        // Both bounds go into TimeUtils as milliseconds (seconds × 1000) and come back divided to
        // seconds. The zero checks that follow repeat the earlier ones on these converted values.
        long startAt = TimeUtils.getMStart(startTime * 1000) / 1000l;
        long endAt = TimeUtils.getMEnd(endTime * 1000) / 1000l;

        if (startAt == 0) {
            ViewInject.toast(getString(R.string.door_lock_start_time_null));
            return;
        }
        if (endAt == 0) {
            ViewInject.toast(getString(R.string.door_lock_end_time_null));
            return;
        }

        // Equal bounds are rejected too, so the end must be strictly later than the start.
        if (endAt <= startAt) {
            ViewInject.toast(getString(R.string.door_lock_start_end_time_des));
            return;
        }

        // The note text, possibly empty, is sent as it is; MaxLengthWatcher in initWidget limits
        // what can be typed.
        String pwHash = noteInputTv.getText().toString();


        // Both SDK callbacks hide this dialog before doing anything else.
        showProgressDialog(getString(R.string.door_lock_pwd_add_msg), false);
        ServiceFactory.getCentrumService().createDoorLockPwd(lockPortNum, startAt,
                endAt, pwHash, new CommonSdkCallBack(this) {
                    @Override
                    public void subFailed(RetCodeEnum status, String desc) {
                        hideProgressDialog();
                        ViewInject.toast(status);
                    }

                    @Override
                    public void subSuccess(CallResultEntity responseEntity) {
                        hideProgressDialog();
                        // A success carrying any other entity type only hides the dialog and stays
                        // on this page.
                        if (responseEntity != null && responseEntity instanceof DoorLockNewPwdEntity) {
                            DoorLockNewPwdEntity newPwd = (DoorLockNewPwdEntity) responseEntity;
                            Intent intent = new Intent(getApplicationContext(), DoorLockSharePwdActivity.class);
                            intent.putExtra("portNum", lockPortNum);
                            intent.putExtra("newPwd", newPwd);
                            // The request code lets onActivityResult close this screen once the
                            // share screen returns.
                            startActivityForResult(intent, CREATE_NEW_PWD);
                        }
                    }
                });

    }

    @Override
    public void initWidget() {

        initTopbar();
        setDefaultTime();
        // The watcher gets a limit of 24 and a pattern allowing CJK ideographs, Latin letters and
        // digits.
        noteInputTv.addTextChangedListener(new MaxLengthWatcher(24, "^[\u4e00-\u9fa5a-zA-Z0-9]+$", noteInputTv));
        noteInputTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and restored when focus leaves.
                if(hasFocus) {
                    noteInputTv.setHint(null);
                } else {
                    noteInputTv.setHint(getResources().getString(R.string.door_lock_pwd_note_hint));
                }
            }
        });
        // setDefaultTime has already set both flags and called setBtnState, so the button starts
        // enabled at full alpha.
        setBtnState();

    }

    /**
     * 设置默认时间
     */
    private void setDefaultTime() {

        // 30 × 60 × 1000 = 1,800,000 ms. For example, time 1,000,000 ms gives startTime 1000 and
        // endTime 2800.
        long halfHour = 30*60*1000;
        long time = System.currentTimeMillis();
        // Integer division drops the sub-second part.
        startTime = time/1000;
        String startTimeTemp = TimeUtils.formatDateM(time);
        startTimeTv.setText(startTimeTemp);
        isSetStartTime = true;

        endTime = (time + halfHour)/1000;
        String endTimeTemp = TimeUtils.formatDateM(time + halfHour);
        endTimeTv.setText(endTimeTemp);
        isSetEndTime = true;

        setBtnState();
    }


    private void setBtnState() {
        // The button becomes clickable and fully opaque only when both flags are true; otherwise
        // it is dimmed to half alpha.
        if (isSetStartTime && isSetEndTime) {
            createBtn.setClickable(true);
            createBtn.setAlpha(1.0f);
        } else {
            createBtn.setClickable(false);
            createBtn.setAlpha(0.5f);
        }
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            // 开锁时间选择
            case R.id.tv_pwd_start_time:
                showStartTimeDialog();
                break;
            // 锁定时间选择
            case R.id.tv_pwd_end_time:
                showEndTimeDialog();
                break;
            //创建随机密码
            case R.id.lock_pwd_creat_btn:
                createPwd();
                break;
            default:
                break;
        }
        // The base class handles the click after the local switch.
        super.widgetClick(v);
    }

    /**
     * 显示开始时间
     */
    private void showStartTimeDialog() {

        // 最大可选时间（毫秒）
        long max = 2082729599000L;
        // The picker minimum is one minute before now, so the current time, used as the default,
        // stays inside the range.
        long oneMinUtils = 60 * 1000;
        long cur = System.currentTimeMillis();


        // The dialog is built once, lazily. Later openings only move its current calendar; the
        // minimum stays as computed at the first build.
        if (null == mDialogDateStart) {
            mDialogDateStart = new TimePickerDialog.Builder().setType(Type.ALL)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                            // The picker returns milliseconds; only whole seconds are stored.
                            startTime = millseconds/1000;
                            String dateStr = TimeUtils.formatDateM(millseconds);
                            startTimeTv.setText(dateStr);
                            isSetStartTime = true;
                            setBtnState();
                        }
                    }).setMinMillseconds(cur - oneMinUtils)
                    .setMaxMillseconds(max).setCurrentMillseconds(cur)
                    .setThemeColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextNormalColor(
                            getResources().getColor(R.color.aty_door_lock_open_time_title))
                    .setWheelItemTextSelectorColor(
                            getResources().getColor(R.color.aty_door_lock_text_color))
                    .setWheelItemTextSize(14).build();
        } else {
            if (null != mDialogDateStart.getPickerConfig()) {
                // Reopens the wheel at the last chosen start, converted back to milliseconds.
                mDialogDateStart.getPickerConfig().mCurrentCalendar = new WheelCalendar(
                        startTime * 1000);
            }
        }

        mDialogDateStart.show(getSupportFragmentManager(), "all");

    }

    /**
     * 显示结束时间
     */
    private void showEndTimeDialog() {


        long oneMinUtils = 60 * 1000;
        // 最大可选时间（毫秒）
        long max = 2082729599000L;
        // The end picker first opens at now plus thirty minutes, matching the default end time.
        long halfHour = 30*60*1000;
        long cur = System.currentTimeMillis();


        if (null == mDialogDateEnd) {
            mDialogDateEnd = new TimePickerDialog.Builder().setType(Type.ALL)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                            endTime = millseconds/1000;
                            String dateStr = TimeUtils.formatDateM(millseconds);
                            endTimeTv.setText(dateStr);
                            isSetEndTime = true;
                            setBtnState();
                        }
                    }).setMinMillseconds(cur - oneMinUtils)
                    .setMaxMillseconds(max).setCurrentMillseconds(cur + halfHour)
                    .setThemeColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextNormalColor(
                            getResources().getColor(R.color.aty_door_lock_open_time_title))
                    .setWheelItemTextSelectorColor(
                            getResources().getColor(R.color.aty_door_lock_text_color))
                    .setWheelItemTextSize(14).build();
        } else {
            // On later openings the wheel is placed at the stored endTime instead of now plus
            // thirty minutes.
            if (null != mDialogDateEnd.getPickerConfig()) {
                mDialogDateEnd.getPickerConfig().mCurrentCalendar = new WheelCalendar(
                        endTime * 1000);
            }
        }

        mDialogDateEnd.show(getSupportFragmentManager(), "all");

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so any return from the share screen closes this one.
        if(requestCode == CREATE_NEW_PWD) {
            finish();
        }
    }
}
