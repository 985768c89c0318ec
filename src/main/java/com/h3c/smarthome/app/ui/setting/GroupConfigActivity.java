/*
 * Lets the user choose which devices belong to a scene group and sends that set to the central
 * service. initData reads the DeviceGroup from the intent, and initWidget and initTopbar both
 * dereference it, so initData must run first. initWidget builds a sorted device list with the
 * group's current members on top and ticks them in the selection map that DeleteListAdapter
 * exposes statically. widgetClick reads that same map by row position, either to toggle every row
 * or to collect the chosen devices. Both outcomes of the save call finish with RESULT_OK, while
 * the back icon and back key finish with RESULT_CANCELED.
 */
package com.h3c.smarthome.app.ui.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.entity.group.GroupDeviceEntity;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeleteListAdapter;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView.DeviceTemp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/*
 *  模块名  ：情景
 *  文件名  ：GroupConfigActivity.java
 *  描述        ：情景编辑中的设备配置页面
 */
public class GroupConfigActivity extends AsyncActivity
{
    @BindView(id = R.id.groupcfg_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.groupcfg_lv_device)
    ListView mLvDevList;

    @BindView(id = R.id.groupcfg_rl_left, click = true)
    RelativeLayout mRlBottomLeft;

    @BindView(id = R.id.groupcfg_rl_right, click = true)
    RelativeLayout mRlBottomRight;

    private DeleteListAdapter adapter;
    private List<DeviceTemp>  deviceList = new ArrayList<DeviceTemp>();
    /**
     * Only the select-all button in widgetClick changes this, so it holds the count from the last
     * select-all or clear-all, not from single-row taps.
     */
    private int               checkNum;                                     // 记录选中的条目数量

    /**
     * The scene group being edited, taken from the "devGroup" intent extra in initData; it stays
     * null until then.
     */
    private DeviceGroup devGroup;

    @Override
    public void setRootView()
    {
        setContentView(R.layout.aty_groupcfg);
    }

