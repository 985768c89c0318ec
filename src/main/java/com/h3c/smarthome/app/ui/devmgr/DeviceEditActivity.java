/*
 * Edits the name of one device, or of one key, dimmer or socket channel, and for some device types
 * its app-level type. The device is found by the "portNum" extra. initData looks the device up in
 * MemoryDataManager and finishes if it is gone. initWidget fills the name field from the channel
 * name or the device name and builds the type options. Picking a type in the dialog only changes
 * curDevType. saveDeviceInfo writes the new values into the entity and sends one or two SDK
 * commands, each with a DeviceEnditCallback. The shared counts field is compared with each
 * callback's cmdCounts to decide when the activity closes.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.AirConEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DimmerEntity;
import com.h3c.app.shome.sdk.entity.ISwitchEntity;
import com.h3c.app.shome.sdk.entity.WallSocketEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;

public class DeviceEditActivity extends BaseDeviceAsyncActivity {
    @BindView(id=R.id.editdevice_tb_topbar)
    RelativeLayout mRlTopbar;
    @BindView(click = true, id=R.id.editdevice_ll_type)
    LinearLayout mLlTypename;
    @BindView(click = true, id=R.id.editdevice_tv_typename)
    TextView mTvTypename;
    @BindView(id=R.id.editdevice_et_upinput)
    EditText mEtUpinput;
    @BindView(id=R.id.editdevice_iv_typename)
    ImageView mIvGoright;

    private SimpleAdapter mAdapter;
    /**
     * Type options as maps, with "itemname" holding the display text read by the SimpleAdapter and
     * "itemtype" holding the AppDevTypeEnum. The list is filled only when the element type maps to
     * more than one app type.
     */
    private List<Map<String, Object>> mTypeList = new ArrayList<>();
    private int portNum;
    private int groupId;
    /**
     * App type index from the intent. Its range chooses whether a key, dimmer or socket channel or
     * the whole device is edited.
     */
    private int appDevType;
    private DeviceEntity device;
    /**
     * Starts equal to appDevType and changes only when a type is picked in the dialog.
     * saveDeviceInfo uses it to choose the aircon control role.
     */
    private int curDevType;

    /**
     * Callbacks received in the current save, plus one. It is reset to 1 at each save.
     */
    private int counts;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_editdevice);
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        Bundle b = intent.getExtras();
        portNum = b.getInt("portNum");
        groupId = b.getInt("groupId");
        appDevType = b.getInt("appDevType");
        curDevType = appDevType;
        device = MemoryDataManager.getDeviceByPortNum(portNum);
        // A missing device finishes the screen. initWidget returns early on the same null, so no
        // widget code touches the entity.
        if (device == null) {
            ViewInject.toast(this.getString(R.string.msg_dev_has_deleted));
            this.finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void initWidget() {
        if (device == null) {
            return;
        }
        // The channel index is the offset from the first key. For example, an appDevType two above
        // SWITCHKEY1ST's index reads the name at index 2.
        if (appDevType >= AppDevTypeEnum.SWITCHKEY1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.SWITCHKEY4TH.getAppIndex()) {
            String devName = ((ISwitchEntity)device.getAttributeStatus()).getSwitchNamebyIndex(
                    appDevType - AppDevTypeEnum.SWITCHKEY1ST.getAppIndex());
            // A null or empty channel name falls back to the whole device's name.
            if (devName == null || devName.equals(""))
                devName = device.getEleName();
            mEtUpinput.setText(devName);
        } else if(appDevType >= AppDevTypeEnum.DIMMER1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.DIMMER6TH.getAppIndex()) {
            String devName = ((DimmerEntity)device.getAttributeStatus()).getDimmerNamebyIndex(
                    appDevType - AppDevTypeEnum.DIMMER1ST.getAppIndex());
            if (devName == null || devName.equals(""))
                devName = device.getEleName();
            mEtUpinput.setText(devName);
        } else if(appDevType >= AppDevTypeEnum.SOCKETKEY1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.SOCKETKEY4TH.getAppIndex()) {
            String devName = ((WallSocketEntity)device.getAttributeStatus()).getSocketNamebyIndex(
                    appDevType - AppDevTypeEnum.SOCKETKEY1ST.getAppIndex());
            if (devName == null || devName.equals(""))
                devName = device.getEleName();
            mEtUpinput.setText(devName);
        } else {
            mEtUpinput.setText(device.getEleName());
        }
        // Limits input to 32 characters matching the pattern: CJK ideographs in the range
        // u4e00–u9fa5, letters, digits, underscore, dot and parentheses.
        mEtUpinput.addTextChangedListener(new MaxLengthWatcher(32,
                "^[\u4e00-\u9fa5_a-zA-Z0-9\\.()]+$", mEtUpinput));
        mEtUpinput.setSelection(mEtUpinput.getText().length());
        // Order matters. initType sets the type text from the element type, then updateDevType
        // overwrites it with the channel's parent type or curDevType's name.
        initType();
        updateDevType();
        initTopbar();
    }

	@SuppressWarnings("deprecation")
	private void initTopbar(){
        String title = this.getResources().getString(R.string.modify_device);
        mRlTopbar.setBackground(getResources().getDrawable(R.drawable.draw_main_top_blue));
        TextView mTvRight = (TextView)mRlTopbar.findViewById(R.id.topbar_tv_right);
        mTvRight.setText(getString(R.string.save));

        android.view.View.OnClickListener listener=new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v){
                switch(v.getId()){
                    case R.id.topbar_rl_left: //返回
                        DeviceEditActivity.this.finish();
                        break;

                    case R.id.topbar_rl_right:
                        saveDeviceInfo();
                        break;
                    default:
                        break;
                }
            }
        };
        // The right "save" text runs saveDeviceInfo. The left icon closes the screen without
        // sending anything.
        setTopBar(mRlTopbar.getId(), title, listener, TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
    }

    private void initType(){
        if (device != null){
            List<AppDevTypeEnum> temList =
                    DeviceComUtils.getApptypebyDeviceType(
                            DeviceComUtils.switchIntegerToDt(device.getEleType()));
            // Only when the element type allows several app types is the type row clickable and
            // the arrow shown. Otherwise the type is shown as fixed.
            if (temList.size() > 1) {
                for (AppDevTypeEnum at : temList) {
                    Map<String, Object> addType = new HashMap<>();
                    addType.put("itemname", at.getName());
                    addType.put("itemtype", at);
                    mTypeList.add(addType);
                }
                mTvTypename.setText(DeviceComUtils.genAppTypeByEleType(device.getEleType()).getName());
                mLlTypename.setClickable(true);
                mIvGoright.setVisibility(View.VISIBLE);
            } else {
                mTvTypename.setText(DeviceComUtils.genAppTypeByEleType(device.getEleType()).getName());
                mLlTypename.setClickable(false);
                mIvGoright.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void widgetClick(View v){
        switch (v.getId()){
            // The dialog writes the chosen name into mTvTypename and the chosen type into
            // curDevType.
            case R.id.editdevice_ll_type :
                showSingleListDialog(mTvTypename);
                break;
            default: break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    public void saveDeviceInfo(){
        // The reset to 1 makes a single-command save close on its first callback.
        counts = 1;
        String devName = mEtUpinput.getText().toString();
        // A blank name is rejected. A name failing devNameRev is rejected and the field is also
        // cleared.
        if(AppUtil.isBlank(devName)){
            ViewInject.toast(this.getString(R.string.msg_device_name_empty));
            return;
        } else if(!AppUtil.devNameRev(devName)){
            ViewInject.toast(this.getString(R.string.msg_device_name_err)); // 设备名称含有非法字符
            mEtUpinput.setText("");
            return;
        }

        // groupId from the intent is set on the entity before any command is sent.
        device.setGroupId(groupId);
        // Channel names are stored in the entity's attribute status and sent with one
        // setDeviceCommand, so cmdCounts is 1.
        if (appDevType >= AppDevTypeEnum.SWITCHKEY1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.SWITCHKEY4TH.getAppIndex()) {
            ((ISwitchEntity)device.getAttributeStatus()).setSwitchNamebyAppType(
                    appDevType - AppDevTypeEnum.SWITCHKEY1ST.getAppIndex(), devName);
            ServiceFactory.getCentrumService().setDeviceCommand(device,
                    new DeviceEnditCallback(device, 1));
        } else if(appDevType >= AppDevTypeEnum.DIMMER1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.DIMMER6TH.getAppIndex()) {
            ((DimmerEntity)device.getAttributeStatus()).setDimmerNamebyAppType(
                    appDevType - AppDevTypeEnum.DIMMER1ST.getAppIndex(), devName);
            ServiceFactory.getCentrumService().setDeviceCommand(device,
                    new DeviceEnditCallback(device, 1));
        } else if(appDevType >= AppDevTypeEnum.SOCKETKEY1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.SOCKETKEY4TH.getAppIndex()) {
            ((WallSocketEntity)device.getAttributeStatus()).setSocketNamebyAppType(
                    appDevType - AppDevTypeEnum.SOCKETKEY1ST.getAppIndex(), devName);
            ServiceFactory.getCentrumService().setDeviceCommand(device,
                    new DeviceEnditCallback(device, 1));

        } else {
            device.setEleName(devName);

            // For aircon-type devices, curDevType picks the control role. Aircon, floor heating
            // and fresh air each send a rename and a setDeviceCommand with cmdCounts 2. Any other
            // choice sends only the rename.
            if (DeviceComUtils.genAppType(appDevType).getDteIndex()
                    == DeviceTypeEnum.AIRCON.getIndex()) {
                if (curDevType == AppDevTypeEnum.AIRCON.getAppIndex()) {
                    AirConEntity aircon = (AirConEntity)device.getAttributeStatus();
                    aircon.setControlRole(AirConEntity.ContrlRoleEnum.AIRCON.getIndex());
                    ServiceFactory.getCentrumService().modifyDeviceName(portNum, devName,
                            new DeviceEnditCallback(device, 2));
                    ServiceFactory.getCentrumService().setDeviceCommand(device,
                            new DeviceEnditCallback(device, 2));
                } else if (curDevType == AppDevTypeEnum.FLOORHEATING.getAppIndex()) {
                    AirConEntity aircon = (AirConEntity)device.getAttributeStatus();
                    // Before switching the role to floor heating or fresh air, the home-page
                    // aircon switch preference is removed.
                    revPreferForAircon(aircon);
                    aircon.setControlRole(AirConEntity.ContrlRoleEnum.FLOORHEATING.getIndex());
                    ServiceFactory.getCentrumService().modifyDeviceName(portNum, devName,
                            new DeviceEnditCallback(device, 2));
                    ServiceFactory.getCentrumService().setDeviceCommand(device,
                            new DeviceEnditCallback(device, 2));
                } else if (curDevType == AppDevTypeEnum.FRESHAIR.getAppIndex()) {
                    AirConEntity aircon = (AirConEntity)device.getAttributeStatus();
                    revPreferForAircon(aircon);
                    aircon.setControlRole(AirConEntity.ContrlRoleEnum.FRESHAIR.getIndex());
                    ServiceFactory.getCentrumService().modifyDeviceName(portNum, devName,
                            new DeviceEnditCallback(device, 2));
                    ServiceFactory.getCentrumService().setDeviceCommand(device,
                            new DeviceEnditCallback(device, 2));
                } else {
                    ServiceFactory.getCentrumService().modifyDeviceName(portNum, devName,
                            new DeviceEnditCallback(device, 1));
                }
            } else {
                ServiceFactory.getCentrumService().modifyDeviceName(portNum, devName,
                        new DeviceEnditCallback(device, 1));
            }
        }
    }

    /**
     * Removes the "homePrefer" key "<AIRCON app index>-<portNum>" only when the current control
     * role equals the AIRCON app index and that boolean preference is true. commit writes the
     * change synchronously.
     */
    private void revPreferForAircon(AirConEntity aircon) {
        if (aircon.getControlRole() == AppDevTypeEnum.AIRCON.getAppIndex()
                && AppUtil.getBoolPrefer(AppDevTypeEnum.AIRCON.getAppIndex() + "-"
                + aircon.getPortNum())) { //如果首页偏好设置大开关，则取消
            SharedPreferences pref =
                    AppContext.applicationContext.getSharedPreferences("homePrefer",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.remove(AppDevTypeEnum.AIRCON.getAppIndex() + "-" + aircon.getPortNum());
            edit.commit();
        }
    }

    /**
     * For channel ranges the parent type name is shown (switch, dimmer or socket). Otherwise the
     * name comes from curDevType.
     */
    private void updateDevType() {
        if (appDevType >= AppDevTypeEnum.SWITCHKEY1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.SWITCHKEY4TH.getAppIndex()) {
            mTvTypename.setText(AppDevTypeEnum.ISWITCH.getName());
        } else if (appDevType >= AppDevTypeEnum.DIMMER1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.DIMMER6TH.getAppIndex()) {
            mTvTypename.setText(AppDevTypeEnum.DIMMER.getName());
        } else if (appDevType >= AppDevTypeEnum.SOCKETKEY1ST.getAppIndex()
                && appDevType <= AppDevTypeEnum.SOCKETKEY4TH.getAppIndex()) {
            mTvTypename.setText(AppDevTypeEnum.SOCKET.getName());
        } else {
            mTvTypename.setText(DeviceComUtils.genAppType(curDevType).getName());
        }
    }

    /**
     * Picking a row only updates the text and curDevType. Nothing is sent until save.
     */
    private void showSingleListDialog(final TextView mTextview) {
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_alert_single_list,true,true) {
            @Override
            public void show(){
                LinearLayout mLlAlert = (LinearLayout)findViewById(R.id.alert_ll_all);
                FrameLayout.LayoutParams params =	new FrameLayout.LayoutParams(
                        (int)DeviceEditActivity.this.getResources().getDimension(R.dimen.length_260),
                        getDialogHeight(mTypeList));
                mLlAlert.setLayoutParams(params);

                TextView title = (TextView)findViewById(R.id.alert_tv_title);
                ListView mLvList = (ListView)findViewById(R.id.alert_lv_content);

                title.setText(DeviceEditActivity.this.getString(R.string.devedit_setting));
                mAdapter = new SimpleAdapter(DeviceEditActivity.this,
                        mTypeList, R.layout.item_single_list,
                        new String[] {"itemname"}, new int[] {R.id.singlelist_tv_name});
                mLvList.setAdapter(mAdapter);
                mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position,
                                            long arg3) {
                        mTextview.setText(mTypeList.get(position).get("itemname").toString());
                        curDevType = ((AppDevTypeEnum)mTypeList.get(position).get("itemtype"))
                                .getAppIndex();
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }

    /**
     * With fewer than 5 items the height is (n+1) length_50 rows plus n length_1 separators. For
     * example, 3 items give 4×length_50 + 3×length_1. With null or 5 or more items it is capped at
     * 5 rows and 4 separators.
     */
    private int getDialogHeight(List list){
        if (list != null && list.size() < 5){
            return (int)this.getResources().getDimension(R.dimen.length_50) * (list.size() + 1)
                    + (int)this.getResources().getDimension(R.dimen.length_1) * list.size();
        } else {
            return (int)this.getResources().getDimension(R.dimen.length_50) * 5
                    + (int)this.getResources().getDimension(R.dimen.length_1) * 4;
        }
    }

    /**
     * Counts every result, success or failure, toward closing the activity. Success also stores
     * the updated entity.
     */
    private class DeviceEnditCallback extends CommonSdkCallBack{
        private DeviceEntity dev;
        private int cmdCounts = 1;

        public DeviceEnditCallback(DeviceEntity dev, int cmdCounts) {
            super(DeviceEditActivity.this);
            this.dev = dev;
            this.cmdCounts = cmdCounts;
        }

        @Override
        public void subSuccess(CallResultEntity crEny) {
            // The edited entity replaces the stored copy in the memory map before the countdown.
            MemoryDataManager.updateDeviceToMap(dev);
            finishSelf();
        }

        @Override
        public void subFailed(RetCodeEnum rc, String msg) {
            // Failures add no handling in this method beyond counting toward the close.
            finishSelf();
        }

        private void finishSelf(){
            // With cmdCounts 2, the first callback sees counts 1 and raises it to 2, and the
            // second sees 2 and finishes. With cmdCounts 1, the first callback finishes.
            if(cmdCounts == counts){
                DeviceEditActivity.this.finish();
            } else {
                counts ++;
            }
        }
    }
}
