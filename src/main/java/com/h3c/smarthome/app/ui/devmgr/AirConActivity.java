/*
 * Shows and controls one air-conditioner device. isDevAttrsComplete accepts a device and keeps it
 * in airCon, updateActivity and initPage copy its status into the temperature, running and speed
 * fields, and setBackground paints every control from those fields and the status. User actions in
 * widgetClick or on the temperature dial edit airCon's attribute status in place, then sendCtrMsg
 * pushes the whole entity to the central service unless the screen is in scene-setting mode. On
 * success the entity is written to the in-memory device store; on failure it is reloaded from that
 * store and the page is redrawn, discarding the local edits.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.AirConEntity.ContrlRoleEnum;
import com.h3c.app.shome.sdk.entity.AirConEntity.WindSpeModeEnum;
import com.h3c.app.shome.sdk.entity.AirConEntity.WorkModeEnum;
import com.h3c.app.shome.sdk.entity.AirConEntity.WorkStatusEnum;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.NotConflictScrollView;
import com.h3c.smarthome.app.common.SeekCircle;
import com.h3c.smarthome.app.common.SeekCircle.OnSeekCircleChangeListener;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class AirConActivity extends BaseDeviceAsyncActivity {
    @BindView(id = R.id.aircon_tb_topbar)
    RelativeLayout                mRlTopbar;
    /**
     * Temperature dial; its progress runs from 1 to 15 and maps to 16 to 30 degrees through
     * minTemperature.
     */
    @BindView(click = true, id = R.id.aircon_sc_temp)
    private SeekCircle            mScTemp;
    @BindView(click = true, id = R.id.aircon_iv_modelsnow)
    private ImageView             mIvSnowmode;
    @BindView(click = true, id = R.id.aircon_iv_modelsun)
    private ImageView             mIvSunmode;
    @BindView(click = true, id = R.id.aircon_iv_modelwind)
    private ImageView             mIvWindmode;
    @BindView(click = true, id = R.id.aircon_iv_auto)
    private ImageView             mIvAuto;
    @BindView(click = true, id = R.id.aircon_iv_big)
    private ImageView             mIvBig;
    @BindView(click = true, id = R.id.aircon_iv_mid)
    private ImageView             mIvMid;
    @BindView(click = true, id = R.id.aircon_iv_small)
    private ImageView             mIvSmall;
    @BindView(click = true, id = R.id.aircon_iv_stop)
    private ImageView             mIvStop;
    @BindView(id = R.id.aircon_tv_curtemp)
    private TextView              mTvCurTemp;
    @BindView(id = R.id.aircon_tv_settemp)
    private TextView              mTvSetTemp;
    @BindView(id = R.id.aircon_tv_settempunit)
    private TextView              mTvSetTempUnit;
    @BindView(click = true, id = R.id.aircon_iv_switch)
    private ImageView             mIvSwitch;

    @BindView(id = R.id.aircon_ncsv_container)
    private NotConflictScrollView mNcSvContainer;

    /**
     * Dial bounds in whole degrees, set to 16 and 30 in initWidget.
     */
    int                           minTemperature;
    int                           maxTemperature;
    /**
     * Local copies of the device's target and current temperature, refreshed by initPage and read
     * by setBackground and the dial listener.
     */
    int                           setTemperature;
    int                           curTemperature;
    /**
     * Mirror of the device work status; widgetClick flips it before calling updateSwitch so that
     * setBackground draws the new state.
     */
    boolean                       running     = true;
    /**
     * Index of the wind speed mode, turned back into an enum through WindSpeModeEnum.valueof when
     * drawn.
     */
    int                           speedLev    = 0;

    /**
     * Device being controlled, set by isDevAttrsComplete and replaced with the stored copy when a
     * command fails; its attribute status is edited in place before each send.
     */
    private DeviceEntity<AirConEntity>          airCon;

    /**
     * Configures the dial before device data is drawn, then builds the topbar, whose title uses
     * airCon when it is already known.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        // In scene-setting mode the current-temperature text is hidden; sendCtrMsg also sends
        // nothing in that mode.
        if (isSceneSet) {
            mTvCurTemp.setVisibility(View.GONE);
        }
        mScTemp.setmMaxCircleAngle(270);
        minTemperature = 16;
        maxTemperature = 30;
        mScTemp.setMaxProgress(maxTemperature);
        mScTemp.setMinProgress(minTemperature);
        // Max is the count of whole degrees, 30 - 16 + 1 = 15, and progress is offset by one, so a
        // target of 24 becomes progress 24 - 16 + 1 = 9.
        mScTemp.setMax(maxTemperature - minTemperature + 1);
        mScTemp.setCurrPer(-225);
        mScTemp.setProgress(setTemperature - minTemperature + 1);

        mScTemp.setnCSV(mNcSvContainer);

        mScTemp.setOnSeekCircleChangeListener(new OnSeekCircleChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekCircle seekCircle) {
                // Inverse mapping: progress 9 gives 9 + 16 - 1 = 24. Only releasing the dial
                // stores the value and sends a command; onProgressChanged just updates the text
                // while dragging.
                setTemperature = seekCircle.getProgress() + minTemperature - 1;
                mTvSetTemp.setText("" + setTemperature);
                updateTempValue(setTemperature);
            }

            @Override
            public void onStartTrackingTouch(SeekCircle seekCircle) {
            }

            @Override
            public void onProgressChanged(SeekCircle seekCircle, int progress, boolean fromUser) {
                mTvSetTemp.setText("" + (minTemperature + progress - 1));
            }
        });
        initTopbar();
    }

    /**
     * 初始化topbar布局
     */
    private void initTopbar() {
        // The title falls back to the generic air-conditioner name when the device or its name is
        // missing or empty.
        int layoutId = R.id.aircon_tb_topbar;
        String title;
        if (airCon != null && airCon.getEleName() !=null && !"".equals(airCon.getEleName())) {
            title = airCon.getEleName();
        } else {
            title = getString(R.string.name_aircon);
        }
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the left topbar button is handled, and it closes the screen.
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        AirConActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    /**
     * 初始化页面控件
     */
    @Override
    protected void initPage() {
        // Does nothing until a device with attribute status is known; otherwise copies its status
        // into the fields and redraws all controls.
        if(airCon != null && airCon.getAttributeStatus() != null) {
           
            curTemperature = airCon.getAttributeStatus().getCurrTemp();
            setTemperature = airCon.getAttributeStatus().getSetTemp();
            // running is true only when the work status equals the OPEN index; any other value
            // counts as off.
            running = (airCon.getAttributeStatus().getWorkStatus() == WorkStatusEnum.OPEN.getIndex());
            speedLev = airCon.getAttributeStatus().getWindSpeMode();
            setBackground();
        }
    }

    private void setBackground() {
        // The dial is disabled first and re-enabled below only when the unit is on and not
        // ventilating, so every other state leaves it inactive.
        mScTemp.setDisable();
        String str_curTmep = getString(R.string.aircon_current_time);
        mTvCurTemp.setText(String.format(str_curTmep, curTemperature));
        mTvSetTemp.setText("" + setTemperature);
        // Off: every mode and speed button shows its normal image and stops taking clicks, and all
        // three temperature texts are greyed; the power switch stays clickable.
        if (!running) {
            mIvSwitch.setSelected(false);
            mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
            mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
            mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
            mIvAuto.setImageResource(R.drawable.aircon_speed_normal_btn5);
            mIvBig.setImageResource(R.drawable.aircon_speed_normal_btn4);
            mIvMid.setImageResource(R.drawable.aircon_speed_normal_btn3);
            mIvSmall.setImageResource(R.drawable.aircon_speed_normal_btn2);
            mIvStop.setImageResource(R.drawable.aircon_speed_normal_btn1);
            mScTemp.setClickable(false);
            mIvSnowmode.setClickable(false);
            mIvSunmode.setClickable(false);
            mIvWindmode.setClickable(false);
            mIvAuto.setClickable(false);
            mIvBig.setClickable(false);
            mIvMid.setClickable(false);
            mIvSmall.setClickable(false);
            mIvStop.setClickable(false);
            mTvSetTemp.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
            mTvCurTemp.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
            mTvSetTempUnit.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
        } else {
            mIvSwitch.setSelected(true);
            // On: exactly one mode icon is highlighted, and any mode index other than WARM or COLD
            // highlights the ventilate icon.
            if (WorkModeEnum.WARM.getIndex() == airCon.getAttributeStatus().getWorkMode()) {
                mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
                mIvSunmode.setImageResource(R.drawable.aircon_sun_o);
                mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
            } else if (WorkModeEnum.COLD.getIndex() == airCon.getAttributeStatus().getWorkMode()) {
                mIvSnowmode.setImageResource(R.drawable.aircon_snow_o);
                mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
                mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
            } else {
                mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
                mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
                mIvWindmode.setImageResource(R.drawable.aircon_ventilate_o);
            }
            mScTemp.setClickable(true);

            mTvCurTemp.setVisibility(View.VISIBLE);
            mTvSetTemp.setVisibility(View.VISIBLE);

            mIvStop.setClickable(true);
            mIvSnowmode.setClickable(true);
            mIvSunmode.setClickable(true);
            mIvWindmode.setClickable(true);
            mIvMid.setClickable(true);
            mIvSmall.setClickable(true);
            mIvBig.setClickable(true);
            mIvAuto.setClickable(true);
            // Ventilate mode has no target temperature, so the dial stays disabled and the texts
            // stay greyed while the buttons remain clickable.
            if (WorkModeEnum.VENTILATE.getIndex() != airCon.getAttributeStatus().getWorkMode()) {
                mScTemp.setEnable(airCon.getAttributeStatus().getSetTemp());
                mTvSetTemp.setText(""+airCon.getAttributeStatus().getSetTemp());
                mTvSetTemp.setTextColor(getResources().getColor(R.color.white));
                mTvCurTemp.setTextColor(getResources().getColor(R.color.white));
                mTvSetTempUnit.setTextColor(getResources().getColor(R.color.white));
            } else {
                mTvSetTemp.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
                mTvCurTemp.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
                mTvSetTempUnit.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
            }
            updateSpeedLev(WindSpeModeEnum.valueof(speedLev));
        }

    }

    /**
     * status is the state before the toggle: the opposite value is written into the device, sent,
     * and redrawn, so CLOSE becomes OPEN and OPEN becomes CLOSE.
     */
    private void updateSwitch(WorkStatusEnum status) {
        switch (status) {
            case CLOSE:// if it was off
                airCon.getAttributeStatus().setWorkStatus(WorkStatusEnum.OPEN.getIndex());
                sendCtrMsg();
                setBackground();
                break;
            case OPEN:// if it was on
                airCon.getAttributeStatus().setWorkStatus(WorkStatusEnum.CLOSE.getIndex());
                sendCtrMsg();
                setBackground();
                break;
            default:
                break;
        }
    }

    /**
     * Choosing any mode also forces the work status to OPEN before the command is sent, then
     * redraws from the edited status.
     */
    private void setWorkMode(WorkModeEnum mode) {
        switch (mode) {
            case COLD:
                airCon.getAttributeStatus().setWorkMode(WorkModeEnum.COLD.getIndex());
                airCon.getAttributeStatus().setWorkStatus(WorkStatusEnum.OPEN.getIndex());
                sendCtrMsg();
                setBackground();
                break;
            case WARM:
                airCon.getAttributeStatus().setWorkMode(WorkModeEnum.WARM.getIndex());
                airCon.getAttributeStatus().setWorkStatus(WorkStatusEnum.OPEN.getIndex());
                sendCtrMsg();
                setBackground();
                break;
            case VENTILATE:
                airCon.getAttributeStatus().setWorkMode(WorkModeEnum.VENTILATE.getIndex());
                airCon.getAttributeStatus().setWorkStatus(WorkStatusEnum.OPEN.getIndex());
                sendCtrMsg();
                setBackground();
                break;

            default:
                break;
        }
    }

    /**
     * Resets all five speed buttons to their normal image, then highlights only the one for
     * speedMode; a mode matching no case leaves none highlighted.
     */
    private void updateSpeedLev(WindSpeModeEnum speedMode) {
        mIvStop.setImageResource(R.drawable.aircon_speed_normal_btn1);
        mIvSmall.setImageResource(R.drawable.aircon_speed_normal_btn2);
        mIvMid.setImageResource(R.drawable.aircon_speed_normal_btn3);
        mIvBig.setImageResource(R.drawable.aircon_speed_normal_btn4);
        mIvAuto.setImageResource(R.drawable.aircon_speed_normal_btn5);

        switch (speedMode) {
            case STOP:
                mIvStop.setImageResource(R.drawable.aircon_speed_pressed_btn1);
                break;
            case BREEZE:
                mIvSmall.setImageResource(R.drawable.aircon_speed_pressed_btn2);
                break;
            case STROKE:
                mIvMid.setImageResource(R.drawable.aircon_speed_pressed_btn3);
                break;
            case GALE:
                mIvBig.setImageResource(R.drawable.aircon_speed_pressed_btn4);
                break;
            case AUTO:
                mIvAuto.setImageResource(R.drawable.aircon_speed_pressed_btn5);
                break;
            default:
                break;
        }

    }

    /**
     * Ignored in ventilate mode or before the device status is known; otherwise turns the unit on
     * with the new target and sends the entity.
     */
    private void updateTempValue(int temperature) {
        if(airCon != null && airCon.getAttributeStatus() != null
                && airCon.getAttributeStatus().getWorkMode() != WorkModeEnum.VENTILATE.getIndex()) {
            airCon.getAttributeStatus().setWorkStatus(WorkStatusEnum.OPEN.getIndex());
            airCon.getAttributeStatus().setSetTemp(temperature);
            sendCtrMsg();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置主页面
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.aty_aircon);
    }

    /**
     * 控件点击
     * 
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        // Every branch below reads airCon and its status, so clicks are ignored until both exist.
        super.widgetClick(v);
        if(airCon == null || airCon.getAttributeStatus() == null) {
           return;
        }
        switch (v.getId()) {
            case R.id.aircon_iv_switch:
                // running is flipped first; updateSwitch receives the old state and writes the
                // opposite, and its setBackground call then sees the new running value.
                if (running) {
                    running = false;
                    updateSwitch(WorkStatusEnum.OPEN);
                } else {
                    running = true;
                    updateSwitch(WorkStatusEnum.CLOSE);
                }
                break;
            case R.id.aircon_sc_temp:
                // Clicking the dial in ventilate mode only shows a hint; temperature changes
                // themselves arrive through the seek listener.
                if(WorkModeEnum.VENTILATE.getIndex() == airCon.getAttributeStatus().getWorkMode()) {
                    ViewInject.toast(getString(R.string.aircon_refresh_not_temp));
                }
                break;
            case R.id.aircon_iv_modelsnow:
                // Cooling and heating enable the dial at the stored target before the mode is
                // sent, while ventilate disables it.
                mScTemp.setEnable(airCon.getAttributeStatus().getSetTemp());
                setWorkMode(WorkModeEnum.COLD);
                break;
            case R.id.aircon_iv_modelsun:
                mScTemp.setEnable(airCon.getAttributeStatus().getSetTemp());
                setWorkMode(WorkModeEnum.WARM);
                break;
            case R.id.aircon_iv_modelwind:
                mScTemp.setDisable();
                setWorkMode(WorkModeEnum.VENTILATE);
                break;
            case R.id.aircon_iv_stop:

                // STOP is accepted only in ventilate mode and AUTO only outside it; the breeze,
                // stroke and gale speeds have no mode check.
                if (WorkModeEnum.VENTILATE.getIndex() == airCon.getAttributeStatus().getWorkMode()) {
                    setWindSpeed(WindSpeModeEnum.STOP);
                } else {
                    ViewInject.toast(getString(R.string.aircon_coldheat_not_stop));
                }

                break;
            case R.id.aircon_iv_small:
                setWindSpeed(WindSpeModeEnum.BREEZE);
                break;
            case R.id.aircon_iv_mid:
                setWindSpeed(WindSpeModeEnum.STROKE);
                break;
            case R.id.aircon_iv_big:
                setWindSpeed(WindSpeModeEnum.GALE);
                break;
            case R.id.aircon_iv_auto:
                if (WorkModeEnum.VENTILATE.getIndex() != airCon.getAttributeStatus().getWorkMode()) {
                    setWindSpeed(WindSpeModeEnum.AUTO);
                } else {
                    ViewInject.toast(getString(R.string.aircon_ventilate_not_auto));
                }
                
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the chosen button at once, stores the mode index on the device and sends it;
     * speedLev itself is refreshed only by initPage.
     */
    private void setWindSpeed(WindSpeModeEnum wSpeMode) {
        updateSpeedLev(wSpeMode);
        airCon.getAttributeStatus().setWindSpeMode(wSpeMode.getIndex());
        sendCtrMsg();
    }

    /**
     * 重写updateActivity方法
     */
    @Override
    protected void updateActivity(DeviceEntity dev) {
        // Lets the base class handle the new device, then reloads the fields from airCon and
        // redraws the page.
        super.updateActivity(dev);
        initPage();
    }

    /**
     * Accepts the device only when both its type and its control role are AIRCON. A matching type
     * is stored in airCon even when the role check fails, in which case a toast is shown and false
     * returned; other types are only logged.
     */
    @Override
    protected boolean isDevAttrsComplete(DeviceEntity dev) {
        if (dev.getEleType() == DeviceTypeEnum.AIRCON.getIndex()) {
            airCon = dev;
            if (airCon.getAttributeStatus().getControlRole() == ContrlRoleEnum.AIRCON.getIndex()) {
                return true;
            } else {
                ViewInject.toast(getString(R.string.msg_deviceType_is_notset));
                KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", Role is" 
                       + airCon.getAttributeStatus().getControlRole() +" . But the device must be AIRCON.");
            }
        }
            else {
                KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", type is" 
                        + dev.getEleType()+ " . But the device must be AIRCON.");
            }
        return false;
    }

    /**
     * Sends the whole entity, not just the changed field. In scene-setting mode nothing is sent,
     * so edits stay on airCon alone.
     */
    private void sendCtrMsg() {
        if (!isSceneSet) {
            ServiceFactory.getCentrumService().setDeviceCommand(airCon,
                    new CommonSdkCallBack(this) {
                        @Override
                        public void subSuccess(CallResultEntity crEny) {
                            // Records the edited entity in MemoryDataManager's device map.
                            MemoryDataManager.updateDeviceToMap(airCon);
                        }

                        @Override
                        public void subFailed(RetCodeEnum rc, String msg) {
                            // Failure drops the local edits by reloading the device stored under
                            // the same port number and redrawing it; if none is stored airCon
                            // becomes null and later clicks are ignored.
                            airCon = (DeviceEntity<AirConEntity>) MemoryDataManager.getDeviceByPortNum(airCon.getPortNum());
                            if (airCon != null) {
                                updateActivity(airCon);
                            }

                        }
                    });
        }
    }

}
