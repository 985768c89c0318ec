/*
 * Shows and controls a dedicated fresh-air device: it displays CO2 and blow rate and offers a
 * power switch and three wind-speed buttons. isDevAttrsComplete stores any FRESH_AIR device, and
 * updateActivity calls initPage, which derives running from the work status and redraws through
 * setBackground. A click on the switch or a speed button edits the stored entity, redraws
 * immediately and sends it through sendCtlCommand. On failure, the cached copy for the same port
 * number is reloaded and redrawn.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.FreshAirEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class FreshAirNewActivity extends BaseDeviceAsyncActivity {

    @BindView(id = R.id.freshairnew_tb_topbar)
    RelativeLayout    mRlTopbar;

    @BindView(id = R.id.freshairnew_tv_co2)
    private TextView  mTvCo2;                                      // 二氧化碳
    @BindView(id = R.id.freshairnew_tv_blow)
    private TextView  mTvBlowRate;                                 // 流量

    @BindView(id = R.id.freshairnew_iv_small, click = true)
    private ImageView mIvWindSmall;

    @BindView(id = R.id.freshairnew_iv_mid, click = true)
    private ImageView mIvWindMiddle;

    @BindView(id = R.id.freshairnew_iv_big, click = true)
    private ImageView mIvWindBig;

    @BindView(id = R.id.freshairnew_iv_switch, click = true)
    private ImageView mIvSwitch;

    /**
     * True when the stored work status is OPEN. initPage recomputes it on each update, and
     * setBackground uses it to enable or disable the speed buttons.
     */
    boolean                                         running = true;

    /**
     * Shared by drawing, clicks and the command callbacks. It is edited in place before each send
     * and replaced by the cached copy after a failed send.
     */
    private DeviceEntity<FreshAirEntity>            freshAir;

    @Override
    public void initWidget()
    {
        super.initWidget();

        initTopbar();
    }

    /**
     * The title is the device name, or the name_freshair string when freshAir is null or its name
     * is null or empty. The left button finishes the activity.
     */
    private void initTopbar()
    {
        int layoutId = R.id.freshairnew_tb_topbar;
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
        if (freshAir != null && freshAir.getAttributeStatus() != null)
        {
            running = (freshAir.getAttributeStatus().getWorkStatus() == FreshAirEntity.WorkStatusEnum.OPEN
                    .getIndex());
            setBackground();
        }
    }

    /**
     * CO2 and blow rate are written as plain numbers. The speed highlight reads the set-frequency
     * field, which setWindSpeed also writes, so both work on one value.
     */
    private void setBackground()
    {

        mTvCo2.setText(freshAir.getAttributeStatus().getCO2() + "");
        mTvBlowRate.setText(freshAir.getAttributeStatus().getBlowRate() + "");

        if (running)
        {
            updateWindSpeed(freshAir.getAttributeStatus().getSetFreq());
            mIvSwitch.setImageResource(R.drawable.toggle_btn_checked);
            mIvWindSmall.setClickable(true);
            mIvWindMiddle.setClickable(true);
            mIvWindBig.setClickable(true);
        }
        else
        {
            // When off, the three speed buttons show normal drawables and are made unclickable, so
            // no speed can be sent until the unit is switched on.
            mIvWindSmall.setImageResource(R.drawable.aircon_speed_normal_btn2);
            mIvWindMiddle.setImageResource(R.drawable.aircon_speed_normal_btn3);
            mIvWindBig.setImageResource(R.drawable.aircon_speed_normal_btn4);
            mIvSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
            mIvWindSmall.setClickable(false);
            mIvWindMiddle.setClickable(false);
            mIvWindBig.setClickable(false);

        }
    }

    /**
     * Writes CLOSE or OPEN into the entity, sends it, then redraws without waiting for the result.
     * If the send fails, subFailed later restores the cached state.
     */
    private void dealSwitchClick()
    {
        if (running)
        {
            running = false;
            freshAir.getAttributeStatus().setWorkStatus(
                    FreshAirEntity.WorkStatusEnum.CLOSE.getIndex());
        }
        else
        {
            running = true;
            freshAir.getAttributeStatus()
                    .setWorkStatus(FreshAirEntity.WorkStatusEnum.OPEN.getIndex());
        }

        sendCtlCommand();
        setBackground();
    }

    /**
     * Clears all three buttons to normal, then presses the one matching index. There is no stop
     * button, so any index other than BREEZE, STROKE or GALE leaves none pressed.
     */
    private void updateWindSpeed(int index)
    {

        mIvWindSmall.setImageResource(R.drawable.aircon_speed_normal_btn2);
        mIvWindMiddle.setImageResource(R.drawable.aircon_speed_normal_btn3);
        mIvWindBig.setImageResource(R.drawable.aircon_speed_normal_btn4);

        if (index == FreshAirEntity.WindSpeModeEnum.BREEZE.getIndex())
        {
            mIvWindSmall.setImageResource(R.drawable.aircon_speed_pressed_btn2);
        }
        else if (index == FreshAirEntity.WindSpeModeEnum.STROKE.getIndex())
        {
            mIvWindMiddle.setImageResource(R.drawable.aircon_speed_pressed_btn3);
        }
        else if (index == FreshAirEntity.WindSpeModeEnum.GALE.getIndex())
        {
            mIvWindBig.setImageResource(R.drawable.aircon_speed_pressed_btn4);

        }
    }

    /**
     * The speed is stored as the set frequency, shown at once, and sent together with the rest of
     * the entity.
     */
    private void setWindSpeed(FreshAirEntity.WindSpeModeEnum wSpeMode)
    {
        freshAir.getAttributeStatus().setSetFreq(wSpeMode.getIndex());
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
        setContentView(R.layout.aty_freshairnew);
    }

    @Override
    public void widgetClick(View v)
    {
        // Ignores clicks until a device with attribute status has been stored.
        if (freshAir == null || freshAir.getAttributeStatus() == null)
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.freshairnew_iv_switch:
                dealSwitchClick();
                break;
            case R.id.freshairnew_iv_small:
                setWindSpeed(FreshAirEntity.WindSpeModeEnum.BREEZE);
                break;
            case R.id.freshairnew_iv_mid:
                setWindSpeed(FreshAirEntity.WindSpeModeEnum.STROKE);
                break;
            case R.id.freshairnew_iv_big:
                setWindSpeed(FreshAirEntity.WindSpeModeEnum.GALE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void updateActivity(DeviceEntity dev)
    {
        // Every update, including the reload after a failed send, ends in initPage and a full
        // redraw.
        super.updateActivity(dev);
        initPage();
    }

    @Override
    protected boolean isDevAttrsComplete(DeviceEntity dev)
    {
        // Only the element type is checked; this device type needs no control role.
        if (dev.getEleType() == DeviceTypeEnum.FRESH_AIR.getIndex())
        {
            freshAir = dev;
            return true;
        }
        else
        {
            KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", type is"
                    + dev.getEleType() + " . But the device must be FRESHAIR.");
            return false;
        }
    }

    /**
     * Skipped when isSceneSet is true. On success the cache takes the edited entity. On failure,
     * freshAir is replaced by the cached device for the same port and redrawn; if none is found it
     * becomes null, after which the click guard ignores input.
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
