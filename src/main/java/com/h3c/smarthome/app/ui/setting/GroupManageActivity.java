/*
 * Shows the gateway's device groups in a pull-to-refresh list and lets the user add, rename,
 * delete and open groups. Loading starts from initTopbar through initAllData, which first makes
 * sure the gateway capability is known in MemoryDataManager and leaves the screen when group
 * support is not reported as 1. Group and device lists are then fetched in parallel, and two
 * completion flags let finishDialog close the progress dialog and refresh the list only after both
 * replies. Every add, rename or external change ends by calling initGroupData again, which
 * replaces groupList with the server's list sorted by id. Results from the config and delete
 * screens reload everything through onActivityResult.
 */
package com.h3c.smarthome.app.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceGroupListEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.GwCapabilityEntity;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.devmgr.IGroupChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;

public class GroupManageActivity extends AsyncActivity implements IGroupChangeListener {

    /**
     * Request code for GroupDeleteActivity; onActivityResult switches on the result code only, so
     * this value is not read back.
     */
    private static final int GROUP_DELETE = 65535;

    /**
     * Request code for GroupConfigActivity; like GROUP_DELETE it is passed to
     * startActivityForResult but not checked on return.
     */
    private static final int GROUP_CONFIG = 65534;

    // topbar
    @BindView(id = R.id.groupmanage_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.groupmanage_ptrlv_group)
    PullToRefreshListView mPtrflvGroup;

    /**
     * Inner ListView of mPtrflvGroup, taken in initWidget; the adapter and divider are set on it
     * rather than on the refresh wrapper.
     */
    ListView mLvGwListView;

    /**
     * Rebuilt by initPopuWindow on each tap of the top-right button, so it holds the latest popup
     * only.
     */
    private PopupWindow gwPopWindow;

    private ListView rightPopupList;

    private SimpleAdapter popupAdapter = null;

    private List<Map<String, Object>> popList = null;

    /**
     * Multiplier for the popup height in initPopuWindow, not a row count read from the list
     * itself.
     */
    private int NUM_OF_VISIBLE_LIST_ROWS = 3;

    /**
     * Backing list of the adapter; grouplistInit swaps in the SDK's list instead of copying into
     * this one, and the add limit and delete check read its size.
     */
    private List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();

    private AdapterGpList adapter = new AdapterGpList();

    /**
     * Both flags start true and are set to false together in initAllData before the two requests,
     * so finishDialog waits for whichever reply comes last.
     */
    private boolean groupRequestFinish = true;

