/*
 * Lists the scene groups, minus the one matching id 0 and sorted by id, and deletes the ones the
 * user ticks through the central service. The ticked state lives in the map that DeleteListAdapter
 * exposes statically, keyed by row position. widgetClick reads that map against grpList by the
 * same index, so the order fixed in initWidget must not change afterwards. The left bottom button
 * toggles ticking all rows, and the right one sends the delete. Any completed call finishes with
 * RESULT_OK, and only the back icon or back key gives RESULT_CANCELED.
 */
package com.h3c.smarthome.app.ui.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.DeleteListAdapter;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/*
 *  模块名  ：情景
 *  文件名  ：GroupDeleteActivity.java
 *  描述        ：批量删除情景页面
 */
public class GroupDeleteActivity extends AsyncActivity
{
    @BindView(id = R.id.grpdel_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.grpdel_lv_gp)
    ListView       mLvGpList;

    @BindView(id = R.id.grpdel_rl_left, click = true)
    RelativeLayout mRlBottomLeft;

    @BindView(id = R.id.grpdel_rl_right, click = true)
    RelativeLayout mRlBottomRight;

    private DeleteListAdapter adapter;
    private List<DeviceGroup> grpList = new ArrayList<DeviceGroup>();
    /**
     * Only the select-all button changes this, so it tracks the last select-all or clear-all.
     */
    private int               checkNum; // 记录选中的条目数量

    @Override
    public void setRootView()
    {
        setContentView(R.layout.aty_group_delete);
    }

    @Override
    public void initWidget()
    {
        initTopbar();

        grpList = MemoryDataManager.getAllGroups();

        // Drops the entry equal to a DeviceGroup built with id 0, so that group is not offered for
        // deletion.
        grpList.remove(new DeviceGroup(0));

        // Sorts ascending by id: for ids 5 and 2, 5 - 2 = 3 is positive, so group 2 comes first.
        Collections.sort(grpList, new Comparator<DeviceGroup>()
        {
            public int compare(DeviceGroup lhs, DeviceGroup rhs)
            {
                return lhs.getGroupId() - rhs.getGroupId();
            }
        });

        adapter = new DeleteListAdapter(grpList, this, DeleteListAdapter.DeleteTypeEnum.GROUP);
        mLvGpList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void widgetClick(View v)
    {
        // Positions 0 to size-1 of the shared selection map are read against grpList by index,
        // which assumes the two line up.
        int size = DeleteListAdapter.getIsSelected().size();
        Boolean ret = false;

        switch (v.getId())
        {
        // 全选
            case R.id.grpdel_rl_left:
                // 判断是否全部选中
                if (checkNum < grpList.size())
                {
                    // 全部选择
                    for (int i = 0; i < size; i++)
                    {
                        DeleteListAdapter.getIsSelected().put(i, true);
                    }

                    // 纪录选中设备数目
                    checkNum = grpList.size();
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

            // 删除
            case R.id.grpdel_rl_right:
                List<DeviceGroup> deviceGroups = new ArrayList<DeviceGroup>();

                for (int i = 0; i < size; i++)
                {
                    ret = (Boolean) DeleteListAdapter.getIsSelected().get(i);

                    if (ret)
                    {
                        deviceGroups.add(grpList.get(i));
                    }
                }

                // An empty selection is rejected before any service call; the return also skips
                // super.widgetClick.
                if (deviceGroups.size() == 0)
                {
                    ViewInject.toast(getString(R.string.msg_null_groups_delete));
                    return;
                }

                showProgressDialog(getString(R.string.msg_delete_group_device), false);

                // All ticked groups go in one request, and the progress dialog is hidden in both
                // callbacks.
                ServiceFactory.getCentrumService().deleteGroup(deviceGroups, new CommonSdkCallBack(this)
                {
                    @Override
                    public void subSuccess(CallResultEntity crEny)
                    {
                        hideProgressDialog();

                        ViewInject.toast(getString(R.string.group_delete_success));
                        setResult(Activity.RESULT_OK);
                        // 关闭页面
                        finish();
                    }

                    @Override
                    public void subFailed(RetCodeEnum rc, String msg)
                    {
                        hideProgressDialog();

                        // A group-not-exist code gets the same success message as subSuccess; any
                        // other code toasts its own error.
                        if (rc.getRetCode() != RetCodeEnum.RET_GROUP_NOT_EXIST.getRetCode())
                        {
                            ViewInject.toast(rc);
                        }
                        else
                        {
                            ViewInject.toast(getString(R.string.group_delete_success));
                        }

                        // Every failure still closes the page with RESULT_OK.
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

        String title = getResources().getString(R.string.groups_delete);

        View.OnClickListener listener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.topbar_rl_left:
                        // The back icon, like onBackPressed, returns RESULT_CANCELED with nothing
                        // deleted.
                        setResult(Activity.RESULT_CANCELED);

                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        setTopBar(R.id.grpdel_tb_topbar, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
    }

    @Override
    public void onBackPressed()
    {
        setResult(Activity.RESULT_CANCELED);

        super.onBackPressed();
    }
}
