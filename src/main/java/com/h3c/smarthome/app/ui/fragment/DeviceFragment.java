/*
 * Shows the smart-home devices grouped in an expandable list, with the gateway list placed above
 * them as a header view, and keeps both in step with the in-memory store in MemoryDataManager. A
 * pull-down refresh sends several SDK requests at once (devices, groups, device codes and
 * sometimes gateway capability), asks GwSwitchDeal for gateway data, and starts a GetDevsData
 * thread. That thread polls the shared getDevsTime and getDevsSuccess fields and the search flags
 * of GwSwitchDeal until the data has settled or a time limit passes, then posts message 0 so that
 * MyHandler runs showList. The top-right popup opens the QR-scan, manual, infrared and
 * delete-offline flows; the scanned code comes back through onActivityResult. onCreateView must
 * build gwSwitchDeal and the group adapter before onResume or refresh use them.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.BindGwListEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceCodeList;
import com.h3c.app.shome.sdk.entity.DeviceGroupListEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.GwCapabilityEntity;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.pullrefresh.ListViewInScrollView;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshExpandListView;
import com.h3c.smarthome.app.data.entity.Gateway;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;
import com.h3c.smarthome.app.ui.devmgr.DeviceAddActivity;
import com.h3c.smarthome.app.ui.devmgr.DeviceAddByQRActivity;
import com.h3c.smarthome.app.ui.devmgr.DeviceDeleteActivity;
import com.h3c.smarthome.app.ui.devmgr.infrared.AdapterGroupListView;
import com.h3c.smarthome.app.ui.devmgr.infrared.InfraredDeviceAddActivity;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;
import com.h3c.smarthome.app.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

public class DeviceFragment extends Fragment implements IRefresh
{
    /**
     * showList makes this visible, and hides checkNumMsg, whenever the login-and-current-gateway
     * check fails.
     */
    private LinearLayout networkMsg;// 网络异常提示
    
    /**
     * Holds mTvNum and is visible only while the check in showList passes.
     */
    private RelativeLayout checkNumMsg;//清单个数
    
    /**
     * Inner list of mPtrflvContent, taken from getRefreshableView; the gateway header and the
     * group adapter are attached to it.
     */
    private ExpandableListView mLvDeviceList;
    
    private PullToRefreshExpandListView mPtrflvContent;
    
    private List<AdapterDeviceListView.DeviceTemp> deviceListAll;
    
    /**
     * 网关设备Item
     */
    private List<AdapterDeviceListView.DeviceTemp> deviceList;
    
    private AdapterDeviceListView adapterList;
    
    /**
     * Created once in init and refilled by showList with the group list sorted by id.
     */
    private AdapterGroupListView adapterGroupListView;
    
    /**
     * Replaced by a new window on every tap of the top-right button, so rows and listener are
     * built fresh each time.
     */
    private PopupWindow devicePopWindow;
    
    private ListView rightPopupList;
    
    private TextView mTvNum;
    
    /**
     * Popup rows built by getPopupData; the keys "itemicon" and "itemname" must match the
     * from-array given to popupAdapter.
     */
    private List<Map<String, Object>> list = null;
    
    private SimpleAdapter popupAdapter = null;
    
    private int NUM_OF_VISIBLE_LIST_ROWS = 4;
    
    /**
     * Device count from the last showList; it is added to both gateway list sizes for the number
     * shown in mTvNum.
     */
    private int deviceSize = 0;
    
    private GwSwitchDeal gwSwitchDeal;
    
    /**
     * Shared by the device-request callbacks and the GetDevsData thread: a refresh sets it false,
     * and either callback sets it true, which ends the up-to-10-second wait for devices.
     */
    private boolean getDevsSuccess = true;
    
    /**
     * Start time of the current pull-down refresh, in milliseconds; every wait limit in
     * GetDevsData is measured from it.
     */
    private long getDevsTime;
    
    /**
     * Created lazily by showProgressDialog and reused for each later request.
     */
    private CustomProgressDialog dialog;
    
    /**
     * Request code for CaptureActivity; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_CAP_ACTIVITY_RESULT = 241;
    
    /**
     * True until the first onResume, which loads the bound gateways from the user service instead
     * of calling refresh.
     */
    private boolean isFirstCreate = true;
    
    /**
     * Carries the GetDevsData signal over to the looper of the thread that builds the fragment. It
     * holds the fragment only weakly, so a queued message does not keep it alive.
     */
    private static class MyHandler extends Handler
    {
        
        WeakReference<DeviceFragment> fragment;
        
        public MyHandler(DeviceFragment fragment)
        {
            this.fragment = new WeakReference<DeviceFragment>(fragment);
        }
        
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // If the fragment has been collected, get() returns null; the exception from that,
                // or from showList itself, is caught and printed instead of crashing the handler.
                case 0:
                    try
                    {
                        fragment.get().showList();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    public Handler mHandler = new MyHandler(this);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Log.v("DeviceFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Builds the top bar and popup trigger and sets up the pull-to-refresh list with the gateway
     * header, then creates gwSwitchDeal and calls init; init has to come last because it sets the
     * adapter on the list built here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.v("DeviceFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        RelativeLayout mRlTopbar = (RelativeLayout)view.findViewById(R.id.devicefragment_tb_topbar);
        mRlTopbar.setBackground(getResources().getDrawable(R.drawable.draw_main_top_blue));
        TextView mTvTitle = (TextView)mRlTopbar.findViewById(R.id.topbar_tv_title);
        networkMsg = (LinearLayout)view.findViewById(R.id.devicefragment_ll_net_abnormal_note);
        checkNumMsg = (RelativeLayout)view.findViewById(R.id.devicefragment_rl_check_num);
        mTvNum = (TextView)view.findViewById(R.id.chenk_num);
        mTvNum.setTextColor(getResources().getColor(R.color.check_color));
        mTvTitle.setText(getResources().getString(R.string.business_menu_devicepage));
        mTvTitle.setTextColor(getResources().getColor(R.color.white));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            getResources().getDimensionPixelSize(R.dimen.length_23));
        final RelativeLayout mRlRight = (RelativeLayout)mRlTopbar.findViewById(R.id.topbar_rl_right);
        ImageView mIvRight = (ImageView)mRlTopbar.findViewById(R.id.topbar_iv_right);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.manage_more);
        
        mRlRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The new window is built before the toggle, then shown as a drop-down anchored to
                // v and shifted 20 px to the left.
                iniPopuWindow();//右上角弹出窗口
                if (devicePopWindow.isShowing())
                {
                    devicePopWindow.dismiss();
                }
                else
                {
                    devicePopWindow.showAsDropDown(v, -20, 0);
                }
            }
        });
        
        // An UNSPECIFIED spec with size 0 places no limit, so the top bar and count bar measure to
        // their natural size.
        int wid = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hei = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRlTopbar.measure(wid, hei);
        checkNumMsg.measure(wid, hei);
        
        mPtrflvContent = (PullToRefreshExpandListView)view.findViewById(R.id.devicefragment_pulllist);
        
        // Created in code rather than inflated; it goes into the header below and is also handed
        // to GwSwitchDeal, which fills it.
        mLvGwListView = new ListViewInScrollView(getActivity());
        // Only pull-down refresh is enabled; pull-up and scroll loading stay off, so the pull-up
        // callbacks below are never needed.
        mPtrflvContent.setPullLoadEnabled(false);
        mPtrflvContent.setScrollLoadEnabled(false);
        mPtrflvContent.setPullRefreshEnabled(true);
        
        mPtrflvContent.setHeaderDescId(R.string.pull_to_refresh_header_hint_loading1);
        mPtrflvContent.setFooterDescId(R.string.pull_to_refresh_footer_hint_loading1);
        mLvDeviceList = mPtrflvContent.getRefreshableView();
        // 不显示扩展列表的箭头
        mLvDeviceList.setGroupIndicator(null);
        
        // Wrapper placed as a header of the device list so that the gateways and the device groups
        // scroll as one list.
        LinearLayout mLinearLayout = new LinearLayout(getActivity());
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // 布局相关变量
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // Bottom margin that separates the gateway header from the first device group.
        layoutParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.length_10);
        mLvGwListView.setLayoutParams(layoutParam);
        
        mLinearLayout.addView(mLvGwListView);
        mLvDeviceList.setDivider(this.getResources().getDrawable(R.color.setting_divider_color));
        mLvDeviceList.setChildDivider(this.getResources().getDrawable(R.color.setting_divider_color));
        mLvDeviceList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.length_1));
        mLvGwListView.setFocusable(false);
        mLvDeviceList.setFocusable(false);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(lp);
        // The header is added here, before init calls setAdapter, which is the order older
        // ListView versions require.
        mLvDeviceList.addHeaderView(mLinearLayout);
        // 点击分组时切换展开/收起状态
        mLvDeviceList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Toggles the group by hand without animation; returning true consumes the click,
                // so the default expand handling does not also run.
                if (parent.isGroupExpanded(groupPosition))
                {
                    parent.collapseGroup(groupPosition);
                }
                else
                {
                    parent.expandGroup(groupPosition, false);
                }
                return true;
            }
        });
        
        mPtrflvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>()
        {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView)
            {
                // Clears flags left over from an earlier switch or search, because GetDevsData
                // keeps waiting as long as either search flag is true.
                gwSwitchDeal.isSwitching = false;
                gwSwitchDeal.isSearchingLocal = false;
                gwSwitchDeal.isSearchingRemote = false;
                // 先获取智能设备
                ServiceFactory.getCentrumService().getDeviceByType(DeviceTypeEnum.ALL, 1,
                    new CommonSdkCallBack(getActivity())
                    {
                        @Override
                        public void subSuccess(CallResultEntity crEny)
                        {
                            // Set on any reply, even one of another type, so the polling thread
                            // stops waiting for devices.
                            getDevsSuccess = true;
                            if (crEny != null)
                            {
                                if (crEny instanceof DeviceListEntity)
                                {
                                    DeviceListEntity devList = (DeviceListEntity)crEny;
                                    if (devList != null)
                                    {
                                        // 更新到记忆数据管理
                                        MemoryDataManager.updateDevicesToMap(devList.getAppliances());//智能设备更新
                                        MemoryDataManager.updateCapDevicesToMap(devList.getAppliances());//红外在线设备的更新
                                    }
                                }
                            }
                        }
                        
                        @Override
                        public void subFailed(RetCodeEnum rc, String msg)
                        {
                            // A failure also releases the wait; otherwise GetDevsData would poll
                            // until the 10-second device limit.
                            getDevsSuccess = true;
                        }
                    });
                
                // The clock starts once the request has been sent; GetDevsData waits at least 2 s
                // from here even if every reply is already in.
                getDevsTime = System.currentTimeMillis();
                getDevsSuccess = false;
                // Gateway data is requested from GwSwitchDeal; its isSearchingLocal and
                // isSearchingRemote flags are part of what the polling thread waits on.
                gwSwitchDeal.getResumeData();
                new GetDevsData().start();
                // Groups are fetched next to devices; neither request waits for the other.
                ServiceFactory.getCentrumService().getGroups(new ISDKCallBack()
                {
                    
                    @Override
                    public void failed(RetCodeEnum retCodeEnum, String s)
                    {
                        // Only a failure carrying this exact message clears the cached groups and
                        // still fetches capability; any other failure leaves the groups as they
                        // were.
                        if ("server error, Only throw ServerError for 5xx status codes.".equals(s))
                        {
                            MemoryDataManager.addGroups(null);
                            getGwCapability();
                        }
                    }
                    
                    @Override
                    public void success(CallResultEntity callResultEntity)
                    {
                        if (callResultEntity != null && callResultEntity instanceof DeviceGroupListEntity)
                        {
                            List<DeviceGroup> listTemp = ((DeviceGroupListEntity)callResultEntity).getGroupList();
                            MemoryDataManager.addGroups(listTemp);
                            // Capability is fetched again when none is cached or its group flag is
                            // not 1; once a cached capability reports 1, no further request is
                            // made.
                            if (MemoryDataManager.getCapabilityRouter() == null
                                || MemoryDataManager.getCapabilityRouter().getGroupMc() != 1)
                            {
                                getGwCapability();
                            }
                        }
                    }
                });
                // Refreshes the cached device-code list that the QR path in onActivityResult
                // checks before it adds a device.
                getDeviceCode();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView)
            {
            }
            
            // Dropping the pull before it triggers stops any gateway search and clears both search
            // flags.
            @Override
            public void onPullDownResetHeader(PullToRefreshBase<ExpandableListView> refreshView)
            {
                // 放弃下拉后停止
                if (gwSwitchDeal != null)
                {
                    gwSwitchDeal.stopSearch();
                    gwSwitchDeal.isSearchingLocal = false;
                    gwSwitchDeal.isSearchingRemote = false;
                }
            }
            
            @Override
            public void onPullUpResetFooter(PullToRefreshBase<ExpandableListView> refreshView)
            {
            }
        });
        
        // The LinearLayout and TextView passed here are new and are not added to any layout in
        // this fragment; only mLvGwListView is on screen.
        gwSwitchDeal = new GwSwitchDeal(mLvGwListView, new LinearLayout(getActivity()),
            new TextView(getActivity()), getActivity());
        gwSwitchDeal.init();
        init();
        return view;
    }
    
    /**
     * 初始化 适配器...
     */
    private void init()
    {
        List<DeviceGroup> groupList = MemoryDataManager.getAllGroups();
        //对组列表重新排序
        Collections.sort(groupList, new Comparator<DeviceGroup>()
        {
            @Override
            public int compare(DeviceGroup lhs, DeviceGroup rhs)
            {
                return lhs.getGroupId() - rhs.getGroupId();
            }
        });
        
        adapterGroupListView = new AdapterGroupListView(getActivity(), true, groupList, DeviceFragment.this);
        mLvDeviceList.setAdapter(adapterGroupListView);
    }
    
    /**
     * 初始化右上角弹出窗口
     */
    private void iniPopuWindow()
    {
        LayoutInflater inflater =
            (LayoutInflater)getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_more_right, null);
        
        rightPopupList = (ListView)layout.findViewById(R.id.more_popup_rightlist);
        devicePopWindow = new PopupWindow(layout);
        // Focusable, with a background set and outside touches enabled further down, so that a tap
        // outside the window or the back key closes it.
        devicePopWindow.setFocusable(true);
        getPopupData();
        popupAdapter =
            new SimpleAdapter(getActivity(), list, R.layout.item_popupwin_more, new String[] {"itemicon",
                "itemname"}, new int[] {R.id.more_iv_icon, R.id.more_tv_name});
        rightPopupList.setAdapter(popupAdapter);
        rightPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent;
                switch (position)
                {
                    // QR add: with no cached capability it first fetches one through
                    // getSmarthomeCapability, which then decides; otherwise it opens the scanner
                    // only when getSmartdev() is 1.
                    case 0:
                        devicePopWindow.dismiss();
                        if (MemoryDataManager.getCapabilityRouter() == null)
                        {
                            getSmarthomeCapability();
                        }
                        else
                        {
                            if (MemoryDataManager.getCapabilityRouter().getSmartdev() == 1)
                            {
                                jumpToCameraCapature();
                            }
                            else
                            {
                                ViewInject.toast(getString(R.string.devadd_capability_not_support));
                            }
                        }
                        
                        break;
                    case 1:
                        devicePopWindow.dismiss();
                        intent = new Intent(getActivity().getApplicationContext(), DeviceAddActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        devicePopWindow.dismiss();
                        Intent inftIntent = new Intent(getActivity().getApplicationContext(),
                            InfraredDeviceAddActivity.class);
                        startActivity(inftIntent);
                        break;
                    // Only offline devices can be deleted; an empty or null list shows a toast
                    // instead of opening the delete screen.
                    case 3:
                        devicePopWindow.dismiss();
                        List<AdapterDeviceListView.DeviceTemp> list =
                            DeviceComUtils.getOffLineDevList(MemoryDataManager.getAllDevices());
                        if (list == null || list.size() == 0)
                        {
                            ViewInject.toast(getString(R.string.msg_no_device_delete));
                        }
                        else
                        {
                            intent = new Intent(getActivity().getApplicationContext(), DeviceDeleteActivity.class);
                            // The list is passed as a Serializable extra, so the list
                            // DeviceComUtils returns must be serializable at runtime.
                            intent.putExtra("deviceList", (Serializable)list);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        
        rightPopupList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        devicePopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        devicePopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a background drawable, older PopupWindow versions do not close on outside
        // touches.
        devicePopWindow.setBackgroundDrawable(new BitmapDrawable());
        devicePopWindow.setOutsideTouchable(true);
    }
    
    /**
     * 有相机权限时打开扫码界面
     */
    private void jumpToCameraCapature()
    {
        if (AppUtil.checkPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA))
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), CaptureActivity.class);
            // The scanner gets the "TYPE_DEVICE" type, and its result comes back to
            // onActivityResult under REQUEST_CAP_ACTIVITY_RESULT.
            intent.putExtra("type", "TYPE_DEVICE");
            startActivityForResult(intent, REQUEST_CAP_ACTIVITY_RESULT);
        }
        else
        {
            ViewInject.toast("权限被禁止，无法打开相机");
        }
    }
    
    /**
     * Fetches gateway capability behind a progress dialog, caches it, and then makes the same
     * smartdev check as popup position 0. A failure shows the error code, and a reply of any other
     * type shows the not-supported toast.
     */
    private void getSmarthomeCapability()
    {
        showProgressDialog("");
        ServiceFactory.getCentrumService().getGwCapability(new ISDKCallBack()
        {
            @Override
            public void failed(RetCodeEnum retCodeEnum, String s)
            {
                ViewInject.toast(retCodeEnum);
                hideProgressDialog();
            }
            
            @Override
            public void success(CallResultEntity callResultEntity)
            {
                hideProgressDialog();
                if (callResultEntity != null && callResultEntity instanceof GwCapabilityEntity)
                {
                    GwCapabilityEntity capabilityEntity = (GwCapabilityEntity)callResultEntity;
                    if (capabilityEntity != null)
                    {
                        MemoryDataManager.setCapabilityRouter(capabilityEntity);
                        if (capabilityEntity.getSmartdev() == 1)
                        {
                            jumpToCameraCapature();
                        }
                        else
                        {
                            ViewInject.toast(getString(R.string.devadd_capability_not_support));
                        }
                        return;
                    }
                }
                ViewInject.toast(getString(R.string.devadd_capability_not_support));
            }
        });
    }
    
    /**
     * 组装右上角弹出窗口list的数据
     */
    private void getPopupData()
    {
        
        list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemicon", R.drawable.topright_add);
        map.put("itemname", getString(R.string.smart_device_add_by_qr));
        list.add(map);
        Map<String, Object> addmap = new HashMap<String, Object>();
        addmap.put("itemicon", R.drawable.topright_add);
        addmap.put("itemname", getString(R.string.smart_device_add_click));
        list.add(addmap);
        Map<String, Object> infraredmap = new HashMap<String, Object>();
        infraredmap.put("itemicon", R.drawable.topright_add);
        infraredmap.put("itemname", getString(R.string.infrared_device_add));
        list.add(infraredmap);
        Map<String, Object> deletemap = new HashMap<String, Object>();
        deletemap.put("itemicon", R.drawable.delete_white);
        deletemap.put("itemname", getString(R.string.device_delete));
        list.add(deletemap);
    }
    
    /**
     * 显示列表
     */
    private void showList()
    {
        // Rebuilds the device items from memory, then chooses between the count bar and the
        // network notice and reloads both adapters.
        deviceList = DeviceComUtils.genAppDeviceList(MemoryDataManager.getAllDeviceList(), 0);
        deviceSize = deviceList.size();
        // The count bar appears only when login succeeded, at least one gateway is online and the
        // current gateway serial is non-empty and present in the online list, matched through
        // GwItem equality.
        if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
            && GwSwitchDeal.onLineGwList.size() > 0
            && AbsSmartHomeHttp.curGwInfo.getGwSn() != null
            && !"".equals(AbsSmartHomeHttp.curGwInfo.getGwSn())
            && GwSwitchDeal.onLineGwList.contains(new GwItem(AbsSmartHomeHttp.curGwInfo.getGwSn())))
        {
            
            checkNumMsg.setVisibility(View.VISIBLE);
            networkMsg.setVisibility(View.GONE);
            // Total = devices + online gateways + offline gateways, so 5 devices, 2 online and 1
            // offline show 8, followed by the closing parenthesis.
            mTvNum.setText(getString(R.string.device_num) + (deviceSize + gwSwitchDeal.onLineGwList.size() + gwSwitchDeal.offLineGwList.size())
                + ")");
        }
        
        else
        {
            
            checkNumMsg.setVisibility(View.GONE);
            networkMsg.setVisibility(View.VISIBLE);
        }
        
        // Sorted the same way as in init, so the order stays stable across refreshes.
        List<DeviceGroup> groupList = MemoryDataManager.getAllGroups();
        //对组列表重新排序
        Collections.sort(groupList, new Comparator<DeviceGroup>()
        {
            @Override
            public int compare(DeviceGroup lhs, DeviceGroup rhs)
            {
                return lhs.getGroupId() - rhs.getGroupId();
            }
        });
        
        adapterGroupListView.setDataList(groupList);
        adapterGroupListView.notifyDataSetChanged();
        // Refreshes the gateway header through the adapter owned by GwSwitchDeal, when one exists.
        if (gwSwitchDeal != null && gwSwitchDeal.adapter != null)
        {
            gwSwitchDeal.adapter.notifyDataSetChanged();
        }
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity)this.getActivity()).setSettingSelect();
        }
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        Log.v("DeviceFragment", "onAttach");
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.v("DeviceFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy()
    {
        Log.v("DeviceFragment", "onDestroy");
        if (gwSwitchDeal != null)
        {
            gwSwitchDeal.stopSearch();
        }
        super.onDestroy();
    }
    
    @Override
    public void onDetach()
    {
        Log.v("DeviceFragment", "onDetach");
        super.onDetach();
    }
    
    @Override
    public void onPause()
    {
        Log.v("DeviceFragment", "onPause");
        if (gwSwitchDeal != null)
        {
            gwSwitchDeal.stopSearch();
        }
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        Log.v("DeviceFragment", "onResume");
        if (isFirstCreate)
        {
            isFirstCreate = false;
            if (gwSwitchDeal != null && gwSwitchDeal.lastLoginUser != null
                && gwSwitchDeal.lastLoginUser.getUserName() != null
                && !"".equals(gwSwitchDeal.lastLoginUser.getUserName()))
            {
                ServiceFactory.getUserService().getBindingGwList(gwSwitchDeal.lastLoginUser.getUserName(),
                    new ISDKCallBack()
                    {
                        @Override
                        public void failed(RetCodeEnum rc, String msg)
                        {
                        }
                        
                        @Override
                        public void success(CallResultEntity crEny)
                        {
                            // Returns early if gwSwitchDeal or its gateway list is not ready yet.
                            if (gwSwitchDeal == null || gwSwitchDeal.gatewaylist == null)
                            {
                                return;
                            }
                            // The list is cleared before the type check, so a reply of another
                            // type leaves it empty and does not call updateRemoteGwList.
                            gwSwitchDeal.gatewaylist.clear();
                            if (crEny != null && (crEny instanceof BindGwListEntity))
                            {
                                BindGwListEntity bgList = (BindGwListEntity)crEny;
                                if (bgList.getGwList() != null && bgList.getGwList().size() > 0)
                                {
                                    for (BindGwListEntity.GateInfoFromCloud gif : bgList.getGwList())
                                    {
                                        // Each cloud entry becomes a Gateway whose IP is looked up
                                        // locally by serial through AppUtil.getGwIpBySn.
                                        gwSwitchDeal.gatewaylist.add(new Gateway(gif.getGwSn(), gif.getGwName(),
                                            gif.isOnLine(), AppUtil.getGwIpBySn(gif.getGwSn()), gif
                                                .getGwVersion()));
                                    }
                                }
                                gwSwitchDeal.updateRemoteGwList();
                            }
                        }
                    });
            }
        }
        else
        {
            refresh();
        }
        
        super.onResume();
    }
    
    /**
     * Starts a full pull-down refresh when GwSwitchDeal reports that gateway data is needed;
     * otherwise it only moves the current gateway to the top of the list.
     */
    private void getGwData()
    {
        if (gwSwitchDeal != null && mPtrflvContent != null)
        {
            if (GwSwitchDeal.isNeedGetGwData())
            {
                mPtrflvContent.doPullRefreshing(true, 200);
            }
            else
            {
                gwSwitchDeal.putCurGwToFirst();
            }
        }
    }
    
    @Override
    public void onStart()
    {
        Log.v("DeviceFragment", "onStart");
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        Log.v("DeviceFragment", "onStop");
        if (gwSwitchDeal != null)
        {
            gwSwitchDeal.stopSearch();
        }
        super.onStop();
    }
    
    /**
     * Runs only while the fragment is added, because showList needs the activity and its
     * resources.
     */
    @Override
    public void refresh()
    {
        if (isAdded())
        {
            getGwData();
            showList();
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        Log.v("DeviceFragment", "onContextItemSelected");
        
        return super.onContextItemSelected(item);
    }
    
    /**
     * Waits in 500 ms steps while any of these holds: less than 2 s since start; no device reply
     * yet and at most 10 s gone; either gateway search still running. It always stops after 20 s.
     * Example: devices reply at 1 s and no search runs, so it exits at about 2 s; devices never
     * reply, so about 10 s; a search still running at 25 s breaks the loop just after 20 s.
     */
    private class GetDevsData extends Thread
    {
        @Override
        public void run()
        {
            // 等待设备和网关数据返回，最多等待20秒
            while ((System.currentTimeMillis() - getDevsTime < 2000)
                || (!getDevsSuccess && System.currentTimeMillis() - getDevsTime <= 10000)
                || gwSwitchDeal.isSearchingLocal || gwSwitchDeal.isSearchingRemote)
            {
                try
                {
                    if (System.currentTimeMillis() - getDevsTime > 20000)
                    {
                        break;
                    }
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                }
            }
            // showList is not called directly; the handler runs it on the looper it is bound to,
            // away from this worker.
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(0);
            }
            if (gwSwitchDeal != null)
            {
                // The login status is updated and both search flags are cleared only after the
                // list refresh has been posted.
                gwSwitchDeal.updateLoginStatus();
                gwSwitchDeal.isSearchingLocal = false;
                gwSwitchDeal.isSearchingRemote = false;
            }
            mPtrflvContent.onPullDownRefreshComplete();
        }
    }
    
    private ListView mLvGwListView;
    
    public void setBottomHeight(int bottomHeight)
    {
        this.bottomHeight = bottomHeight;
    }
    
    private int bottomHeight;
    
    private int statusBarHeight;
    
    public void setStatusBarHeight(int statusBarHeight)
    {
        this.statusBarHeight = statusBarHeight;
    }
    
    /**
     * Handles only REQUEST_CAP_ACTIVITY_RESULT with result code 162. It validates the scanned
     * text, extracts the serial, rejects codes whose product type AppUtil marks as supported
     * (shown as the router message), and opens DeviceAddByQRActivity with mac and sn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAP_ACTIVITY_RESULT)
        {
            if (resultCode == 162)
            {
                // 扫描二维码返回
                final String result = data.getStringExtra("qr_scan_result");
                if (!AppUtil.checkQRCodeOfDevice(result))
                {
                    ViewInject.toast(getString(R.string.devadd_qr_is_wrong));
                    return;
                }
                final String sn = AppUtil.getSn(result);
                if (AppUtil.isSupportProductType(sn))
                {
                    ViewInject.toast(getString(R.string.devadd_qr_is_mc_router));
                    return;
                }
                // With device codes already cached, the serial is checked at once; otherwise the
                // codes are fetched and stored first, and the same check and launch run inside the
                // callback.
                if (!MemoryDataManager.getDeviceCodeList().isEmpty())
                {
                    
                    if (!AppUtil.isSupportSmartDevice(sn))
                    {
                        ViewInject.toast(getString(R.string.devadd_qr_is_wrong));
                        return;
                    }
                    String mac = AppUtil.getMac(result);
                    Intent intent = new Intent(getActivity().getApplicationContext(), DeviceAddByQRActivity.class);
                    intent.putExtra("mac", mac);
                    intent.putExtra("sn", sn);
                    startActivity(intent);
                    
                }
                else
                {
                    ServiceFactory.getCentrumService().getDeviceCode(new CommonSdkCallBack()
                    {
                        public void subSuccess(CallResultEntity crEny)
                        {
                            if (crEny != null && crEny instanceof DeviceCodeList)
                            {
                                MemoryDataManager.addDeviceCode(((DeviceCodeList)crEny).getAppliances());
                                if (!AppUtil.isSupportSmartDevice(sn))
                                {
                                    ViewInject.toast(getString(R.string.devadd_qr_is_wrong));
                                    return;
                                }
                                String mac = AppUtil.getMac(result);
                                Intent intent =
                                    new Intent(getActivity().getApplicationContext(), DeviceAddByQRActivity.class);
                                intent.putExtra("mac", mac);
                                intent.putExtra("sn", sn);
                                startActivity(intent);
                            }
                        };
                        
                        public void subFailed(RetCodeEnum rc, String msg)
                        {
                            ViewInject.toast(rc);
                        };
                        
                    });
                }
            }
        }
        
    }
    
    /**
     * Reuses the single dialog; an exception from show() is logged and the caller carries on.
     */
    private void showProgressDialog(String content)
    {
        if (dialog == null)
        {
            dialog = new CustomProgressDialog(getActivity(), R.style.CustomProgressDialog);
        }
        dialog.setMessage(content);
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            KJLoger.debug("showdialog exception:", e);
        }
    }
    
    /**
     * Dismisses only a dialog that exists and is showing; a failing dismiss is logged.
     */
    private void hideProgressDialog()
    {
        if (dialog != null)
        {
            if (dialog.isShowing())
            {
                try
                {
                    dialog.dismiss();
                }
                catch (Exception e)
                {
                    KJLoger.debug("dismissdialog exception:", e);
                }
            }
        }
    }
    
    /**
     * Fetches capability with no UI and caches any GwCapabilityEntity reply; failures are ignored
     * and the cached value stays as it was.
     */
    public void getGwCapability()
    {
        ServiceFactory.getCentrumService().getGwCapability(new ISDKCallBack()
        {
            @Override
            public void failed(RetCodeEnum retCodeEnum, String s)
            {
            }
            
            @Override
            public void success(CallResultEntity callResultEntity)
            {
                if (callResultEntity != null && callResultEntity instanceof GwCapabilityEntity)
                {
                    GwCapabilityEntity capabilityEntity = (GwCapabilityEntity)callResultEntity;
                    if (capabilityEntity != null)
                    {
                        MemoryDataManager.setCapabilityRouter(capabilityEntity);
                    }
                }
            }
        });
    }
    
    /**
     * Silent fetch that fills the device-code cache for the QR path; a failure leaves the cache
     * unchanged.
     */
    private void getDeviceCode()
    {
        // 获取设备的型号列表
        ServiceFactory.getCentrumService().getDeviceCode(new CommonSdkCallBack()
        {
            public void subSuccess(CallResultEntity crEny)
            {
                if (crEny != null && crEny instanceof DeviceCodeList)
                {
                    MemoryDataManager.addDeviceCode(((DeviceCodeList)crEny).getAppliances());
                }
            };
            
            public void subFailed(RetCodeEnum rc, String msg)
            {
            };
        });
    }
}