    private boolean deviceRequestFinish = true;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_groupmanage);
    }

    @Override
    public void initWidget() {
        // initTopbar also calls initAllData, so the data requests are sent before the list
        // settings below are applied.
        initTopbar();
        mPtrflvGroup.setPullLoadEnabled(false);
        mPtrflvGroup.setScrollLoadEnabled(false);
        mPtrflvGroup.setPullRefreshEnabled(true);
        mPtrflvGroup.setHeaderDescId(R.string.pull_to_refresh_header_hint_getgroup);
        // The adapter field is created with the activity, so callbacks that call
        // notifyDataSetChanged never see a null adapter.
        mLvGwListView = mPtrflvGroup.getRefreshableView();
        mLvGwListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mLvGwListView.setDivider(SmartHomeManager.context.getResources().getDrawable(
                R.color.setting_divider_color));
        mLvGwListView.setDividerHeight(SmartHomeManager.context.getResources()
                .getDimensionPixelSize(R.dimen.length_1));
        mLvGwListView.setAdapter(adapter);
        mLvGwListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mPtrflvGroup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same capability test as initAllData: the cached router capability must exist and
                // report group support as 1, otherwise the screen closes.
                if (MemoryDataManager.getCapabilityRouter() != null
                        && MemoryDataManager.getCapabilityRouter().getGroupMc() == 1) {
                    ServiceFactory.getCentrumService().getGroups(
                            new CommonSdkCallBack(GroupManageActivity.this) {

                                @Override
                                public void subFailed(RetCodeEnum retCodeEnum, String msg) {
                                    // The refresh header is reset on failure too, so the list is
                                    // not left stuck in the refreshing state.
                                    mPtrflvGroup.onPullDownRefreshComplete();
                                }

                                @Override
                                public void subSuccess(CallResultEntity callResultEntity) {
                                    mPtrflvGroup.onPullDownRefreshComplete();
                                    if (callResultEntity != null) {
                                        if (callResultEntity instanceof DeviceGroupListEntity) {
                                            List<DeviceGroup> listTemp = ((DeviceGroupListEntity) callResultEntity)
                                                    .getGroupList();
                                            // The fetched groups go to the shared memory cache
                                            // before replacing groupList, so other screens reading
                                            // MemoryDataManager see the same refresh.
                                            MemoryDataManager.addGroups(listTemp);
                                            grouplistInit(listTemp);
                                        }
                                    }
                                    // Called even when the reply is null or of another type, in
                                    // which case the list just redraws its old contents.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                } else {
                    ViewInject.toast(getString(R.string.groups_capability_not_support));
                    GroupManageActivity.this.finish();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullDownResetHeader(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpResetFooter(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * Sets up the blue top bar with back and "more" icons, routes the left and right areas to one
     * click listener, and then starts loading through initAllData.
     */
    private void initTopbar() {
        int layoutId = R.id.groupmanage_tb_topbar;
        mRlTopbar.setBackgroundColor(this.getResources().getColor(R.color.color_main_top_blue));
        String title = this.getResources().getString(R.string.device_group_mgr);
        ImageView mIvRight = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_right);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.manage_more);
        ImageView mIvLeft = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_left);
        mIvLeft.setImageResource(R.drawable.back_white);

        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {
                switch (v.getId()) {

                case R.id.topbar_rl_left:
                    finish();
                    break;
                case R.id.topbar_rl_right:
                    // The popup is created before isShowing is read, so gwPopWindow is never null
                    // at this point on the first tap.
                    initPopuWindow();
                    if (gwPopWindow.isShowing()) {
                        gwPopWindow.dismiss();
                    } else {
                        gwPopWindow.showAsDropDown(v);
                    }
                    break;
                default:
                    break;
                }
            }
        };
        // The listener is matched by the ids of the clickable areas (topbar_rl_left/right), not
        // the image views changed above.
        setTopBar(layoutId, title, listener, TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
        initAllData();
    }

    /**
     * Builds the two-row "more" menu (add, delete) as a SimpleAdapter over maps whose "itemicon"
     * and "itemname" keys feed the icon and text views of each row.
     */
    private void initPopuWindow() {
        getApplicationContext();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View gwPopupView = layoutInflater.inflate(R.layout.item_more_right, null);
        rightPopupList = (ListView) gwPopupView.findViewById(R.id.more_popup_rightlist);
        gwPopWindow = new PopupWindow(gwPopupView);
        gwPopWindow.setFocusable(true);
        popList = new ArrayList<Map<String, Object>>();

        HashMap<String, Object> addmap = new HashMap<String, Object>();
        addmap.put("itemicon", R.drawable.topright_add);
        addmap.put("itemname", getString(R.string.add));
        popList.add(addmap);

        HashMap<String, Object> deletemap = new HashMap<String, Object>();
        deletemap.put("itemicon", R.drawable.delete_white);
        deletemap.put("itemname", getString(R.string.delete));
        popList.add(deletemap);

        popupAdapter = new SimpleAdapter(GroupManageActivity.this, popList,
                R.layout.item_popupwin_more, new String[] {
                        "itemicon", "itemname"
                }, new int[] {
                        R.id.more_iv_icon, R.id.more_tv_name
                });
        rightPopupList.setAdapter(popupAdapter);
        rightPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                    gwPopWindow.dismiss();
                    // At most 32 groups may exist; with 32 or more in groupList the add dialog is
                    // not opened.
                    if (groupList.size() >= 32) {
                        ViewInject.toast(getString(R.string.alarm_groups_maxsize));
                    } else {
                        // A group id of 0 makes showAddOrModifyGroupDialog take the add branch,
                        // and the empty name leaves the input blank.
                        showAddOrModifyGroupDialog(0, "");
                    }
                    break;
                case 1:
                    gwPopWindow.dismiss();
                    // Deleting is only offered when at least one group is listed; a RESULT_OK from
                    // the delete screen reloads all data in onActivityResult.
                    if (groupList.isEmpty()) {
                        ViewInject.toast(getString(R.string.alarm_groups_delete));
                    } else {
                        Intent intent = new Intent(GroupManageActivity.this,
                                GroupDeleteActivity.class);
                        startActivityForResult(intent, GROUP_DELETE);
                    }
                    break;
                default:
                    break;
                }

            }
        });
        // Measuring with both specs 0 (unspecified) gives the list's natural size before the
        // window is sized from it.
        rightPopupList.measure(0, 0);
        gwPopWindow.setWidth(rightPopupList.getMeasuredWidth());
        // Adds 20 pixels to the measured height and scales by NUM_OF_VISIBLE_LIST_ROWS; a measured
        // height of 100 gives (100 + 20) * 3 = 360.
        gwPopWindow.setHeight((rightPopupList.getMeasuredHeight() + 20) * NUM_OF_VISIBLE_LIST_ROWS);
        // An empty background together with outside-touchable lets touches outside the popup
        // dismiss it.
        gwPopWindow.setBackgroundDrawable(new BitmapDrawable());
        gwPopWindow.setOutsideTouchable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Entry point for loading; with no cached capability it fetches one first, otherwise it checks
     * group support and starts the group and device requests in parallel.
     */
    public void initAllData() {
        if (MemoryDataManager.getCapabilityRouter() == null) {
            showProgressDialog(getString(R.string.get_device_groups), false);
            // In this branch the completion flags keep their current values, so the capability
            // callback starts the two requests without resetting them.
            getGwCapability();
        } else {
            if (MemoryDataManager.getCapabilityRouter().getGroupMc() == 1) {
                showProgressDialog(getString(R.string.get_device_groups), false);
                groupRequestFinish = false;
                deviceRequestFinish = false;
                initGroupData("");
                initDeviceData();
            } else {
                ViewInject.toast(getString(R.string.groups_capability_not_support));
                GroupManageActivity.this.finish();
            }
        }
    }

    /**
     * Fetches all groups from the gateway, stores and sorts them, and on success shows result as a
     * toast; an empty result means no toast, which is how plain reloads stay silent.
     */
    public void initGroupData(final String result) {
        ServiceFactory.getCentrumService().getGroups(new CommonSdkCallBack(this) {

            @Override
            public void subFailed(RetCodeEnum retCodeEnum, String msg) {
                // Failure clears only this request's flag but hides the progress dialog at once
                // and toasts the error code.
                groupRequestFinish = true;
                hideProgressDialog();
                ViewInject.toast(retCodeEnum);
            }

            @Override
            public void subSuccess(CallResultEntity callResultEntity) {
                groupRequestFinish = true;
                if (callResultEntity != null) {
                    if (callResultEntity instanceof DeviceGroupListEntity) {
                        List<DeviceGroup> listTemp = ((DeviceGroupListEntity) callResultEntity)
                                .getGroupList();
                        MemoryDataManager.addGroups(listTemp);
                        grouplistInit(listTemp);
                    }
                }
                // finishDialog hides the progress and redraws only if the device request has also
                // finished.
                finishDialog();
                if (!TextUtils.isEmpty(result)) {
                    ViewInject.toast(result);
                }
            }
        });
    }

    /**
     * Loads every device type (DeviceTypeEnum.ALL) and stores the appliances in both device maps
     * of MemoryDataManager; the list here shows groups, so this only feeds the shared cache.
     */
    public void initDeviceData() {
        ServiceFactory.getCentrumService().getDeviceByType(DeviceTypeEnum.ALL, 1,
                new CommonSdkCallBack(this) {

                    @Override
                    public void subSuccess(CallResultEntity crEny) {
                        // The flag is set before finishDialog so this reply can be the one that
                        // closes the progress dialog.
                        deviceRequestFinish = true;
                        finishDialog();
                        if (crEny != null && crEny instanceof DeviceListEntity) {
                            DeviceListEntity devList = (DeviceListEntity) crEny;
                            if (devList != null) {
                                MemoryDataManager.updateDevicesToMap(devList.getAppliances());
                                MemoryDataManager.updateCapDevicesToMap(devList.getAppliances());
                            }
                        }

                    }

                    @Override
                    public void subFailed(RetCodeEnum rc, String msg) {
                        deviceRequestFinish = true;
                        // A device failure is not reported to the user; it only marks the request
                        // done so the dialog can close.
                        finishDialog();
                    }
                });
    }

    /**
     * Joins the two parallel requests: nothing happens until both flags are true, then the
     * progress dialog is hidden and the list redrawn once.
     */
    private void finishDialog() {
        if (groupRequestFinish && deviceRequestFinish) {
            hideProgressDialog();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the gateway capability with a plain ISDKCallBack, caches it, and continues to the
     * group and device requests only when group support is 1; any failure or other answer closes
     * the screen.
     */
    public void getGwCapability() {
        ServiceFactory.getCentrumService().getGwCapability(new ISDKCallBack() {
            @Override
            public void failed(RetCodeEnum retCodeEnum, String msg) {
                hideProgressDialog();
                ViewInject.toast(retCodeEnum);
                GroupManageActivity.this.finish();
            }

            @Override
            public void success(CallResultEntity callResultEntity) {
                if (callResultEntity != null) {
                    if (callResultEntity instanceof GwCapabilityEntity) {
                        GwCapabilityEntity capabilityEntity = (GwCapabilityEntity) callResultEntity;
                        if (capabilityEntity != null) {
                            MemoryDataManager.setCapabilityRouter(capabilityEntity);
                            if (capabilityEntity.getGroupMc() == 1) {
                                initGroupData("");
                                initDeviceData();
                                // Returning here skips the "not supported" toast and finish below,
                                // which every other path reaches.
                                return;
                            }
                        }
                    }
                }
                ViewInject.toast(getString(R.string.groups_capability_not_support));
                GroupManageActivity.this.finish();
            }

        });
    }

    /**
     * Change notification from IGroupChangeListener; the passed list is ignored and the groups are
     * fetched again from the gateway.
     */
    public void groupUpdate(List<DeviceGroup> groupList) {
        initGroupData("");
    }

    /**
     * Replaces groupList with the given list and sorts it in place by ascending group id; a null
     * list keeps the old contents.
     */
    private void grouplistInit(List<DeviceGroup> lists) {
        if (lists != null) {
            groupList = lists;
            // 按组ID排序
            Collections.sort(groupList, new Comparator<DeviceGroup>() {
                @Override
                public int compare(DeviceGroup lhs, DeviceGroup rhs) {
                    // Subtraction gives the order: ids 5 and 2 return 3, a positive value, so
                    // group 2 comes first.
                    return lhs.getGroupId() - rhs.getGroupId();
                }
            });
        }
    }

    /**
     * A groupId of 0 or less creates a group; a positive id renames that group to the entered
     * name, and oldName pre-fills the input when not empty.
     */
    private void showAddOrModifyGroupDialog(final int groupId, final String oldName) {
        Dialog dialog = new CommonDialog(this, false, R.layout.dialog_group_input, true, false) {

            @Override
            public void show() {
                // The views are looked up and wired inside show, before super.show(), so listeners
                // exist before the dialog appears.
                final Button yesBtn = (Button) findViewById(R.id.groupinput_btn_yes);
                final Button cancelBtn = (Button) findViewById(R.id.groupinput_btn_cancel);
                final EditText edit = (EditText) findViewById(R.id.groupinput_et_name);
                if (!TextUtils.isEmpty(oldName)) {
                    edit.setText(oldName);
                }
                // The watcher is given a 32-character limit, a pattern of allowed characters and
                // the field to police.
                edit.addTextChangedListener(new MaxLengthWatcher(32, "^[\u4e00-\u9fa5a-zA-Z0-9]+$",
                        edit));
                // Puts the cursor after any pre-filled name so editing starts at its end.
                edit.setSelection(edit.getText().length());
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String groupName = edit.getText().toString();
                        if (AppUtil.isBlank(groupName)) {
                            ViewInject.toast(getString(R.string.msg_group_name_notnull));
                        } else {
                            // A name equal to the default group's label is rejected as already
                            // existing, whether adding or renaming.
                            if (getString(R.string.group_default).equals(groupName)) {
                                ViewInject.toast(getString(R.string.group_exist));
                            } else {
                                // The group object carries only the name and id; the id is 0 when
                                // adding and the row's id when renaming.
                                final DeviceGroup dg = new DeviceGroup();
                                dg.setGroupName(groupName);
                                dg.setGroupId(groupId);
                                List<DeviceGroup> lists = new ArrayList<DeviceGroup>();
                                lists.add(dg);

                                if (groupId <= 0) {
                                    showProgressDialog(
                                            getString(R.string.msg_add_group_name), false);
                                    ServiceFactory.getCentrumService().addGroup(dg,
                                            new CommonSdkCallBack(GroupManageActivity.this) {

                                                @Override
                                                public void subFailed(RetCodeEnum retCodeEnum,
                                                        String msg) {
                                                    hideProgressDialog();
                                                    ViewInject.toast(retCodeEnum);
                                                    // Even after a failed add the groups are reloaded,
                                                    // so the list matches the gateway's state.
                                                    initGroupData("");
                                                }

                                                @Override
                                                public void subSuccess(
                                                        CallResultEntity callResultEntity) {
                                                    // Reloading with a message shows the success toast
                                                    // only after the new list has arrived.
                                                    initGroupData(getString(R.string.group_create_success));
                                                }
                                            });
                                } else {
                                    showProgressDialog(
                                            getString(R.string.msg_mod_group_name), false);
                                    ServiceFactory.getCentrumService().modifyGroupName(dg,
                                            new CommonSdkCallBack(GroupManageActivity.this) {
                                                @Override
                                                public void subFailed(RetCodeEnum retCodeEnum,
                                                        String msg) {
                                                    hideProgressDialog();
                                                    ViewInject.toast(retCodeEnum);
                                                    initGroupData("");
                                                }

                                                @Override
                                                public void subSuccess(
                                                        CallResultEntity callResultEntity) {
                                                    initGroupData(getString(R.string.group_mod_success));
                                                }
                                            });
                                }
                                // The input dialog closes as soon as the request is sent; progress
                                // is then shown by the progress dialog until initGroupData
                                // finishes.
                                dismiss();
                            }
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                super.show();
            }
        };
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any screen returning RESULT_OK triggers a full reload, including the capability check;
        // other result codes, such as a cancelled screen, change nothing.
        switch (resultCode) {
        case RESULT_OK: {
            initAllData();
            break;
        }

        default:
            break;
        }
    }

    /**
     * Adapter over groupList: each row shows the group's name, a tap on the row opens its config
     * screen and a tap on its image opens the rename dialog.
     */
    public class AdapterGpList extends BaseAdapter {

        @Override
        public int getCount() {
            return groupList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions yield null instead of throwing, and getView skips binding for
            // a null item.
            if (position < groupList.size() && position >= 0) {
                return groupList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids since groups carry no stable row id here.
            return position;
        }

        /**
         * Holds a row's views so a recycled row is not searched again with findViewById.
         */
        class ViewHolder {
            View view;

            ImageView imageView;

            TextView textView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SmartHomeManager.context).inflate(
                        R.layout.item_gplist, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.itemgplist_im_pic);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.itemgplist_tv_name);
                viewHolder.view = convertView.findViewById(R.id.itemgplist_ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Clears any click listener left on a recycled row view; the row clicks below go to
            // the inner layout instead.
            convertView.setOnClickListener(null);
            if (getItem(position) != null) {
                viewHolder.textView.setText(((DeviceGroup) getItem(position)).getGroupName());
                viewHolder.textView.setTextColor(SmartHomeManager.context.getResources().getColor(
                        R.color.light_black));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GroupManageActivity.this,
                                GroupConfigActivity.class);
                        // The DeviceGroup is passed whole in the "devGroup" extra to the config
                        // screen.
                        intent.putExtra("devGroup", (DeviceGroup) getItem(position));
                        startActivityForResult(intent, GROUP_CONFIG);
                    }
                });

                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's id and current name, so a group with an id above zero
                        // takes the rename branch with its name pre-filled.
                        showAddOrModifyGroupDialog(((DeviceGroup) getItem(position)).getGroupId(),
                                ((DeviceGroup) getItem(position)).getGroupName());
                    }
                });
            }

            return convertView;
        }
    }

}
