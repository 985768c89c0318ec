/*
 * Lets the user edit one stored air-conditioner entry (work mode, fan rate and temperature) and
 * returns the re-serialised entry list to the caller as an activity result. initData reads the
 * entry index, port number and mode flag from the intent. It fetches the device for that port,
 * parses its key-info string into pushInfoList and refreshes the labels through initpage. Each row
 * click opens a single-choice dialog, and the pick updates both the label and
 * pushInfoList.get(modIndex). Saving, or going back outside mode configuration, serialises the
 * whole list with DeviceUtils.getAirconInfoFromList and returns it with the edited index and
 * result code 0.
 */
package com.h3c.smarthome.app.ui.devmgr.infrared;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.infrared.CustomAirConKeyInfo;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;

public class CustomAirConConfigActivity extends AsyncActivity {

    @BindView(click = true, id = R.id.custom_aircon_config_ll_mode)
    LinearLayout mLlWorkMode;
    @BindView(click = true, id = R.id.custom_aircon_config_ll_blowrate)
    LinearLayout mLlBlowRate;
    @BindView(click = true, id = R.id.custom_aircon_config_ll_temperature)
    LinearLayout mLlTemperature;
    @BindView(id = R.id.custom_aircon_config_tv_mode)
    TextView mTvWorkMode;
    @BindView(id = R.id.custom_aircon_config_tv_blowrate)
    TextView mTvBlowRate;
    @BindView(id = R.id.custom_aircon_config_tv_temperature)
    TextView mTvTemperature;
    @BindView(id = R.id.custom_aircon_config_tb_topbar)
    RelativeLayout mRlTopbar;
    /**
     * Option rows for the three dialogs. Each map holds one key (workmode, blowrate or
     * temperature), which the matching SimpleAdapter binds to the row's text view.
     */
    private List<Map<String, Object>> mModeList = null;
    private List<Map<String, Object>> mBlowRateList = null;
    private List<Map<String, Object>> mTempertaureList = null;
    /**
     * Index into pushInfoList of the entry being edited, read from the learnedId extra, with 0 as
     * the default.
     */
    private int modIndex;
    private int portNum;
    /**
     * When true, back leaves without setting a result, and save also returns this flag.
     */
    private boolean isModeConfig;
    /**
     * Serialised key-info text. It is read from the device, then rebuilt from pushInfoList before
     * being returned.
     */
    private String keyInfoString;
    /**
     * Parsed entries. This stays null until the device fetch succeeds, so edits and the back path
     * check hasEntry before writing.
     */
    private List<CustomAirConKeyInfo> pushInfoList;
    /**
     * Rebuilt every time a dialog is shown, so it holds the list that was opened last.
     */
    private SimpleAdapter mAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_custom_aircon_config);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        modIndex = intent.getIntExtra("learnedId", 0);
        portNum = intent.getIntExtra("portNum", 0);
        isModeConfig = intent.getBooleanExtra("isModeConfig", false);
        // The fetch is asynchronous. Until subSuccess runs, pushInfoList is null and the labels
        // keep their layout text.
        ServiceFactory.getCentrumService().getDeviceByPortNum(portNum, 0, new CommonSdkCallBack(this) {
            @Override
            public void subSuccess(CallResultEntity crEny) {
                if (crEny != null && crEny instanceof DeviceEntity) {
                    DeviceEntity<?> dev = (DeviceEntity<?>) crEny;
                    if (dev.getAttributeStatus() != null) {
                        // Refreshes the cached copy of this device before its key infos are
                        // parsed.
                        MemoryDataManager.updateDeviceToMap(dev);
                        DeviceEntity<InfraredSmartDevEntity> device = (DeviceEntity<InfraredSmartDevEntity>) dev;
                        keyInfoString = device.getAttributeStatus().getKeyinfos();
                        pushInfoList = DeviceUtils.getAirconConfigFromDev(keyInfoString);
                        // The return skips the finish() below, so only the two error branches fall
                        // through and close the screen.
                        initpage();
                        return;
                    } else {
                        ViewInject.toast(getString(R.string.msg_device_data_wrong));
                    }
                } else {
                    ViewInject.toast(getString(R.string.msg_device_not_exist));
                }
                finish();
            }

            @Override
            public void subFailed(RetCodeEnum rc, String msg) {
                // A failed fetch closes the screen without setting a result.
                ViewInject.toast(getString(R.string.msg_device_get_failed));
                finish();

            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTopbar();
        initSignalList();
        // Runs again after the fetch. Here it does nothing while pushInfoList is still null.
        initpage();
    }

    /**
     * Outside mode configuration, once the entry is loaded, backing out clears st on the edited
     * entry and still returns the full list with result code 0. This matches the top bar's left
     * button.
     */
    @Override
    public void onBackPressed() {
        if (!isModeConfig && hasEntry()) {
            Intent intent = new Intent();
            pushInfoList.get(modIndex).setSt(0);
            keyInfoString = DeviceUtils.getAirconInfoFromList(pushInfoList);
            intent.putExtra("resultConfig", keyInfoString);
            intent.putExtra("modifyIndex", modIndex);
            setResult(0, intent);
        }
        finish();
    }

    /**
     * True only when the list is loaded and modIndex points inside it. For example, a list of size
     * 3 accepts indexes 0 to 2.
     */
    private boolean hasEntry() {
        return pushInfoList != null && modIndex >= 0 && pushInfoList.size() > modIndex;
    }

    private void initpage() {

        if ((pushInfoList != null && pushInfoList.size() > 0) && (pushInfoList.size() > modIndex)) {
            CustomAirConKeyInfo infoMsg = pushInfoList.get(modIndex);
            if (infoMsg != null) {
                // Unknown codes map to WARM or SILENCE. A null code makes the converters return
                // null, which leaves all three labels untouched.
                CustomAirConWorkModeEnum workmode = switchIntegerToWorkMode(infoMsg.getWorkmode());
                CustomAirConBlowRateEnum blowrate = switchIntegerToBlowRate(infoMsg.getBlowRate());
                if(workmode==null || blowrate==null){
                    return;
                }
                mTvWorkMode.setText(workmode.getName());
                mTvBlowRate.setText(blowrate.getName());
                // A stored temperature outside 16..32 is reset to 16 in the entry itself, so a
                // later save writes 16 back. For example, 0 or 35 becomes 16.
                if (infoMsg.getTemperature() < 16 || infoMsg.getTemperature() > 32) {
                    infoMsg.setTemperature(16);
                }
                // The temperature is turned into a string and placed into the formatted resource
                // text.
                mTvTemperature.setText(String.format(getString(R.string.infrared_custom_aircon_temper), infoMsg.getTemperature() + ""));
            }
        }

    }

    /**
     * Builds the rows once, listing mode and fan rate in enum declaration order.
     */
    private void initSignalList() {
        mModeList = new ArrayList<Map<String, Object>>();
        mBlowRateList = new ArrayList<Map<String, Object>>();
        mTempertaureList = new ArrayList<Map<String, Object>>();
        for (CustomAirConWorkModeEnum workmode : CustomAirConWorkModeEnum.values()) {
            Map<String, Object> addmap = new HashMap<String, Object>();
            addmap.put("workmode", workmode.getName());
            mModeList.add(addmap);
        }
        for (CustomAirConBlowRateEnum blowrate : CustomAirConBlowRateEnum.values()) {
            Map<String, Object> addmap = new HashMap<String, Object>();
            addmap.put("blowrate", blowrate.getName());
            mBlowRateList.add(addmap);
        }
        // Temperature rows are whole numbers from 16 up to 31, because the upper bound is
        // exclusive.
        for (int i = 16; i < 32; i++) {
            Map<String, Object> addmap = new HashMap<String, Object>();
            addmap.put("temperature", i);
            mTempertaureList.add(addmap);
        }
    }

    /**
     * whichList picks the row list and binding key the dialog shows: 1 is mode, 2 is fan rate and
     * 3 is temperature.
     */
    private void showSingleListDialog(int whichList, List<Map<String, Object>> mShowList) {
        Dialog sdialog = new CommonDialog(this, false,
                R.layout.dialog_alert_single_list, true, true) {
            @Override
            public void show() {
                ((TextView) findViewById(R.id.alert_tv_title)).setVisibility(View.GONE);
                ListView mLvList = (ListView) findViewById(R.id.alert_lv_content);
                switch (whichList) {
                    case 1:
                        mAdapter = new SimpleAdapter(CustomAirConConfigActivity.this, mModeList,
                                R.layout.item_single_list, new String[] { "workmode" },
                                new int[] { R.id.singlelist_tv_name });
                        break;
                    case 2:
                        mAdapter = new SimpleAdapter(CustomAirConConfigActivity.this, mBlowRateList,
                                R.layout.item_single_list, new String[] { "blowrate" },
                                new int[] { R.id.singlelist_tv_name });
                        break;
                    case 3:
                        mAdapter = new SimpleAdapter(CustomAirConConfigActivity.this,
                                mTempertaureList, R.layout.item_single_list,
                                new String[] { "temperature" },
                                new int[] { R.id.singlelist_tv_name });
                        break;
                }
                mLvList.setAdapter(mAdapter);
                mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // If the entry never loaded there is nothing to edit, so the pick is
                        // dropped.
                        if (!hasEntry()) {
                            dismiss();
                            return;
                        }
                        switch (whichList) {
                            case 1:
                                mTvWorkMode.setText(mModeList.get(position).get("workmode")
                                        .toString());
                                // A row stores only the display name, so the enum is found again
                                // by matching names, and its index is what goes into the entry.
                                for (CustomAirConWorkModeEnum workmode : CustomAirConWorkModeEnum
                                        .values()) {
                                    if (workmode.getName().equals(
                                            mModeList.get(position).get("workmode").toString())) {
                                        pushInfoList.get(modIndex).setWorkmode(workmode.getIndex());
                                        break;
                                    }
                                }
                                break;
                            case 2:
                                mTvBlowRate.setText(mBlowRateList.get(position).get("blowrate")
                                        .toString());
                                for (CustomAirConBlowRateEnum blowrate : CustomAirConBlowRateEnum
                                        .values()) {
                                    if (blowrate.getName().equals(
                                            mBlowRateList.get(position).get("blowrate").toString())) {
                                        pushInfoList.get(modIndex).setBlowRate(
                                                blowrate.getIndex());
                                        break;
                                    }
                                }
                                break;
                            case 3:
                                // Temperature rows hold Integer values, so the cast yields the
                                // picked degree directly.
                                int setTemp = (Integer) mTempertaureList.get(position).get(
                                        "temperature");
                                mTvTemperature.setText(String.format(
                                        getString(R.string.infrared_custom_aircon_temper), setTemp
                                                + ""));
                                pushInfoList.get(modIndex).setTemperature(setTemp);
                                break;
                        }
                        dismiss();
                    }
                });
                // The views are bound before super.show() displays the dialog.
                super.show();
            }
        };
        sdialog.show();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.custom_aircon_config_ll_mode:
                showSingleListDialog(1, mModeList);
                break;
            case R.id.custom_aircon_config_ll_blowrate:
                showSingleListDialog(2, mBlowRateList);
                break;
            case R.id.custom_aircon_config_ll_temperature:
                showSingleListDialog(3, mTempertaureList);
                break;
        }
    }

    /**
     * Sets up the shared top bar with a blue background, a title and a right text button labelled
     * save. One listener handles both sides.
     */
    private void initTopbar() {
        mRlTopbar.setBackgroundColor(getResources().getColor(
                R.color.color_main_top_blue));
        int layoutId = R.id.custom_aircon_config_tb_topbar;
        String Title = getResources().getString(
                R.string.infrared_custom_aircon_config_title);

        TextView mTvRight = (TextView) mRlTopbar
                .findViewById(R.id.topbar_tv_right);
        mTvRight.setText(getString(R.string.save));

        View.OnClickListener listener = new View.OnClickListener() {
            // The listener holds one Intent, which either button reuses.
            Intent intent = new Intent();

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.topbar_rl_left:
                        // As in onBackPressed, st is cleared on the edited entry before the list
                        // is returned.
                        if (!isModeConfig && hasEntry()) {
                            pushInfoList.get(modIndex).setSt(0);
                            keyInfoString = DeviceUtils.getAirconInfoFromList(pushInfoList);
                            intent.putExtra("resultConfig", keyInfoString);
                            intent.putExtra("modifyIndex", modIndex);
                            setResult(0, intent);
                        }
                        finish();
                        break;
                    case R.id.topbar_rl_right:
                        // Save returns the list with the edits as they stand and also carries
                        // isModeConfig.
                        keyInfoString = DeviceUtils.getAirconInfoFromList(pushInfoList);
                        intent.putExtra("resultConfig", keyInfoString);
                        intent.putExtra("modifyIndex", modIndex);
                        intent.putExtra("isModeConfig", isModeConfig);
                        setResult(0, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(layoutId, Title, listener,
                TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
    }

    /**
     * Maps a stored code to its mode. Codes 1 to 4 match a constant, any other code falls back to
     * WARM, and null gives null. For example, 2 gives COLD and 9 gives WARM.
     */
    public static CustomAirConWorkModeEnum switchIntegerToWorkMode(Integer integer) {
        if (integer != null) {
            for (CustomAirConWorkModeEnum cacwme : CustomAirConWorkModeEnum.values()) {
                // integer is unboxed for the comparison, and the null check above keeps that from
                // throwing.
                if (cacwme.getIndex() == integer) {
                    return cacwme;
                }
            }
            return CustomAirConWorkModeEnum.WARM;
        }
        return null;

    }

    /**
     * The same mapping for fan rate: 1 to 5 match a constant, other codes give SILENCE and null
     * gives null. For example, 5 gives HIGHT.
     */
    public static CustomAirConBlowRateEnum switchIntegerToBlowRate(Integer integer) {
        if (integer != null) {
            for (CustomAirConBlowRateEnum cacbre : CustomAirConBlowRateEnum.values()) {
                if (cacbre.getIndex() == integer) {
                    return cacbre;
                }
            }
            return CustomAirConBlowRateEnum.SILENCE;
        }
        return null;
    }

    /**
     * Each constant pairs a display name with the code stored as the entry's work mode. Codes run
     * from 1 to 4.
     */
    enum CustomAirConWorkModeEnum {
        WARM("制热", 1), COLD("制冷", 2), VENTILATE("送风", 3), DEHUMIDIFY("除湿", 4);

        private String name;
        private int index;

        private CustomAirConWorkModeEnum(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Fan-rate constants with codes 1 to 5, stored as the entry's blow rate.
     */
    enum CustomAirConBlowRateEnum {
        SILENCE("静音", 1), AUTO("自动", 2), LOW("低", 3), MIDDLE("中", 4), HIGHT("高", 5);

        private String name;
        private int index;

        private CustomAirConBlowRateEnum(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

}