    @Override
    public void initWidget()
    {
        initTopbar();

        deviceList = DeviceComUtils.getOffLineDevList(MemoryDataManager.getAllDevices());

        // The devices already in this group, looked up by the group id, in the same DeviceTemp
        // form as the full list.
        List<DeviceTemp> devTemp = DeviceComUtils.getOffLineDevList(MemoryDataManager.getDevsByGroupId(devGroup.getGroupId()));

        // Sorts ascending by the type's app index: for indexes 3 and 7, 3 - 7 = -4, so index 3
        // comes first.
        Collections.sort(deviceList, new Comparator<DeviceTemp>()
        {
            public int compare(DeviceTemp temp1, DeviceTemp temp2)
            {
                return temp1.getEleTypeTemp().getAppIndex() - temp2.getEleTypeTemp().getAppIndex();
            }
        });

        // 情景中已有的设备移到列表开头
        for (DeviceTemp de : devTemp)
        {
            if (de != null)
            {
                // Removing before inserting keeps each member listed once. Because each member
                // goes to index 0, the members end up in reverse devTemp order: A, B, C becomes C,
                // B, A at the top. A member missing from deviceList is still inserted.
                deviceList.remove(de);
                deviceList.add(0, de);
            }
        }

        adapter = new DeleteListAdapter(deviceList, this, DeleteListAdapter.DeleteTypeEnum.DEVICE);
        // Gives the adapter the 64-device limit and the message that belongs to it.
        adapter.checkMaxNum(64, getString(R.string.group_select_devwork_max));
        mLvDevList.setAdapter(adapter);

        for (DeviceTemp de : devTemp)
        {
            if (de != null)
            {
                // Rows are ticked by their index after the reordering above, so this loop must run
                // once the list is final. A negative index means the device is not listed, and it
                // is skipped.
                int position = deviceList.indexOf(de);

                if (position >= 0)
                {
                    DeleteListAdapter.getIsSelected().put(deviceList.indexOf(de), true);
                }
            }
        }

        // 刷新
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData()
    {
        super.initData();

        devGroup = (DeviceGroup) (getIntent().getSerializableExtra("devGroup"));
    }

    @Override
    public void widgetClick(View v)
    {
        // The size of the shared selection map. Both buttons walk positions 0 to size-1, which
        // assumes the map has no more entries than deviceList.
        int size = DeleteListAdapter.getIsSelected().size();

        switch (v.getId())
        {
            case R.id.groupcfg_rl_left:
                // 全选
                // 判断是否全部选中
                if (checkNum < deviceList.size())
                {
                    // Select-all is refused when the list holds more than 64 devices; the return
                    // also skips super.widgetClick.
                    if (deviceList.size() > 64)
                    {
                        ViewInject.toast(getString(R.string.group_select_all_max));
                        return;
                    }

                    // 全部选择
                    for (int i = 0; i < size; i++)
                    {
                        DeleteListAdapter.getIsSelected().put(i, true);
                    }

                    // 纪录选中设备数目
                    checkNum = deviceList.size();
                }
                else
                {
                    // 全部取消
                    for (int i = 0; i < size; i++)
                    {
                        DeleteListAdapter.getIsSelected().put(i, false);
                    }

                    // 纪录选中设备数目
                    checkNum = 0;
                }

                // 刷新界面
                adapter.notifyDataSetChanged();
                break;
            case R.id.groupcfg_rl_right:
                // 完成
                // 提取选中的设备
                List<GroupDeviceEntity> devs = new ArrayList<GroupDeviceEntity>();
                for (int i = 0; i < size; i++)
                {
                    // Each ticked position maps to the device at the same index. That device
                    // becomes a GroupDeviceEntity built from its port number and its type's device
                    // index.
                    Boolean ret = (Boolean) DeleteListAdapter.getIsSelected().get(i);
                    DeviceTemp dev = deviceList.get(i);

                    if (ret)
                    {
                        GroupDeviceEntity device = new GroupDeviceEntity(dev.elePortNumTemp, dev.eleTypeTemp.getDteIndex());
                        devs.add(device);
                    }
                }

                // Applies the same 64 limit to the actual selection, returning before any service
                // call.
                if (devs.size() > 64)
                {
                    ViewInject.toast(getString(R.string.group_select_devwork_max));
                    return;
                }

                showProgressDialog(getString(R.string.msg_mod_group_device), false);

                ServiceFactory.getCentrumService().modifyGroupDevices(devGroup.getGroupId(), devs, new CommonSdkCallBack(this)
                {
                    @Override
                    public void subSuccess(CallResultEntity callResultEntity)
                    {
                        // The progress dialog shown before the async call is hidden in both
                        // callbacks.
                        hideProgressDialog();

                        ViewInject.toast(getString(R.string.group_device_mod_success));
                        setResult(Activity.RESULT_OK);
                        // 关闭页面
                        finish();
                    }

                    @Override
                    public void subFailed(RetCodeEnum retCodeEnum, String msg)
                    {
                        hideProgressDialog();

                        ViewInject.toast(retCodeEnum);
                        // A failure also returns RESULT_OK after the error toast, so the result
                        // code is the same either way.
                        setResult(Activity.RESULT_OK);
                        // 关闭页面
                        finish();
                    }
                });

                break;
            default:
                break;
        }

        super.widgetClick(v);
    }

    private void initTopbar()
    {
        mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));

        // The group's name becomes the title, so devGroup must already be set.
        String title = devGroup.getGroupName();

        View.OnClickListener listener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.topbar_rl_left:
                        // The back icon, like onBackPressed, returns RESULT_CANCELED without
                        // saving.
                        setResult(Activity.RESULT_CANCELED);

                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(R.id.groupcfg_tb_topbar, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    @Override
    public void onBackPressed()
    {
        setResult(Activity.RESULT_CANCELED);

        super.onBackPressed();
    }
}
