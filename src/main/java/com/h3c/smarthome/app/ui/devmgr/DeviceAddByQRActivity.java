/*
 * Registers one device whose serial number and MAC arrive as the intent extras "sn" and "mac",
 * letting the user name it and place it in a group before saving it to the central service.
 * initWidget sets up the group list and top bar, reads the extras and calls initPage, which
 * resolves the device type from the cached device-code dictionary and fetches that dictionary once
 * if it is empty. initData then loads the group list through getInfo if the router capability
 * allows groups. mGroupList, mGroupId and mGroupName are shared by the adapter, the network
 * callbacks, the new-group dialog and saveDeviceInfo, which re-resolves the group id by name when
 * the selected name no longer matches the cache.
 */
package com.h3c.smarthome.app.ui.devmgr;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceCode;
import com.h3c.app.shome.sdk.entity.DeviceCodeList;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceGroupListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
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
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 扫码加网
 */
public class DeviceAddByQRActivity extends AsyncActivity implements
        IGroupChangeListener {

    /**
     * Prefilled by initPage with "<type name>_<last four MAC characters>" and read again by
     * saveDeviceInfo.
     */
    @BindView(id = R.id.devadd_et_devicename)
    EditText mEtDevName;

    @BindView(id = R.id.devadd_tv_typename)
    TextView mTvType;

    /**
     * Only pull-down is enabled; a pull-down reloads the groups through getInfo.
     */
    @BindView(id = R.id.devadd_lv_grouplist)
    PullToRefreshListView mPtrflvGroup;

    // 设备分组列表
    private List<DeviceGroup> mGroupList = new ArrayList<DeviceGroup>();

    /**
     * Reads mGroupList directly, so each reassignment of mGroupList is followed by
     * notifyDataSetChanged.
     */
    private GroupListAdapter mAdapter;

    ListView mLvGroupList;

    @BindView(id = R.id.devadd_tv_groupname)
    TextView mTvGroupName;

    @BindView(id = R.id.devadd_iv_nameinput, click = true)
    ImageView mIvGroupNameClear;

    @BindView(id = R.id.devadd_tb_topbar)
    RelativeLayout mRlTopbar;

    @BindView(id = R.id.devadd_rl_groupadd, click = true)
    RelativeLayout mRlGroupAdd;

    /**
     * Dictionary entry whose code matched the serial number; stays null when nothing matched,
     * which makes the page show an unknown type and makes saveDeviceInfo leave the element type
     * unset.
     */
    private DeviceCode mCode;

    /**
     * Both come from the intent extras and may be null; saveDeviceInfo refuses to save in that
     * case.
     */
    private String sn;

    private String mac;
    // 待保存设备实体
    private DeviceEntity deviceEntity;

    /**
     * Group id 0 is the "未分组" entry that every group refresh inserts at index 0.
     */
    private int mGroupId = 0;

    /**
     * The adapter checks a row's radio button by comparing this name, so the selection is tracked
     * by name and the id is re-derived from it.
     */
    private String mGroupName = "未分组";

    /**
     * Cleared by either answer to the dictionary request, so initPage triggers the request at most
     * once and afterwards uses whatever is cached.
     */
    private boolean isGetCode = true;

    @Override
    public void setRootView() {
        // Inflates the layout that holds every view bound by the BindView annotations.
        setContentView(R.layout.aty_deviceadd);
    }

    /**
     * 
     * 添加顶部title 设置标题和按钮
     */
    private void initTopbar() {
        String title = "扫码加网";
        // Gives the top bar a blue background and turns its right text into the save action.
        mRlTopbar.setBackground(getResources().getDrawable(R.drawable.draw_main_top_blue));
        TextView mTvRight = (TextView) mRlTopbar
                .findViewById(R.id.topbar_tv_right);
        mTvRight.setText(getString(R.string.save));

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.topbar_rl_left:
                    finish();
                    break;
                // This case falls through to default, which only breaks, so saving is the sole
                // effect of the right button.
                case R.id.topbar_rl_right:
                    saveDeviceInfo();
                default:
                    break;
                }
            }
        };
        // The visibility mode shows the left icon and the right text set above.
        setTopBar(mRlTopbar.getId(), title, listener,
                TopBarVisiEnum.LEFT_IV_RIGHT_TV_VISIBILITY);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        mAdapter = new GroupListAdapter(this);
        mPtrflvGroup.setPullLoadEnabled(false);
        mPtrflvGroup.setScrollLoadEnabled(false);
        mPtrflvGroup.setPullRefreshEnabled(true);
        mPtrflvGroup
                .setHeaderDescId(R.string.pull_to_refresh_header_hint_getgroup);
        // The inner ListView gets the divider, adapter and over-scroll settings; the wrapper only
        // handles the pull gesture.
        mLvGroupList = mPtrflvGroup.getRefreshableView();
        mLvGroupList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // 设置分隔线
        mLvGroupList.setDivider(SmartHomeManager.context.getResources()
                .getDrawable(R.color.setting_divider_color));
        // 分割线高度
        mLvGroupList
                .setDividerHeight(SmartHomeManager.context.getResources()
                        .getDimensionPixelSize(R.dimen.length_1));
        mLvGroupList.setAdapter(mAdapter);
        mLvGroupList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // 下拉刷新
        mPtrflvGroup
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Reloads groups and shows a progress dialog; getInfo's callbacks end the
                        // refresh animation.
                        getInfo();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullDownResetHeader(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpResetFooter(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        initTopbar();
        // The extras are read before initPage because that method builds the default name from mac
        // and matches sn against the dictionary.
        sn = getIntent().getStringExtra("sn");
        mac = getIntent().getStringExtra("mac");

        initPage();
    }

    @Override
    public void initData() {
        super.initData();
        // Runs the capability check that decides whether groups are loaded at all.
        getGwCapability();
    }

    /**
     * 初始化页面显示
     */
    private void initPage() {
        List<DeviceCode> lDvcCodes = MemoryDataManager.getDeviceCodeList();
        // 如果还没有获取到设备字典
        if (isGetCode && (lDvcCodes == null || lDvcCodes.isEmpty())) {
            getDeviceCode();
            return;
        }
        for (DeviceCode dvcCode : lDvcCodes) {
            if (sn == null || dvcCode == null
                    || dvcCode.getDeviceCode() == null) {
                continue;
            }
            // Compares the eight characters at indexes 2 to 9 of the serial, ignoring case; for sn
            // "AB12345678CD" the key is "12345678". A serial shorter than ten characters throws
            // here.
            if (dvcCode.getDeviceCode().equalsIgnoreCase(sn.substring(2, 10))) {
                mCode = dvcCode;
                break;
            }
        }
        // 默认设备名称为 类型名_mac地址后四位
        if (mCode == null || mCode.getEleType() <= DeviceTypeEnum.ALL.getIndex()
                || mCode.getEleType() >= DeviceTypeEnum.UNKNOW_DEVICE.getIndex()) {
            mEtDevName.setText("未知设备" + "_" + mac.substring(mac.length() - 4));
            mTvType.setText(getString(R.string.devadd_qr_device_type_unknow));
        } else {
            String strDeviceType = DeviceComUtils.switchIntegerToDt(
                    mCode.getEleType()).getName();
            mEtDevName.setText(strDeviceType + "_"
                    + mac.substring(mac.length() - 4));
            mTvType.setText(strDeviceType);
        }
        // 增加设备名称长度限制
        mEtDevName
                .addTextChangedListener(new MaxLengthWatcher(32,
                        "^[\u4e00-\u9fa5_a-zA-Z0-9\\.()]+$", mEtDevName));
        // Puts the cursor after the prefilled name.
        mEtDevName.setSelection(mEtDevName.getText().length());

        mTvGroupName.setText(getString(R.string.devadd_qr_device_group_default));
    }

    /** 获取设备字典 */
    private void getDeviceCode() {
        ServiceFactory.getCentrumService().getDeviceCode(
                new CommonSdkCallBack() {

                    @Override
                    public void subFailed(RetCodeEnum rc, String msg) {
                        // Failure only clears the flag, so the name and type views keep their
                        // layout defaults until the page is reopened.
                        isGetCode = false;
                    }

                    @Override
                    public void subSuccess(CallResultEntity crEny) {
                        isGetCode = false;
                        if (crEny == null
                                || !(crEny instanceof DeviceCodeList)) {
                            return;

                        }
                        // Stores the fetched appliances in the shared cache before re-running
                        // initPage, which now reads them.
                        MemoryDataManager
                                .addDeviceCode(((DeviceCodeList) crEny)
                                        .getAppliances());
                        initPage();
                    }
                });
    }

    /**
     * 获取网关能力
     * 
     */
    private void getGwCapability() {
        // Groups are loaded only when the cached router capability exists and its getGroupMc value
        // is 1; otherwise the user is told that the groups could not be fetched and the list stays
        // empty.
        if (MemoryDataManager.getCapabilityRouter() != null
                && MemoryDataManager.getCapabilityRouter().getGroupMc() == 1) {
            getInfo();
        } else {
            ViewInject.toast(getString(R.string.devadd_qr_getgroup_failed));
        }
    }

    /**
     * Loads the groups with a progress dialog; both callbacks hide that dialog and end any
     * pull-down refresh.
     */
    private void getInfo() {
        showProgressDialog(getString(R.string.devadd_qr_get_group_list));
        ServiceFactory.getCentrumService().getGroups(
                new CommonSdkCallBack(this) {

                    @Override
                    public void subFailed(RetCodeEnum rc, String msg) {
                        ViewInject
                                .toast(getString(R.string.devadd_qr_get_group_list_failed));
                        if (mPtrflvGroup != null) {
                            mPtrflvGroup.onPullDownRefreshComplete();
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void subSuccess(CallResultEntity crEny) {
                        hideProgressDialog();
                        if (mPtrflvGroup != null) {
                            mPtrflvGroup.onPullDownRefreshComplete();
                        }
                        // A null result, a result of the wrong type or a null list leaves the
                        // current list and selection as they were.
                        if (crEny == null
                                || !(crEny instanceof DeviceGroupListEntity)
                                || ((DeviceGroupListEntity) crEny)
                                        .getGroupList() == null) {
                            return;
                        }

                        MemoryDataManager
                                .addGroups(((DeviceGroupListEntity) crEny)
                                        .getGroupList());
                        // The response list replaces the adapter's data and gets the default group
                        // with id 0 at index 0, so the list always offers "未分组" first.
                        mGroupList = ((DeviceGroupListEntity) crEny)
                                .getGroupList();
                        mGroupList.add(0, new DeviceGroup(0,"未分组"));
                        // Re-derives mGroupId from the selected name. After addGroup only the new
                        // name is known, so this loop is where the id the service assigned gets
                        // picked up.
                        if (!TextUtils.isEmpty(mGroupName)) {
                            for (DeviceGroup deviceGroup : mGroupList) {
                                if (mGroupName.equals(deviceGroup
                                        .getGroupName())) {
                                    mGroupId = deviceGroup.getGroupId();
                                    break;
                                }
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Silent refresh run when groups change elsewhere; unlike getInfo it keeps the selection by id
     * and does nothing on failure.
     */
    private void updateInfo() {
        ServiceFactory.getCentrumService().getGroups(
                new CommonSdkCallBack(this) {

                    @Override
                    public void subFailed(RetCodeEnum rc, String msg) {
                    }

                    @Override
                    public void subSuccess(CallResultEntity crEny) {
                        // No progress dialog is opened here, so this hide only matters if one is
                        // already showing.
                        hideProgressDialog();
                        if (mPtrflvGroup != null) {
                            mPtrflvGroup.onPullDownRefreshComplete();
                        }
                        if (crEny == null
                                || !(crEny instanceof DeviceGroupListEntity)
                                || ((DeviceGroupListEntity) crEny)
                                        .getGroupList() == null) {
                            return;
                        }

                        MemoryDataManager
                                .addGroups(((DeviceGroupListEntity) crEny)
                                        .getGroupList());
                        mGroupList = ((DeviceGroupListEntity) crEny)
                                .getGroupList();
                        mGroupList.add(0, new DeviceGroup(0, "未分组"));
                        boolean isExist = false;
                        for (DeviceGroup group : mGroupList) {
                            if (group == null) {
                                continue;
                            }
                            // Updates the label when the selected group was renamed. If the id is
                            // gone, for example because the group was deleted, the code below
                            // falls back to the default group.
                            if (mGroupId == group.getGroupId()) {
                                if (group.getGroupName() != null) {
                                    mGroupName = group.getGroupName();
                                    mTvGroupName.setText(mGroupName);
                                    isExist = true;
                                }
                                break;
                            }
                        }
                        if (!isExist) {
                            mGroupId = 0;
                            mGroupName = "未分组";
                            mTvGroupName.setText(mGroupName);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 
     * 新建分组dialog
     */
    private void showAddGroupDialog() {
        // The dialog's show is overridden so that its buttons and input are wired before
        // super.show displays it.
        Dialog dialog = new CommonDialog(this, false,
                R.layout.dialog_group_input, true, false) {

            @Override
            public void show() {

                Button yesBtn = (Button) findViewById(R.id.groupinput_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.groupinput_btn_cancel);
                final EditText edit = (EditText) findViewById(R.id.groupinput_et_name);
                // Same limit as the device name, but the pattern allows no underscore, dot or
                // parentheses.
                edit.addTextChangedListener(new MaxLengthWatcher(32,
                        "^[\u4e00-\u9fa5a-zA-Z0-9]+$", edit));
                edit.setSelection(edit.getText().length());
                yesBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String groupName = edit.getText().toString();
                        // Rejects a blank name and the default group's name, since "未分组" is
                        // already present in every list.
                        if (AppUtil.isBlank(groupName)) {
                            ViewInject.toast(getString(R.string.msg_group_name_notnull));
                        } else if (getString(R.string.group_default).equals(
                                groupName)) {
                            // 新加的分组名为“未分组”，分组名重复
                            ViewInject.toast(getString(R.string.group_exist));
                        } else {
                            // The dialog closes at once; progress and errors for the add request
                            // are reported by addGroup.
                            addGroup(groupName);
                            dismiss();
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

    /**
     * 添加分组
     * 
     * @param groupName
     *            分组名
     */
    private void addGroup(final String groupName) {
        DeviceGroup dg = new DeviceGroup();
        dg.setGroupName(groupName);
        // Id 0 is only a placeholder in the request; the real id is resolved later by name in
        // getInfo.
        dg.setGroupId(0);

        List<DeviceGroup> lists = new ArrayList<DeviceGroup>();
        lists.add(dg);
        // On success this dialog is replaced by the one getInfo opens and hidden in its callbacks;
        // on failure it is hidden here.
        showProgressDialog(getString(R.string.msg_add_group_name), false);

        ServiceFactory.getCentrumService().addGroup(dg,
                new CommonSdkCallBack(DeviceAddByQRActivity.this) {

                    @Override
                    public void subFailed(RetCodeEnum retCodeEnum, String msg) {
                        hideProgressDialog();
                        ViewInject.toast(retCodeEnum);
                    }

                    @Override
                    public void subSuccess(CallResultEntity callResultEntity) {
                        // Selects the new group by name before the list reloads, so getInfo's name
                        // loop finds it and sets mGroupId.
                        mGroupName = groupName;
                        mTvGroupName.setText(groupName);
                        getInfo();
                    }
                });
    }

    /**
     * Checks run in this order: blank name, name rule, UTF-8 byte length, missing sn or mac, then
     * remote-mode refusal. Only then is the device sent to the service.
     */
    private void saveDeviceInfo() {
        String devName = mEtDevName.getText().toString();

        if (AppUtil.isBlank(devName)) {
            ViewInject.toast(getString(R.string.msg_device_name_empty));
            return;
        }

        if (!AppUtil.devNameRev(devName)) {
            ViewInject.toast(getString(R.string.msg_device_name_err));
            return;
        }
        try {
            // Counts UTF-8 bytes, not characters, so ten CJK characters (30 bytes) pass and eleven
            // (33 bytes) are rejected.
            if(devName.getBytes("UTF-8").length>32){
                ViewInject.toast(getString(R.string.devadd_qr_device_length_max));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 

        if (sn == null || mac == null) {
            ViewInject.toast(getString(R.string.devadd_qr_sn_or_mac_failed));
            return;
        }

        // 保存入库
        deviceEntity = new DeviceEntity();
        deviceEntity.setEleName(devName);// 名称
        deviceEntity.setDeviceSn(sn); // sn
        deviceEntity.setDeviceMac(mac);// mac
        deviceEntity.setGroupId(mGroupId);// 设备分组编号
        // Without a dictionary match the entity is sent without an element type.
        if (mCode != null) {
            deviceEntity.setEleType(mCode.getEleType());
        }
        // Adding by QR code is refused while logged in under remote control mode.
        if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
                && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE) {
            ViewInject.toast(getString(R.string.devadd_qr_failed_not_support_remote));
            return;
        }
        // 当前选中分组名称与已有分组名一致时，不重新拉取分组信息
        if (mGroupName.equals(MemoryDataManager.getGroupById(mGroupId)
                .getGroupName())) {
            ServiceFactory.getCentrumService().setNewDevice(
                    new CommonSdkCallBack(this) {

                        @Override
                        public void subSuccess(CallResultEntity crEny) {
                            // The screen closes only when the service confirms the save; on
                            // failure the user stays on the form.
                            DeviceAddByQRActivity.this.finish();
                            ViewInject.toast(getString(R.string.devadd_qr_success));
                        }

                        @Override
                        public void subFailed(RetCodeEnum rc, String msg) {
                            ViewInject.toast(rc);
                        }
                    }, deviceEntity);
        } else {
            // 重新拉取分组信息
            ServiceFactory.getCentrumService().getGroups(
                    new CommonSdkCallBack(this) {

                        @Override
                        public void subFailed(RetCodeEnum rc, String msg) {
                            ViewInject.toast(getString(R.string.devadd_qr_failed));
                        }

                        @Override
                        public void subSuccess(CallResultEntity crEny) {
                            if (crEny == null
                                    || !(crEny instanceof DeviceGroupListEntity)
                                    || ((DeviceGroupListEntity) crEny)
                                            .getGroupList() == null) {
                                ViewInject.toast(getString(R.string.devadd_qr_failed));
                                return;
                            }

                            MemoryDataManager
                                    .addGroups(((DeviceGroupListEntity) crEny)
                                            .getGroupList());
                            // The name is matched against the adapter's mGroupList, not the list
                            // just received; the fresh list only updates the shared cache.
                            if (!TextUtils.isEmpty(mGroupName)) {
                                for (DeviceGroup deviceGroup : mGroupList) {
                                    if (mGroupName.equals(deviceGroup
                                            .getGroupName())) {
                                        mGroupId = deviceGroup.getGroupId();
                                        deviceEntity.setGroupId(mGroupId);
                                        // The group id is written into the entity just before
                                        // sending, so the device goes to the group matched by
                                        // name.
                                        ServiceFactory
                                                .getCentrumService()
                                                .setNewDevice(
                                                        new ISDKCallBack() {

                                                            @Override
                                                            public void failed(
                                                                    RetCodeEnum rc,
                                                                    String msg) {

                                                                ViewInject
                                                                        .toast(rc);
                                                            }

                                                            @Override
                                                            public void success(
                                                                    CallResultEntity crEny) {
                                                                DeviceAddByQRActivity.this
                                                                        .finish();
                                                                ViewInject
                                                                        .toast(getString(R.string.devadd_qr_success));
                                                            }
                                                        }, deviceEntity);
                                        // Returning here skips the failure toast, which is shown
                                        // only when no group name matched.
                                        return;
                                    }
                                }
                            }
                            ViewInject.toast(getString(R.string.devadd_qr_failed));
                        }
                    });
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        // Handles the clicks bound with click = true: the clear icon empties the name field and
        // the group-add row opens the new-group dialog.
        switch (v.getId()) {

        case R.id.devadd_iv_nameinput:
            mEtDevName.setText("");
            break;
        case R.id.devadd_rl_groupadd:
            showAddGroupDialog();
            break;

        default:
            break;
        }
    }

    // 分组列表字段
    class ViewHolder {
        TextView groupName;
        RadioButton groupSel;
    }

    // 设置分组列表
    public class GroupListAdapter extends BaseAdapter {

        private Context context;

        public GroupListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (position >= mGroupList.size() || position < 0) {
                return null;
            }
            return mGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across list reloads.
            return position;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_devicegroup_list, null);
                viewHolder.groupName = (TextView) view
                        .findViewById(R.id.item_grouplv_tv_name);

                viewHolder.groupSel = (RadioButton) view
                        .findViewById(R.id.item_grouplv_rb_sel);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A recycled row may carry the listener for another index, so it is cleared before a
            // new one is bound.
            view.setOnClickListener(null);
            viewHolder.groupName.setText(mGroupList.get(index).getGroupName());
            // Checks the radio when this group's name equals mGroupName; a group whose name is
            // null would throw here.
            viewHolder.groupSel.setChecked(mGroupList.get(index).getGroupName()
                    .equals(mGroupName));
            // The radio cannot be clicked, so the row's own listener is the only way to change the
            // selection.
            viewHolder.groupSel.setClickable(false);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the tapped group's id and name, then redraws every row so exactly the
                    // rows with that name are checked, and updates the label.
                    mGroupId = mGroupList.get(index).getGroupId();
                    mGroupName = mGroupList.get(index).getGroupName();
                    notifyDataSetChanged();
                    mTvGroupName.setText(mGroupName);
                }
            });
            return view;
        }

    }

    /**
     * IGroupChangeListener callback; the groupList argument is ignored and the groups are fetched
     * again instead.
     */
    @Override
    public void groupUpdate(List<DeviceGroup> groupList) {
        updateInfo();
    }
}
