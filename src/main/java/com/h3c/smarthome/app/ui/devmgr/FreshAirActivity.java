/*
 * Shows and controls a fresh-air unit that the SDK reports as an air-conditioner entity with the
 * FRESHAIR control role, reusing the air-conditioner layout. isDevAttrsComplete accepts and stores
 * the device. updateActivity then calls initPage, which derives the running flag from the work
 * status and redraws through setBackground. A click on the switch or a wind-speed button edits the
 * stored entity, redraws at once and sends it with sendCtlCommand; a failed send reloads the
 * cached copy by port number and redraws it. The temperature, work-mode and auto controls only
 * show a toast while running, because this screen never changes those settings.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.NotConflictScrollView;
import com.h3c.smarthome.app.common.SeekCircle;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class FreshAirActivity extends BaseDeviceAsyncActivity {

    @BindView(id = R.id.aircon_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.aircon_ncsv_container)
    private NotConflictScrollView mNcSvContainer;

    @BindView(id = R.id.aircon_tv_curtemp)
    private TextView mTvCurTemp;

    @BindView(id = R.id.aircon_tv_settemp)
    private TextView mTvSetTemp;

    @BindView(id = R.id.aircon_tv_settempunit)
    private TextView mTvSetTempUnit;

    // 圆形温度设置控件
    @BindView(id = R.id.aircon_sc_temp, click = true)
    private SeekCircle mScTemp;

    @BindView(id = R.id.aircon_iv_auto, click = true)
    private ImageView mIvAuto;

    @BindView(id = R.id.aircon_iv_modelsnow, click = true)
    private ImageView mIvSnowmode;

    @BindView(id = R.id.aircon_iv_modelsun, click = true)
    private ImageView mIvSunmode;

    @BindView(id = R.id.aircon_iv_modelwind, click = true)
    private ImageView mIvWindmode;

    @BindView(id = R.id.aircon_iv_small, click = true)
    private ImageView mIvWindSmall;

    @BindView(id = R.id.aircon_iv_mid, click = true)
    private ImageView mIvWindMiddle;

    @BindView(id = R.id.aircon_iv_big, click = true)
    private ImageView mIvWindBig;

    @BindView(id = R.id.aircon_iv_stop, click = true)
    private ImageView mIvWindStop;

    @BindView(id = R.id.aircon_iv_switch, click = true)
    private ImageView mIvSwitch;

    /**
     * Mirrors whether the stored work status equals OPEN. initPage recomputes it on every update,
     * so the true default only matters before the first device arrives. setBackground and the
     * click handlers branch on it.
     */
    boolean running = true;

    /**
     * The device being shown and edited. isDevAttrsComplete sets it, and a failed command replaces
     * it with the copy from MemoryDataManager. It is changed in place before each command, so the
     * screen and the sent payload use the same object.
     */
    private DeviceEntity<AirConEntity> freshAir;

    @Override
    public void initWidget()
    {
        super.initWidget();

        initTopbar();

        mScTemp.setmMaxCircleAngle(270);// 只允许滑动270°
        mScTemp.setCurrPer(-225);// 设置起始位置偏移量
        mScTemp.setnCSV(mNcSvContainer); // 设置与NotConflictScrollView通信
        // The dial is disabled so the set temperature cannot be dragged; a tap on it only reaches
        // widgetClick, which at most shows a toast.
        mScTemp.setDisable();
    }

    /**
     * The title is the device name, or the name_freshair string when freshAir is still null or its
     * name is null or empty. Only the left button is shown, and it closes the activity.
     */
    private void initTopbar()
    {
        int layoutId = R.id.aircon_tb_topbar;
        String title = "";
        if (freshAir != null && freshAir.getEleName() != null && !"".equals(freshAir.getEleName()))
        {
            title = freshAir.getEleName();
        }
        else
        {
            title = this.getResources().getString(R.string.name_freshair);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.topbar_rl_left:
                        finish();
                        break;

                    default:
                        break;
                }
            }
        };
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    /** 初始化页面 */
    @Override
    protected void initPage()
    {
        // Nothing is drawn until a device with attribute status has been stored; this guard keeps
        // setBackground from dereferencing a null entity.
        if (freshAir != null && freshAir.getAttributeStatus() != null)
        {
            running = (freshAir.getAttributeStatus().getWorkStatus() == AirConEntity.WorkStatusEnum.OPEN
                    .getIndex());
            setBackground();
        }
    }

    /**
     * Redraws everything from freshAir. The current temperature goes through the
     * aircon_current_time format string, the set temperature is shown as plain text, and all three
     * labels get the unselected color. Then the mode icons, wind buttons and switch are set
     * according to running.
     */
    private void setBackground()
    {
        String str_curTmep = getString(R.string.aircon_current_time);
        mTvCurTemp.setText(String.format(str_curTmep,
                freshAir.getAttributeStatus().getCurrTemp()));
        mTvSetTemp.setText(freshAir.getAttributeStatus().getSetTemp() + "");
        mTvCurTemp.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
        mTvSetTemp.setTextColor(getResources().getColor(R.color.aircon_point_noselect));
        mTvSetTempUnit.setTextColor(getResources().getColor(R.color.aircon_point_noselect));

        if (running)
        {
            updateMode(true);
            updateWindSpeed(freshAir.getAttributeStatus().getWindSpeMode());
            mIvSwitch.setImageResource(R.drawable.toggle_btn_checked);
            mIvWindStop.setClickable(true);
            mIvWindSmall.setClickable(true);
            mIvWindMiddle.setClickable(true);
            mIvWindBig.setClickable(true);

        }
        else
        {
            // When off, every wind button shows its normal drawable and is made unclickable, so no
            // speed command can be sent until the unit is switched back on.
            updateMode(false);
            mIvWindStop.setImageResource(R.drawable.aircon_speed_normal_btn1);
            mIvWindSmall.setImageResource(R.drawable.aircon_speed_normal_btn2);
            mIvWindMiddle.setImageResource(R.drawable.aircon_speed_normal_btn3);
            mIvWindBig.setImageResource(R.drawable.aircon_speed_normal_btn4);
            mIvSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
            mIvWindStop.setClickable(false);
            mIvWindSmall.setClickable(false);
            mIvWindMiddle.setClickable(false);
            mIvWindBig.setClickable(false);

        }
    }

    /**
     * Flips running and writes CLOSE or OPEN into the entity, then sends before redrawing. The
     * redraw does not wait for the result; if the send fails, subFailed later restores the cached
     * state.
     */
    private void dealSwitchClick()
    {
        if (running)
        {
            running = false;
            freshAir.getAttributeStatus().setWorkStatus(
                    AirConEntity.WorkStatusEnum.CLOSE.getIndex());
        }
        else
        {
            running = true;
            freshAir.getAttributeStatus().setWorkStatus(AirConEntity.WorkStatusEnum.OPEN.getIndex());
        }

        sendCtlCommand();
        setBackground();
    }

    /**
     * With power on, one mode icon is picked from the stored work mode: WARM gives the sun icon
     * its _o drawable, COLD gives it to the snow icon, and any other mode to the ventilate icon.
     * With power off, all three use their _c drawables.
     */
    private void updateMode(boolean isPowerOn)
    {
        if (isPowerOn)
        {
            if (AirConEntity.WorkModeEnum.WARM.getIndex() == freshAir.getAttributeStatus()
                    .getWorkMode())
            {
                mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
                mIvSunmode.setImageResource(R.drawable.aircon_sun_o);
                mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
            }
            else if (AirConEntity.WorkModeEnum.COLD.getIndex() == freshAir.getAttributeStatus()
                    .getWorkMode())
            {
                mIvSnowmode.setImageResource(R.drawable.aircon_snow_o);
                mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
                mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
            }
            else
            {
                mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
                mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
                mIvWindmode.setImageResource(R.drawable.aircon_ventilate_o);
            }
        }
        else
        {
            mIvSnowmode.setImageResource(R.drawable.aircon_snow_c);
            mIvSunmode.setImageResource(R.drawable.aircon_sun_c);
            mIvWindmode.setImageResource(R.drawable.aircon_ventilate_c);
        }
    }

    /**
     * Resets all four speed buttons to their normal drawables first, then gives only the button
     * matching index its pressed drawable. An index that matches no WindSpeModeEnum value leaves
     * all four normal.
     */
    private void updateWindSpeed(int index)
    {

        mIvWindStop.setImageResource(R.drawable.aircon_speed_normal_btn1);
        mIvWindSmall.setImageResource(R.drawable.aircon_speed_normal_btn2);
        mIvWindMiddle.setImageResource(R.drawable.aircon_speed_normal_btn3);
        mIvWindBig.setImageResource(R.drawable.aircon_speed_normal_btn4);

        if (index == AirConEntity.WindSpeModeEnum.STOP.getIndex())
        {
            mIvWindStop.setImageResource(R.drawable.aircon_speed_pressed_btn1);
        }
        else if (index == AirConEntity.WindSpeModeEnum.BREEZE.getIndex())
        {
            mIvWindSmall.setImageResource(R.drawable.aircon_speed_pressed_btn2);
        }
        else if (index == AirConEntity.WindSpeModeEnum.STROKE.getIndex())
        {
            mIvWindMiddle.setImageResource(R.drawable.aircon_speed_pressed_btn3);
        }
        else if (index == AirConEntity.WindSpeModeEnum.GALE.getIndex())
        {
            mIvWindBig.setImageResource(R.drawable.aircon_speed_pressed_btn4);

        }
    }

    /**
     * Stores the new speed in the entity, highlights it right away, then sends the whole entity,
     * so the command also carries every other current attribute.
     */
    private void setWindSpeed(AirConEntity.WindSpeModeEnum wSpeMode)
    {
        freshAir.getAttributeStatus().setWindSpeMode(wSpeMode.getIndex());
        updateWindSpeed(wSpeMode.getIndex());
        sendCtlCommand();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void setRootView()
    {
        setContentView(R.layout.aty_aircon);
    }

    @Override
    public void widgetClick(View v)
    {
        // Clicks that arrive before a device with attribute status is stored are ignored, which
        // keeps every branch below from null access.
        if (freshAir == null || freshAir.getAttributeStatus() == null)
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.aircon_iv_switch:
                dealSwitchClick();
                break;

            // The temperature, mode and auto controls never change the device. They only show a
            // toast, and only while running, saying the setting is unavailable.
            case R.id.aircon_sc_temp:
                if (running)
                {
                    ViewInject.toast(getString(R.string.freshair_not_temp));
                }
                break;
            case R.id.aircon_iv_modelsnow:
            case R.id.aircon_iv_modelsun:
            case R.id.aircon_iv_modelwind:
            {
                if (running)
                {
                    ViewInject.toast(getString(R.string.freshair_not_workmode));
                }
            }
                break;
            case R.id.aircon_iv_stop:
                setWindSpeed(AirConEntity.WindSpeModeEnum.STOP);
                break;
            case R.id.aircon_iv_small:
                setWindSpeed(AirConEntity.WindSpeModeEnum.BREEZE);
                break;
            case R.id.aircon_iv_mid:
                setWindSpeed(AirConEntity.WindSpeModeEnum.STROKE);
                break;
            case R.id.aircon_iv_big:
                setWindSpeed(AirConEntity.WindSpeModeEnum.GALE);
                break;
            case R.id.aircon_iv_auto:
            {
                if (running)
                {
                    ViewInject.toast(getString(R.string.freshair_not_auto));
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the base update and then initPage, so every device update, including the reload after a
     * failed command, redraws the screen.
     */
    @Override
    protected void updateActivity(DeviceEntity dev)
    {
        super.updateActivity(dev);
        initPage();
    }

    /**
     * Accepts only an AIRCON type whose control role is FRESHAIR. freshAir is assigned as soon as
     * the type matches, before the role check, so it stays set even when false is returned.
     */
    @Override
    protected boolean isDevAttrsComplete(DeviceEntity dev)
    {
        if (dev.getEleType() == DeviceTypeEnum.AIRCON.getIndex())
        {
            freshAir = dev;
            if (freshAir.getAttributeStatus().getControlRole() == AirConEntity.ContrlRoleEnum.FRESHAIR
                    .getIndex())
            {
                return true;
            }
            else
            {
                KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", Role is"
                        + freshAir.getAttributeStatus().getControlRole()
                        + " . But the device must be FLOORHEATING.");
                return false;
            }
        }
        else
        {
            KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", type is"
                    + dev.getEleType() + " . But the device must be AIRCON-FRESHAIR.");
            return false;
        }
    }

    /**
     * Sends the entity only when isSceneSet is false; otherwise the edits stay in the local
     * entity. On success the cache receives the edited entity. On failure, freshAir is replaced by
     * the cached copy for the same port number and redrawn, which undoes the local edit on screen.
     */
    private void sendCtlCommand()
    {
        if (!isSceneSet)
        {
            ServiceFactory.getCentrumService().setDeviceCommand(freshAir, new CommonSdkCallBack(this)
            {

                @Override
                public void subSuccess(CallResultEntity crEny)
                {
                    MemoryDataManager.updateDeviceToMap(freshAir);
                }

                @Override
                public void subFailed(RetCodeEnum rc, String msg)
                {
                    // If the cache holds no device for this port, freshAir becomes null, and the
                    // guard in widgetClick ignores every later click.
                    freshAir = MemoryDataManager.getDeviceByPortNum(freshAir.getPortNum());
                    if (freshAir != null)
                    {
                        updateActivity(freshAir);
                    }
                }

            });
        }
    }
}
