/*
 * Shows and controls an infrared air conditioner of a known-code device type. isDevAttrsComplete
 * accepts a device only when its type matches, and keeps the device, its air-condition detail and
 * the capability read from that detail. initPage and setSwitch paint the temperature, mode and
 * speed labels, and enable or dim the controls according to power state. initModeList collects the
 * work modes the capability marks as supported. Each click in widgetClick computes one new value,
 * writes it into sendAirconDetail, puts that detail back on the device and sends it through the
 * centrum service behind a progress dialog, and InfraredCodeAirConCallback closes the dialog and,
 * on failure, repaints the labels from the device held in MemoryDataManager.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.infrared.CapabilityInfraredAirConEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredKnownCodeAcEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.devmgr.BaseDeviceAsyncActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressWarnings("rawtypes")
public class InfraredCodeAirConActivity extends BaseDeviceAsyncActivity {

    @BindView(id = R.id.infraredcode_aircon_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.infraredcode_aircon_tv_changemode)
    TextView mTvChangeMode;

    @BindView(id = R.id.infraredcode_aircon_iv_decrease_temp)
    ImageView mIvDescreaseTemp;

    @BindView(id = R.id.infraredcode_aircon_tv_temp)
    TextView mTvTemp;

    @BindView(id = R.id.infraredcode_aircon_tv_temp_title)
    TextView mTvTempTitle;

    @BindView(id = R.id.infraredcode_aircon_iv_increase_temp)
    ImageView mIvIncreaseTemp;

    @BindView(id = R.id.infraredcode_aircon_iv_changemode)
    ImageView mIvChangeMode;

    @BindView(id = R.id.infraredcode_aircon_iv_powerswitch, click = true)
    ImageView mIvPowerSwitch;

    @BindView(id = R.id.infraredcode_aircon_tv_speed_title)
    TextView mTvSpeedTitle;

    @BindView(id = R.id.infraredcode_aircon_iv_increase_speed)
    ImageView mIvIncreaseSpeed;

    @BindView(id = R.id.infraredcode_aircon_tv_speed)
    TextView mTvSpeed;

    @BindView(id = R.id.infraredcode_aircon_iv_decrease_speed)
    ImageView mIvDecreaseSpeed;

    @BindView(id = R.id.infraredcode_aircon_tv_workmode)
    TextView mTvWorkMode;

    @BindView(id = R.id.infraredcode_aircon_rl_decrease_temp, click = true)
    RelativeLayout mRlDecreaseTemp;

    @BindView(id = R.id.infraredcode_aircon_rl_increase_temp, click = true)
    RelativeLayout mRlIncreaseTemp;

    @BindView(id = R.id.infraredcode_aircon_rl_changemode, click = true)
    RelativeLayout mRlChangeMode;

    @BindView(id = R.id.infraredcode_aircon_rl_increase_speed, click = true)
    RelativeLayout mRlIncreaseSpeed;

    @BindView(id = R.id.infraredcode_aircon_rl_decrease_speed, click = true)
    RelativeLayout mRlDecreaseSpeed;

    /**
     * Mode indices the capability marks as supported, appended by initModeList in the order hot,
     * cold, dry, wind; the mode button in widgetClick cycles only through these.
     */
    private List<Integer> workModeList;

    /**
     * Set by isDevAttrsComplete when the device has the known-code air conditioner type; initPage,
     * initTopbar and widgetClick check it for null before use.
     */
    private DeviceEntity<InfraredKnownCodeAcEntity> codeAirCon;

    /**
     * Detail the click handlers edit and send, taken from the device's air condition in
     * isDevAttrsComplete; widgetClick does nothing while it is null.
     */
    private InfraredKnownCodeAcEntity.AirCondition sendAirconDetail;

    /**
     * Supported modes and per-mode temperature limits; when null, initModeList adds nothing and
     * getExtremumTemp returns 0.
     */
    private CapabilityInfraredAirConEntity capability;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_infraredcode_aircon);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
        initPage();
        initModeList();
    }

    @Override
    public void initData() {
        super.initData();
        // Starts empty; initModeList only appends to it and does not create it, so the list must
        // exist before initModeList runs.
        workModeList = new ArrayList<Integer>();
    }

    /**
     * Paints speed, temperature and mode labels from the device's current air condition and sets
     * the power icon and control state; if the device, its status or its air condition is missing,
     * the layout keeps its defaults.
     */
    @Override
    protected void initPage() {
        if (codeAirCon != null
                && codeAirCon.getAttributeStatus() != null
                && codeAirCon.getAttributeStatus().getAirCondition() != null) {
            // switchIntegerToSpeed and switchIntegerToMode turn the stored integer index into an
            // enum value whose getName supplies the label text.
            mTvSpeed.setText(InfraredKnownCodeAcEntity.switchIntegerToSpeed(
                    Integer.valueOf(codeAirCon.getAttributeStatus().getAirCondition().getWindSpeed()))
                    .getName());

            mTvTemp.setText(codeAirCon.getAttributeStatus().getAirCondition().getSetTemp() + "℃");

            mTvWorkMode.setText(InfraredKnownCodeAcEntity.switchIntegerToMode(
                    Integer.valueOf(codeAirCon.getAttributeStatus().getAirCondition().getWorkMode()))
                    .getName());

            // Any work status other than the OPEN index is shown as off, with the adjustment
            // controls disabled.
            if (codeAirCon.getAttributeStatus().getAirCondition().getWorkStatus() == InfraredKnownCodeAcEntity.WorkStatusEnum.OPEN
                    .getIndex()) {
                mIvPowerSwitch.setSelected(true);
                setSwitch(true);
            }
            else {
                mIvPowerSwitch.setSelected(false);
                setSwitch(false);
            }
        }
    }

    /**
     * Adds one index per mode whose capability flag equals exactly 1; any other flag value leaves
     * that mode out. Wind is the only mode added here that has no temperature range.
     */
    private void initModeList() {
        if (capability != null) {
            if (capability.getHotStatus() == 1) {
                workModeList.add(InfraredKnownCodeAcEntity.ConModeEnum.MODE_SUN.getIndex());
            }

            if (capability.getColdStatus() == 1) {
                workModeList.add(InfraredKnownCodeAcEntity.ConModeEnum.MODE_SNOW.getIndex());
            }

            if (capability.getHuminityStatus() == 1) {
                workModeList.add(InfraredKnownCodeAcEntity.ConModeEnum.MODE_DRY.getIndex());
            }

            if (capability.getWindStatus() == 1) {
                workModeList.add(InfraredKnownCodeAcEntity.ConModeEnum.MODE_WIND.getIndex());
            }
        }
    }

    /**
     * Enables or disables the five click areas and shows that state: arrow icons at full alpha or
     * 0.3, titles and the mode icon selected or not. The power icon is not touched, so the unit
     * can still be switched back on.
     */
    private void setSwitch(boolean isOpen) {
        mRlIncreaseTemp.setClickable(isOpen);
        mRlDecreaseTemp.setClickable(isOpen);
        mRlChangeMode.setClickable(isOpen);
        mRlIncreaseSpeed.setClickable(isOpen);
        mRlDecreaseSpeed.setClickable(isOpen);

        if (isOpen) {
            mIvIncreaseTemp.setAlpha(1.0f);
            mTvTempTitle.setSelected(true);
            mIvDescreaseTemp.setAlpha(1.0f);
            mTvChangeMode.setSelected(true);
            mIvChangeMode.setSelected(true);
            mIvIncreaseSpeed.setAlpha(1.0f);
            mTvSpeedTitle.setSelected(true);
            mIvDecreaseSpeed.setAlpha(1.0f);
        }
        else {
            mIvIncreaseTemp.setAlpha(0.3f);
            mTvTempTitle.setSelected(false);
            mIvDescreaseTemp.setAlpha(0.3f);
            mTvChangeMode.setSelected(false);
            mIvChangeMode.setSelected(false);
            mIvIncreaseSpeed.setAlpha(0.3f);
            mTvSpeedTitle.setSelected(false);
            mIvDecreaseSpeed.setAlpha(0.3f);
        }
    }

    /**
     * Sets the top bar colour and title; the title is the device name when it is non-null and
     * non-empty, otherwise the generic string resource.
     */
    private void initTopbar() {
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
        int layoutId = R.id.infraredcode_aircon_tb_topbar;
        String title;
        if (codeAirCon != null && codeAirCon.getEleName() != null && !"".equals(codeAirCon.getEleName())) {
            title = codeAirCon.getEleName();
        }
        else {
            title = getResources().getString(R.string.name_infrared_codeaircon);
        }
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Back button: in scene setup a reminder toast is shown first, and the
                    // activity closes in both cases.
                    case R.id.topbar_rl_left:
                        if (isSceneSet) {
                            ViewInject.toast(getString(R.string.aircon_save_device));
                        }
                        finish();
                        break;

                    default:
                        break;
                }
            }
        };
        // set the topbar attributes
        setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    /**
     * Returns the maximum or minimum settable temperature for a mode; hot, cold and dry each have
     * their own pair in the capability. Wind mode, any other index, or a null capability yields 0.
     * Example: cold mode with isMax false returns getMinColdTemperate.
     */
    private int getExtremumTemp(int workMode, boolean isMax) {
        int extremumTemp = 0;
        if (capability != null) {
            if (workMode == InfraredKnownCodeAcEntity.ConModeEnum.MODE_SUN.getIndex()) {
                if (isMax) {
                    extremumTemp = capability.getMaxHotTemperate();
                }
                else {
                    extremumTemp = capability.getMinHotTemperate();
                }
            }
            else if (workMode == InfraredKnownCodeAcEntity.ConModeEnum.MODE_SNOW.getIndex()) {
                if (isMax) {
                    extremumTemp = capability.getMaxColdTemperate();
                }
                else {
                    extremumTemp = capability.getMinColdTemperate();
                }
            }
            else if (workMode == InfraredKnownCodeAcEntity.ConModeEnum.MODE_DRY.getIndex()) {
                if (isMax) {
                    extremumTemp = capability.getMaxHuminityTemperate();
                }
                else {
                    extremumTemp = capability.getMinHuminityTemperate();
                }
            }
        }
        return extremumTemp;
    }

    /**
     * Reads the current mode, set temperature and speed from the device, then lets the clicked
     * control change one value in sendAirconDetail and send it. Cases that refuse a change return
     * early, so the label refresh at the end runs only when the switch finishes normally.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (codeAirCon != null && codeAirCon.getAttributeStatus() != null && sendAirconDetail != null) {
            int curWorkMode = codeAirCon.getAttributeStatus().getAirCondition().getWorkMode();
            int curSetTemp = codeAirCon.getAttributeStatus().getAirCondition().getSetTemp();
            int curSpeed = codeAirCon.getAttributeStatus().getAirCondition().getWindSpeed();
            switch (v.getId()) {
                case R.id.infraredcode_aircon_iv_powerswitch:
                    // Toggles by the icon's selected state rather than the stored work status, and
                    // sends CLOSE or OPEN to match the new state.
                    if (mIvPowerSwitch.isSelected()) {
                        mIvPowerSwitch.setSelected(false);
                        setSwitch(false);
                        sendAirconDetail.setWorkStatus(InfraredKnownCodeAcEntity.WorkStatusEnum.CLOSE.getIndex());
                    }
                    else {
                        mIvPowerSwitch.setSelected(true);
                        setSwitch(true);
                        sendAirconDetail.setWorkStatus(InfraredKnownCodeAcEntity.WorkStatusEnum.OPEN.getIndex());
                    }
                    // The edited detail is put on the device before sending, because
                    // setDeviceCommand receives the whole device entity; callback type 1 marks a
                    // control command.
                    codeAirCon.getAttributeStatus().setAirCondition(sendAirconDetail);
                    showProgressDialog(getString(R.string.dialog_send_cmd), false);
                    ServiceFactory.getCentrumService().setDeviceCommand(codeAirCon,
                            new InfraredCodeAirConCallback(1));
                    break;
                case R.id.infraredcode_aircon_rl_increase_temp:
                    // Wind mode has no set temperature, so both temperature buttons only show a
                    // toast there.
                    if (curWorkMode == InfraredKnownCodeAcEntity.ConModeEnum.MODE_WIND.getIndex()) {
                        ViewInject.toast(getString(R.string.codeaircon_windmode_notsupport_temp));
                        return;
                    }
                    int modeMaxTemp = getExtremumTemp(curWorkMode, true);
                    // Steps up one degree only while below the mode maximum. Example: with a
                    // maximum of 30, a current 29 sends 30, and a current 30 shows the
                    // reached-maximum toast.
                    if (modeMaxTemp > curSetTemp) {
                        sendAirconDetail.setSetTemp(curSetTemp + 1);
                        codeAirCon.getAttributeStatus().setAirCondition(sendAirconDetail);
                        showProgressDialog(getString(R.string.dialog_send_cmd), false);
                        ServiceFactory.getCentrumService().setDeviceCommand(codeAirCon,
                                new InfraredCodeAirConCallback(1));
                    }
                    else if (modeMaxTemp == curSetTemp) {
                        ViewInject.toast(getString(R.string.codeaircon_reach_maxtemp));
                        return;
                    }
                    break;

                case R.id.infraredcode_aircon_rl_decrease_temp:
                    if (curWorkMode == InfraredKnownCodeAcEntity.ConModeEnum.MODE_WIND.getIndex()) {
                        ViewInject.toast(getString(R.string.codeaircon_windmode_notsupport_temp));
                        return;
                    }

                    int modeMinTemp = getExtremumTemp(curWorkMode, false);
                    // Mirror of the increase case. Example: with a minimum of 16, a current 17
                    // sends 16, and a current 16 shows the reached-minimum toast.
                    if (modeMinTemp < curSetTemp) {
                        sendAirconDetail.setSetTemp(curSetTemp - 1);
                        codeAirCon.getAttributeStatus().setAirCondition(sendAirconDetail);
                        showProgressDialog(getString(R.string.dialog_send_cmd), false);
                        ServiceFactory.getCentrumService().setDeviceCommand(codeAirCon,
                                new InfraredCodeAirConCallback(1));
                    }
                    else if (modeMinTemp == curSetTemp) {
                        ViewInject.toast(getString(R.string.codeaircon_reach_mintemp));
                        return;
                    }
                    break;

                case R.id.infraredcode_aircon_rl_changemode:
                    // The next mode is the next supported index after the current one, wrapping
                    // from 4 to 1, so unsupported modes are skipped. With an empty list the result
                    // is always 1.
                    int setWorkMode = 1;
                    if (!workModeList.isEmpty()) {
                        setWorkMode = curWorkMode;
                        do {
                            setWorkMode = setWorkMode % InfraredKnownCodeAcEntity.ConModeEnum.values().length + 1;
                        } while (!workModeList.contains(setWorkMode));
                    }
                    // Clamps the temperature into the new mode's range. Example: a current 31 with
                    // a new maximum of 30 sends 30, and a current 15 with a new minimum of 16
                    // sends 16. Wind mode leaves the temperature untouched since it has no range.
                    if (setWorkMode != InfraredKnownCodeAcEntity.ConModeEnum.MODE_WIND.getIndex()) {
                        int modeSetMaxTemp = getExtremumTemp(setWorkMode, true);
                        int modeSetMinTemp = getExtremumTemp(setWorkMode, false);
                        if (curSetTemp > modeSetMaxTemp) {
                            sendAirconDetail.setSetTemp(modeSetMaxTemp);
                        }
                        else if (curSetTemp < modeSetMinTemp) {
                            sendAirconDetail.setSetTemp(modeSetMinTemp);
                        }
                    }
                    // Entering dry mode forces the fan speed to AUTO, and the speed buttons refuse
                    // changes in dry mode, so it stays AUTO there.
                    if (setWorkMode == InfraredKnownCodeAcEntity.ConModeEnum.MODE_DRY.getIndex()) {
                        if (codeAirCon.getAttributeStatus().getAirCondition().getWindSpeed() != InfraredKnownCodeAcEntity.WindSpeedEnum.AUTO
                                .getIndex()) {
                            sendAirconDetail.setWindSpeed(InfraredKnownCodeAcEntity.WindSpeedEnum.AUTO.getIndex());
                        }
                    }
                    sendAirconDetail.setWorkMode(setWorkMode);
                    codeAirCon.getAttributeStatus().setAirCondition(sendAirconDetail);
                    showProgressDialog(getString(R.string.dialog_send_cmd), false);
                    ServiceFactory.getCentrumService().setDeviceCommand(codeAirCon,
                            new InfraredCodeAirConCallback(1));
                    break;

                case R.id.infraredcode_aircon_rl_increase_speed:
                    // Dry mode refuses speed changes and keeps the AUTO speed set when the mode
                    // was entered.
                    if (curWorkMode == InfraredKnownCodeAcEntity.ConModeEnum.MODE_DRY.getIndex()) {
                        ViewInject.toast(getString(R.string.codeaircon_drymode_onlysupport_temp));
                        return;
                    }

                    // Speed steps by adding one to its index and stops at the HIGH index. Example:
                    // at the index just below HIGH, one click sends HIGH; at HIGH, a toast is
                    // shown instead.
                    if (curSpeed == InfraredKnownCodeAcEntity.WindSpeedEnum.HIGH.getIndex()) {
                        ViewInject.toast(getString(R.string.codeaircon_reach_maxspeed));
                        return;
                    }
                    else {
                        sendAirconDetail.setWindSpeed(curSpeed + 1);
                    }
                    codeAirCon.getAttributeStatus().setAirCondition(sendAirconDetail);
                    showProgressDialog(getString(R.string.dialog_send_cmd), false);
                    ServiceFactory.getCentrumService().setDeviceCommand(codeAirCon,
                            new InfraredCodeAirConCallback(1));
                    break;

                case R.id.infraredcode_aircon_rl_decrease_speed:
                    if (curWorkMode == InfraredKnownCodeAcEntity.ConModeEnum.MODE_DRY.getIndex()) {
                        ViewInject.toast(getString(R.string.codeaircon_drymode_onlysupport_temp));
                        return;
                    }

                    // Stepping down stops at the SLIENCE index; below any other speed the index is
                    // reduced by one.
                    if (curSpeed == InfraredKnownCodeAcEntity.WindSpeedEnum.SLIENCE.getIndex()) {
                        ViewInject.toast(getString(R.string.codeaircon_reach_minspeed));
                        return;
                    }
                    else {
                        sendAirconDetail.setWindSpeed(curSpeed - 1);
                    }
                    codeAirCon.getAttributeStatus().setAirCondition(sendAirconDetail);
                    showProgressDialog(getString(R.string.dialog_send_cmd), false);
                    ServiceFactory.getCentrumService().setDeviceCommand(codeAirCon,
                            new InfraredCodeAirConCallback(1));
                    break;
                default:
                    break;
            }
            // Labels show the requested values at once, before the callback reports back; on
            // failure the callback repaints them from stored data.
            mTvTemp.setText(sendAirconDetail.getSetTemp() + "℃");
            mTvWorkMode.setText(InfraredKnownCodeAcEntity.switchIntegerToMode(
                    Integer.valueOf(sendAirconDetail.getWorkMode())).getName());
            mTvSpeed.setText(InfraredKnownCodeAcEntity.switchIntegerToSpeed(
                    Integer.valueOf(sendAirconDetail.getWindSpeed())).getName());
        }
    }

    /**
     * Accepts the device only when its type is the known-code air conditioner, storing it and its
     * air-condition detail. If AppUtil reports the capability as faulty, it shows a toast, closes
     * the activity and returns false. A missing air-condition detail still returns true, which
     * leaves capability and sendAirconDetail unset, so widgetClick then ignores clicks.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    protected boolean isDevAttrsComplete(DeviceEntity dev) {
        if (dev.getEleType() == DeviceTypeEnum.KNOWN_CODE_CON_AIRCON.getIndex()) {
            codeAirCon = dev;
            KJLoger.debug("----Infrared deviceDetail devName = " + codeAirCon.getEleName() + "--bindPortNum = "
                    + codeAirCon.getAttributeStatus().getBindportnum() + "--devId = "
                    + codeAirCon.getAttributeStatus().getDevid() + "--elebrand = "
                    + codeAirCon.getAttributeStatus().getElebrand());
            sendAirconDetail = codeAirCon.getAttributeStatus().getAirCondition();
            if (sendAirconDetail != null) {
                capability = sendAirconDetail.getCapability();
                if (AppUtil.isCapabilityError(capability)) {
                    ViewInject.toast(getString(R.string.capability_get_failed));
                    finish();
                    return false;
                }
                KJLoger.debug("----Infrared deviceDetail devTemp = " + sendAirconDetail.getSetTemp() + "--windSpeed = "
                        + sendAirconDetail.getWindSpeed() + "--workmode = " + sendAirconDetail.getWorkMode()
                        + "--workstatus = " + sendAirconDetail.getWorkStatus());
            }
            return true;
        }
        else {
            KJLoger.debug("The dev's portNum is " + dev.getPortNum() + ", type is" + dev.getEleType()
                    + " . But the device must be INFRARED_CON_VOICE_BOX.");
            return false;
        }
    }

    /**
     * The type chooses the reaction: 0 handles a device deletion and 1 a control command;
     * widgetClick only creates type 1.
     */
    private class InfraredCodeAirConCallback extends CommonSdkCallBack {
        private int type;

        public InfraredCodeAirConCallback(int type) {
            super(InfraredCodeAirConActivity.this);
            this.type = type;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            switch (type) {
                case 0:
                    ViewInject.toast(getString(R.string.infrared_dev_delete_success));
                    MemoryDataManager.deleteDeviceFromMap(codeAirCon);
                    finish();
                    KJActivityStack.create().finishActivity();
                    break;

                case 1:
                    hideProgressDialog();
                    ViewInject.toast(getString(R.string.infrared_dev_control_success));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            KJLoger.debug("----rc = " + rc + "---msg = " + msg);
            switch (type) {
                case 0:
                    ViewInject.toast(getString(R.string.infrared_dev_delete_failed));
                    break;

                case 1:
                    hideProgressDialog();
                    @SuppressWarnings("unchecked")
                    DeviceEntity<InfraredKnownCodeAcEntity> aircon = MemoryDataManager.getDeviceByPortNum(codeAirCon
                            .getPortNum());
                    if (aircon != null && aircon.getAttributeStatus() != null
                            && aircon.getAttributeStatus().getAirCondition() != null) {

                        mTvTemp.setText(aircon.getAttributeStatus().getAirCondition().getSetTemp() + "℃");

                        mTvWorkMode.setText(InfraredKnownCodeAcEntity.switchIntegerToMode(
                                Integer.valueOf(aircon.getAttributeStatus().getAirCondition().getWorkMode())).getName());

                        mTvSpeed.setText(InfraredKnownCodeAcEntity.switchIntegerToSpeed(
                                Integer.valueOf(aircon.getAttributeStatus().getAirCondition().getWindSpeed()))
                                .getName());
                    }
                    ViewInject.toast(getString(R.string.infrared_dev_control_failed));
                    break;
                default:
                    break;
            }
        }

    }
}
