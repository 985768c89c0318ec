/*
 * Shows a door lock's name, model, push-notification switch and unread markers, and routes taps to
 * the open-log, alarm-log and password-list screens. The device arrives through
 * isDevAttrsComplete, which stores it in doorLockEntity when its type is door lock. updateActivity
 * then calls initPage, which fills the view only when attribute status exists. initView reads the
 * push state and the open and alarm counts kept by AppUtil per lock serial. It runs again on
 * resume, on switch taps when a serial exists, and through setData on the LockChangeListener
 * refresh callbacks.
 */
package com.h3c.smarthome.app.ui.devmgr.doorlock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DoorLockEntity;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.ui.devmgr.BaseDeviceAsyncActivity;

import org.kymjs.kjframe.ui.BindView;

public class DoorLockDevActivity extends BaseDeviceAsyncActivity implements LockChangeListener {

    @BindView(id = R.id.door_lock_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(id = R.id.door_lock_name)
    private TextView doorLockName;
    @BindView(id = R.id.door_lock_type)
    private TextView doorLockType;
    @BindView(click = true, id = R.id.door_lock_push_switch)
    private ImageView openPushSwitch;
    @BindView(click = true, id = R.id.door_lock_user_ll)
    private LinearLayout doorLockUser;
    @BindView(click = true, id = R.id.door_lock_open_ll)
    private LinearLayout doorLockOpen;
    @BindView(click = true, id = R.id.door_lock_alarm_ll)
    private LinearLayout doorLockAlarm;
    @BindView(click = true, id = R.id.door_lock_pwd_ll)
    private LinearLayout doorLockPwd;
    @BindView(id = R.id.door_lock_open_point)
    private ImageView doorLockOpenPoint;
    @BindView(id = R.id.door_lock_alarm_point)
    private ImageView doorLockAlarmPoint;
    /**
     * Null until isDevAttrsComplete sees a door-lock device. Code that reads it checks it and its
     * attribute status first, directly or through widgetClick.
     */
    private DeviceEntity<DoorLockEntity> doorLockEntity;

    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
    }

    private void initTopbar() {
        // 设置顶部导航
        mRlTopbar.setBackgroundColor(getResources()
                .getColor(R.color.aty_door_lock_share_bgr));
        String title = getResources().getString(R.string.door_lock_dev_title);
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
        setTopBar(R.id.door_lock_tb_topbar, title, mClickListener,
                TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);

    }

    @Override
    protected void initPage() {

        // Without attribute status nothing is filled in, and the views keep their layout defaults.
        if (null != doorLockEntity
                && null != doorLockEntity.getAttributeStatus()) {
            setData();
        }
    }

    private void setData() {

        doorLockName.setText(getString(R.string.door_lock_name_title)
                + doorLockEntity.getEleName());
        doorLockType.setText(getString(R.string.door_lock_type_title)
                + doorLockEntity.getModel());
        initView();
    }


    private void initView() {
        // With an empty lock serial the switch shows as on, and no stored state is read.
        if (TextUtils.isEmpty(doorLockEntity.getAttributeStatus().getLockSn())) {
            openPushSwitch.setSelected(true);
        } else {
            openPushSwitch.setSelected(
                    AppUtil.getDoorLockPushState(doorLockEntity.getAttributeStatus().getLockSn()));
        }


        // The open marker appears only when the count is nonzero and push is enabled; the alarm
        // marker below ignores push state.
        if(AppUtil.getDoorLockOpenNum(doorLockEntity.getAttributeStatus().getLockSn()) == 0
                || !AppUtil.getDoorLockPushState(doorLockEntity.getAttributeStatus().getLockSn())) {
            doorLockOpenPoint.setVisibility(View.GONE);
        } else {
            doorLockOpenPoint.setVisibility(View.VISIBLE);
        }

        if (AppUtil.getDoorLockAlarmNum(doorLockEntity.getAttributeStatus().getLockSn()) == 0) {
            doorLockAlarmPoint.setVisibility(View.GONE);
        } else {
            doorLockAlarmPoint.setVisibility(View.VISIBLE);
        }
    }

    private void dealSwitchClick() {
        // The visible state flips first. It is saved only when a serial exists; otherwise the
        // change is visual only and initView is not rerun.
        boolean state = !openPushSwitch.isSelected();
        openPushSwitch.setSelected(state);
        if (!TextUtils.isEmpty(doorLockEntity.getAttributeStatus().getLockSn())) {
            AppUtil.setDoorLockPushState(doorLockEntity.getAttributeStatus().getLockSn(), state);
            // Turning push off also clears the stored open count, so the initView call below hides
            // the open marker.
            if(!state) {
                AppUtil.resetDoorLockOpenNum(doorLockEntity.getAttributeStatus().getLockSn());
            }
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_door_lock);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != doorLockEntity
                && null != doorLockEntity.getAttributeStatus()) {
            initView();
        }
    }

    @Override
    public void widgetClick(View v) {

        // Taps are ignored until a device with attribute status has been loaded.
        if (null == doorLockEntity
                || null == doorLockEntity.getAttributeStatus()) {
            return;
        }

        switch (v.getId()) {
            case R.id.door_lock_push_switch:
                dealSwitchClick();
                break;
            case R.id.door_lock_user_ll:
                ViewInject.toast(getString(R.string.door_lock_user_des));
                break;
            case R.id.door_lock_open_ll:
                Intent openIntent = new Intent(this, DoorLockOpenLogsActivity.class);
                openIntent.putExtra("portNum", doorLockEntity.getPortNum());
                startActivity(openIntent);
                break;
            case R.id.door_lock_alarm_ll:
                Intent alarmIntent = new Intent(this, DoorLockAlarmLogsActivity.class);
                alarmIntent.putExtra("portNum", doorLockEntity.getPortNum());
                startActivity(alarmIntent);
                break;
            case R.id.door_lock_pwd_ll:
                // The password list needs RemoteModeHttp.userName to be neither null nor empty;
                // otherwise only a toast is shown.
                if(RemoteModeHttp.userName == null || "".equals(RemoteModeHttp.userName)) {
                    ViewInject.toast(getString(R.string.msg_not_login));
                    break;
                }
                Intent pwdIntent = new Intent(this, DoorLockPwdListActivity.class);
                pwdIntent.putExtra("portNum", doorLockEntity.getPortNum());
                startActivity(pwdIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateActivity(DeviceEntity dev) {
        // Redraws from doorLockEntity, which isDevAttrsComplete assigns.
        super.updateActivity(dev);
        initPage();
    }

    @Override
    protected boolean isDevAttrsComplete(DeviceEntity dev) {
        boolean isTC = false;
        // Only door-lock devices are stored. Any other type returns false and leaves the previous
        // doorLockEntity in place.
        if (dev.getEleType() == DeviceTypeEnum.DOOR_LOCK.getIndex()) {
            isTC = true;
            doorLockEntity = (DeviceEntity<DoorLockEntity>) dev;
        }
        return isTC;
    }

    @Override
    public void openLogRefresh() {
        if (null == doorLockEntity
                || null == doorLockEntity.getAttributeStatus()) {
            return;
        }

        setData();
    }

    @Override
    public void alarmLogRefresh() {
        if (null == doorLockEntity
                || null == doorLockEntity.getAttributeStatus()) {
            return;
        }

        setData();
    }
}
