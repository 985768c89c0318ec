/*
 * Shows every known device as a selectable list and returns the user's choice to the caller.
 * initData reads the earlier selection from the deviceInfo extra; initWidget builds all rows with
 * DeviceComUtils.genSceneDeviceList and marks that selection in DeviceListAdapter. Leaving by the
 * back key or by the topbar's left button goes through saveDeviceInfo, which returns the current
 * selection with RESULT_OK.
 */
package com.h3c.smarthome.app.ui.scenemgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.DeviceListAdapter;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 设备工作列表界面
 */
public class SceneDeviceWorkActivity extends AsyncActivity {

    @BindView(id = R.id.scenedeviceadd_tb_topbar, click = false)
    RelativeLayout mRlTopbar;// topBar布局

    @BindView(id = R.id.scenedeviceadd_lv_device, click = false)
    ListView mLvDevList;

    /**
     * Rebuilt from MemoryDataManager in initWidget, so it reflects the devices in memory at
     * launch.
     */
    private List<AdapterDeviceListView.DeviceTemp> allDeviceList = new ArrayList<AdapterDeviceListView.DeviceTemp>();

    /**
     * Starts empty; initData replaces it with the extra, which is null if the bundle lacks
     * deviceInfo.
     */
    private List<AdapterDeviceListView.DeviceTemp> selectDeviceList = new ArrayList<AdapterDeviceListView.DeviceTemp>();

    DeviceListAdapter listadapter;

    /**
     * 初始化布局
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.aty_scenedeviceadd);

    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initData() {

        super.initData();

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        // Without extras, the selection stays the empty list.
        if (bundle != null)
            selectDeviceList = (List<AdapterDeviceListView.DeviceTemp>) bundle.get("deviceInfo");
    }

    /**
     * 初始化控件布局
     */
    @Override
    public void initWidget() {

        super.initWidget();

        initTopbar();

        // Every device is listed; the earlier picks are only marked, through setSelectList.
        allDeviceList = DeviceComUtils.genSceneDeviceList(
                MemoryDataManager.getAllDevices(), true);
        listadapter = new DeviceListAdapter(allDeviceList,
                this, true);

        // Skipped when the extra was missing, so the adapter keeps its own selection.
        if (selectDeviceList != null) {
            listadapter.setSelectList(selectDeviceList);
        }

        mLvDevList.setAdapter(listadapter);

        listadapter.notifyDataSetChanged();

    }

    private void initTopbar() {
        int layoutId = R.id.scenedeviceadd_tb_topbar;
        mRlTopbar.setBackgroundColor(getResources().getColor(
                R.color.scece_blue));// 设置topbar颜色
        String title = getResources()
                .getString(R.string.scenedeviceadd_tit);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.topbar_rl_left:// 左上角返回键的点击事件
                    saveDeviceInfo();
                    break;
                default:
                    break;
                }
            }
        };
        setTopBar(layoutId, title, listener,
                TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);

    }
    
    /**
     * Always finishes with RESULT_OK, even if nothing changed; the list is cast to ArrayList so it
     * goes into the Intent as Serializable, which requires getSelectList to return an ArrayList.
     */
    private void saveDeviceInfo()
    {
        selectDeviceList = listadapter.getSelectList();

        Intent intent = new Intent();
        intent.putExtra("deviceInfo",
                (ArrayList<AdapterDeviceListView.DeviceTemp>) selectDeviceList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    
    public void onBackPressed() {
        saveDeviceInfo();
    }
}
