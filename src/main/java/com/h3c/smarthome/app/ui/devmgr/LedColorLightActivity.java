/*
 * Drives the control screen for a color LED light: an on/off switch, a solid-color mode with a
 * color ring and dimmer arc, and a cycling mode with a time arc. Each gesture writes into the
 * attribute status of the held device entity, sets a control-mode index naming the attribute that
 * changed, then calls sendCtlCommand, which pushes the whole entity to the central service unless
 * a scene is being edited. initPage redraws every widget from the entity's work status and color
 * mode, and updateActivity calls it whenever a device arrives. The entity field is set in
 * isDevAttrsComplete, so handlers touching it assume that check already accepted a device.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.LedColorLightEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CircleImageView;
import com.h3c.smarthome.app.common.ColorPickView;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.widget.ArcProgressBar;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class LedColorLightActivity extends BaseDeviceAsyncActivity {

    @BindView(id = R.id.ledlight_iv_switch, click = true)
    private ImageView mIvSwitch;

    @BindView(id = R.id.ledlight_iv_various_mode, click = true)
    private ImageView mIvVariousMode;

    @BindView(id = R.id.ledlight_iv_singal_mode, click = true)
    private CircleImageView mCivSingalMode;

    @BindView(id = R.id.ledlight_colorp_view)
    private ColorPickView mColorpView;

    @BindView(id = R.id.ledlight_arcpb_timeadjust)
    private ArcProgressBar mApbTime;

    /**
     * Device being shown; handlers mutate its attribute status in place and the whole object is
     * sent. It stays null until isDevAttrsComplete sees a device of the LED color light type, and
     * a failed send can replace it with the copy held in memory.
     */
    private DeviceEntity<LedColorLightEntity> ledLight;

    /**
     * Mirrors whether the work status is OPEN; initPage recomputes it from the entity and the
     * switch click flips it.
     */
    private boolean running;

    /**
     * Time written when the arc reports degree 0, so a zero time is never stored from the arc.
     */
    private final static int MIN_PROGRESS = 100;
    private final static int MAX_PROGRESS = 59900;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_ledlight);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // If ledLight is still null at this point, initTopbar falls back to the default string
        // title.
        initTopbar();
        mApbTime.setOnTimeAdjustChangedListener(new ArcProgressBar.OnTimeAdjustChangedListener() {
            @Override
            public void onTimeChange(int degree) {
                // Each arc degree is 500 time units, e.g. degree 3 gives 1500; degree 0 is
                // replaced by 100, and 100/500 is 0, so the arc stays at degree 0.
                int time = degree * 500;
                if (degree == 0) {
                    time = MIN_PROGRESS;
                }
                // Only the local entity and arc are updated while dragging; no command goes out
                // until onTimeChangeFinish.
                ledLight.getAttributeStatus().setTime(time);
                mApbTime.setDegreeFromTime(time/500, time);
                ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.TIME_SET.getIndex());
            }

            @Override
            public void onTimeChangeFinish(int degree) {
                int time = degree * 500;
                if (degree == 0) {
                    time = MIN_PROGRESS;
                }
                ledLight.getAttributeStatus().setTime(time);
                mApbTime.setDegreeFromTime(time/500, time);
                ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.TIME_SET.getIndex());
                // The finished drag repeats the same mapping as onTimeChange and then sends, so
                // the device receives only the final time.
                sendCtlCommand();
            }
        });

        mColorpView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {

            @Override
            public void onColorChange(int color, boolean iskeyup, boolean outKeyup) {
                // The previous border color is kept so that when the gesture ends with outKeyup
                // set, that color is re-applied and sent instead of the one the drag previewed.
                int beforColor = mCivSingalMode.getBorderColor();
                mCivSingalMode.setBorderColor(color);
                if (iskeyup) {
                    colorChange(color);
                } else if (outKeyup) {
                    colorChange(beforColor);
                }
            }

            @Override
            public void onDimmerChange(double degree, boolean iskeyup) {
                if (iskeyup) {
                    // Maps the ring angle to a dimmer value, with degree 0 reached at 256; the sum
                    // is truncated before scaling, e.g. degree -44.6 gives (int)45.4 = 45, then
                    // 45*256/90 = 128.
                    ledLight.getAttributeStatus().setDimmer(((int) (90 + degree)) * 256 / 90);
                    ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.DIMMER_SET.getIndex());
                    sendCtlCommand();
                } else {
                    // While the finger is still down, a command is sent only at the two ends of
                    // the ring: at or above -0.18 sends dimmer 256, at or below -89.47 sends
                    // dimmer 1; angles in between are not sent.
                    if (degree >= -0.18) {
                        ledLight.getAttributeStatus().setDimmer(256);
                        ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.DIMMER_SET.getIndex());
                        sendCtlCommand();
                    } else if (degree <= -89.47) {
                        ledLight.getAttributeStatus().setDimmer(1);
                        ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.DIMMER_SET.getIndex());
                        sendCtlCommand();
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ledlight_iv_switch:
                // The new work status is written before initPage, because initPage recomputes
                // running from that status and enables or disables the other widgets to match.
                if (running) {
                    ledLight.getAttributeStatus().setWorkStatus(LedColorLightEntity.WorkStatusEnum.CLOSE.getIndex());
                    ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.WORKSTATUS_SET.getIndex());
                    running = false;
                } else {
                    running = true;
                    ledLight.getAttributeStatus().setWorkStatus(LedColorLightEntity.WorkStatusEnum.OPEN.getIndex());
                    ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.WORKSTATUS_SET.getIndex());
                }
                initPage();
                sendCtlCommand();
                break;
            case R.id.ledlight_iv_singal_mode:
                // Acts only when the light is in SPLENDID mode; tapping it while already in solid
                // color does nothing.
                if (ledLight.getAttributeStatus().getColorMode() == LedColorLightEntity.ColorModeEnum.SPLENDID.getIndex()) {
                    mCivSingalMode.setAlpha(1f);
                    mColorpView.setVisibility(View.VISIBLE);
                    mApbTime.setVisibility(View.GONE);
                    mIvVariousMode.setImageResource(R.drawable.various_color_close);
                    try {
                        List<LedColorLightEntity.Color> lists = ledLight.getAttributeStatus().getColors();
                        mCivSingalMode.setBorderColor(Color.rgb(lists.get(0).getColor(), lists.get(1).getColor(), lists.get(2).getColor()));
                    } catch (ClassCastException e) {
                        KJLoger.debug("LedColorLightEntity.Color cast exception !");
                    }
                    // Positions the dimmer ring from the stored value, e.g. dimmer 128 gives
                    // 90.0*128/256 = 45.0.
                    double degree = 90.0 * ledLight.getAttributeStatus().getDimmer() / 256;
                    mColorpView.setDegreeFromDimmer(degree);
                    ledLight.getAttributeStatus().setColorMode(LedColorLightEntity.ColorModeEnum.SOLIDCOLOR.getIndex());
                    ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.MODE_SET.getIndex());
                    sendCtlCommand();
                }
                break;
            case R.id.ledlight_iv_various_mode:
                // Acts only from SOLIDCOLOR mode; the arc is restored from the stored time before
                // the mode switch is sent.
                if (ledLight.getAttributeStatus().getColorMode() == LedColorLightEntity.ColorModeEnum.SOLIDCOLOR.getIndex()) {
                    mCivSingalMode.setAlpha(0.3f);
                    mColorpView.setVisibility(View.GONE);
                    mApbTime.setVisibility(View.VISIBLE);
                    mIvVariousMode.setImageResource(R.drawable.various_color_open);
                    int time = ledLight.getAttributeStatus().getTime();
                    mApbTime.setDegreeFromTime(time/500, time);
                    ledLight.getAttributeStatus().setColorMode(LedColorLightEntity.ColorModeEnum.SPLENDID.getIndex());
                    ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.MODE_SET.getIndex());
                    sendCtlCommand();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splits a color int into its red, green and blue channels and stores them at list indices 0,
     * 1 and 2; alpha is dropped. For example 0xFF336699 stores 51, 102 and 153. isDevAttrsComplete
     * requires exactly three entries for these indices.
     */
    private void colorChange(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        ledLight.getAttributeStatus().getColors().get(0).setColor(red);
        ledLight.getAttributeStatus().getColors().get(1).setColor(green);
        ledLight.getAttributeStatus().getColors().get(2).setColor(blue);

        mCivSingalMode.setBorderColor(color);
        ledLight.getAttributeStatus().setControlmode(LedColorLightEntity.ControlModeEnum.COLOR_SET.getIndex());
        sendCtlCommand();
    }

    @Override
    protected void updateActivity(DeviceEntity dev) {
        super.updateActivity(dev);
        initPage();
    }

    @Override
    protected boolean isDevAttrsComplete(DeviceEntity dev) {
        // ledLight is assigned whenever the type matches, even if the attributes turn out
        // incomplete; a true result needs a colors list of exactly three entries and a non-null
        // groups list.
        if(dev.getEleType() == DeviceTypeEnum.LEDCOLORLIGHT.getIndex()) {
            ledLight = dev;
            return ledLight.getAttributeStatus().getColors() != null && ledLight.getAttributeStatus().getColors().size() == 3
                    && ledLight.getAttributeStatus().getGroups() != null && ledLight.getAttributeStatus().getColors().size() != 0 ;
        } else {
            KJLoger.debug("The dev's portNum is "+dev.getPortNum()+", type is"+dev.getEleType()+" . But the device must be LEDCOLORLIGHT.");
            return false;
        }
    }

    private void sendCtlCommand() {
        // 如果为场景编辑状态，直接返回，不向设备发送命令
        if (isSceneSet) {
            return;
        }
        ServiceFactory.getCentrumService().setDeviceCommand(ledLight, new CommonSdkCallBack(
                LedColorLightActivity.this) {
            @Override
            public void subSuccess(CallResultEntity crEny) {
                // Stores the sent entity in the in-memory device map so later reads by port number
                // see the new state.
                MemoryDataManager.updateDeviceToMap(ledLight);
            }

            @Override
            public void subFailed(RetCodeEnum rc, String msg) {
                // 发送失败时，从内存重新获取当前设备并刷新界面
                ledLight = MemoryDataManager.getDeviceByPortNum(ledLight.getPortNum());
                // If memory has no device for that port, the screen is not redrawn.
                if (ledLight != null) {
                    updateActivity(ledLight);
                }
            }
        });
    }

    @Override
    protected void initPage() {
        // In both branches the visible control (color ring or time arc) is positioned from the
        // stored values; when the light is off the controls are only disabled and dimmed, not
        // hidden.
        running = (ledLight.getAttributeStatus().getWorkStatus() == LedColorLightEntity.WorkStatusEnum.OPEN.getIndex());
        if (running) {
            mIvVariousMode.setEnabled(true);
            mCivSingalMode.setEnabled(true);
            mColorpView.setEnabled(true);
            mApbTime.setEnabled(true);
            mIvSwitch.setImageResource(R.drawable.toggle_btn_checked);
            if (ledLight.getAttributeStatus().getColorMode() == LedColorLightEntity.ColorModeEnum.SPLENDID.getIndex()) {

                mCivSingalMode.setAlpha(0.3f);
                mIvVariousMode.setImageResource(R.drawable.various_color_open);
                mColorpView.setVisibility(View.GONE);
                mApbTime.setVisibility(View.VISIBLE);
                int initTime = ledLight.getAttributeStatus().getTime();
                // Same time-to-degree mapping as in the arc listener, e.g. time 1500 gives degree
                // 3.
                mApbTime.setDegreeFromTime(initTime/500, initTime);
            } else {
                mIvVariousMode.setImageResource(R.drawable.various_color_close);
                mCivSingalMode.setAlpha(1f);
                mColorpView.setVisibility(View.VISIBLE);
                mApbTime.setVisibility(View.GONE);
                try {
                    //region 获取颜色
                    List<LedColorLightEntity.Color> lists = ledLight.getAttributeStatus().getColors();
                    mCivSingalMode.setBorderColor(Color.rgb(lists.get(0).getColor(), lists.get(1).getColor(), lists.get(2).getColor()));
                    //endregion
                } catch (ClassCastException e) {
                    KJLoger.debug("LedColorLightEntity.Color cast exception !");
                }
                int ratio = ledLight.getAttributeStatus().getDimmer() * 100 / 256;
                // The 256.0 divisor keeps the fraction, e.g. dimmer 200 gives 90*200/256.0 =
                // 70.3125.
                double degree = 90 * ledLight.getAttributeStatus().getDimmer() / 256.0;
                mColorpView.setDegreeFromDimmer(degree);
            }
        } else {
            mIvSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
            mIvVariousMode.setEnabled(false);
            mCivSingalMode.setEnabled(false);
            mColorpView.setEnabled(false);
            mApbTime.setEnabled(false);
            // With the light off the solid-color border is always dimmed to 0.3, whichever color
            // mode is stored.
            mCivSingalMode.setAlpha(0.3f);
            mIvVariousMode.setImageResource(R.drawable.various_color_close);
            if (ledLight.getAttributeStatus().getColorMode() == LedColorLightEntity.ColorModeEnum.SPLENDID.getIndex()) {
                int initTime = ledLight.getAttributeStatus().getTime();
                mColorpView.setVisibility(View.GONE);
                mApbTime.setVisibility(View.VISIBLE);
                mApbTime.setDegreeFromTime(initTime/500, initTime);
            } else {
                mIvVariousMode.setImageResource(R.drawable.various_color_close);
                mColorpView.setVisibility(View.VISIBLE);
                mApbTime.setVisibility(View.GONE);
                try {
                    //region 获取颜色
                    List<LedColorLightEntity.Color> lists = ledLight.getAttributeStatus().getColors();
                    mCivSingalMode.setBorderColor(Color.rgb(lists.get(0).getColor(), lists.get(1).getColor(), lists.get(2).getColor()));
                    //endregion
                } catch (ClassCastException e) {
                    KJLoger.debug("LedColorLightEntity.Color cast exception !");
                }
                int ratio = ledLight.getAttributeStatus().getDimmer() * 100 / 256;
                double degree = 90 * ledLight.getAttributeStatus().getDimmer() / 256.0;
                mColorpView.setDegreeFromDimmer(degree);
            }
        }
    }

    private void initTopbar() {
        int layoutId = R.id.ledlight_tb_topbar;
        String title = this.getResources().getString(R.string.name_ledcolight);
        // A non-empty device name replaces the default title; an empty or null name keeps the
        // string resource.
        if (ledLight != null && ledLight.getEleName() != null && !"".equals(ledLight.getEleName())){
            title = ledLight.getEleName();
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Only the left icon is shown on this top bar, and tapping it closes the
                    // screen.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both custom views hold bitmaps that are released here once the activity is torn down.
        mApbTime.recycleBitMap();
        mColorpView.recycleBitMap();
    }
}
