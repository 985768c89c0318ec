/*
 * Shows a home-gateway management screen: a header with the gateway name and live download/upload
 * rates, one-tap Wi-Fi and LED toggles, and a three-column grid that opens the router settings
 * screens. Data flows from the SDK's central service into ManagerFragSdkCallback, which stores a
 * cloned entity in a field and then calls refresh() to redraw every section from those fields.
 * Reads of the rate and switch states go out on view creation and on each resume, and a background
 * GetUpDownData thread re-requests the rate about every five seconds while the fragment is
 * resumed. Pause, stop and destroy each stop that thread, and SharedPreferences record whether the
 * user has tapped each toggle, which decides whether its red tip icon is drawn.
 */
package com.h3c.smarthome.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterLightEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterUpDownRateEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiConfigEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.devmgr.AdapterRouterSettingGridView;
import com.h3c.smarthome.app.ui.route.AccessUserActivity;
import com.h3c.smarthome.app.ui.route.ApLightActivity;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;
import com.h3c.smarthome.app.ui.route.GwSwitchDialog;
import com.h3c.smarthome.app.ui.route.InternetSettingActivity;
import com.h3c.smarthome.app.ui.route.RouterMgrWv;
import com.h3c.smarthome.app.ui.route.TimeSettingActivity;
import com.h3c.smarthome.app.ui.route.WifiSettingActivity;

import java.text.DecimalFormat;

import org.kymjs.kjframe.utils.KJLoger;

public class ManagerFragment extends Fragment implements IRefresh
{
    /**
     * Application context taken in onCreateView; used for dimension lookups and for building the
     * grid adapter.
     */
    private Context context;
    
    /**
     * Failure count shared by all type-1 callbacks; a type-1 success resets it to 0, and once it
     * reaches 2 further failures issue no more retries.
     */
    private int faildTime = 0;
    
    RelativeLayout mRlMsg, mRlRateMsg, mRlChangerouter, mRlScWifi, mRlScLight, mRlUpDownRate, mRlTopbar;
    
    GridView mGvSetting;
    
    TextView mTvDownrate, mTvDownunit, mTvUprate, mTvUpunit, mTvRouteName;
    
    ImageView mIvTitle, mIvScWifi, mIvScLight;
    
    /**
     * Latest LED state from a type-1 read; the LED row's click handler changes its mode and sends
     * it back, and does nothing while it is still null.
     */
    private DeviceEntity<RouterLightEntity> lightEntity;
    
    /**
     * Latest Wi-Fi state from a type-1 read; clickDealWifi shows its dialog only once this is set.
     */
    private DeviceEntity<RouterWifiConfigEntity> wifiEntity;
    
    /**
     * Latest rate sample from a type-0 read; initPage shows zero rates until it is set.
     */
    private DeviceEntity<RouterUpDownRateEntity> udRateEntity;
    
    /**
     * Threshold and divisor for the unit switch in initPage: scaled rates up to 1024 show as KB/s,
     * larger ones are divided by 1024 and show as MB/s.
     */
    private static Float COUNT_KB2MB = 1024F;
    
    /**
     * Polling thread for the rate; created and started in onResume, stopped and cleared in
     * onPause, onStop and onDestroy.
     */
    public GetUpDownData getUpDownThread;
    
    RelativeLayout mLlTop;
    
    DisplayMetrics dm;
    
    public CustomProgressDialog dialog;
    
    /**
     * Static, so a value passed to setBottomHeight before the view is created is used for the
     * height of every instance; it stays 0 if never set.
     */
    private static int bottomHeight;
    
    LinearLayout mLlAll;
    
    /** 状态栏的高度 */
    private int statusBarHeight;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Log.v("ManagerFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.v("ManagerFragment", "onCreateView" + this);
        // Every view lookup below must finish before initPage and getRouteData run, since the
        // redraw methods and the SDK callbacks write into these fields.
        View view = inflater.inflate(R.layout.aty_router_setting, container, false);
        context = getActivity().getApplicationContext();
        mLlAll = (LinearLayout)view.findViewById(R.id.routersetting_ll_all);
        mLlTop = (RelativeLayout)view.findViewById(R.id.routersetting_rl_top);
        mRlTopbar = (RelativeLayout)view.findViewById(R.id.routersetting_tb_topbar);
        mGvSetting = (GridView)view.findViewById(R.id.routersetting_gl_setting);
        mRlRateMsg = (RelativeLayout)view.findViewById(R.id.routersetting_rl_ratemsg);
        mTvDownrate = (TextView)view.findViewById(R.id.routersetting_tv_downrate);
        
        mIvTitle = (ImageView)view.findViewById(R.id.routersetting_iv_title);
        mRlChangerouter = (RelativeLayout)view.findViewById(R.id.routersetting_rl_changerouter);
        mTvDownunit = (TextView)view.findViewById(R.id.routersetting_tv_downunit1);
        mTvUprate = (TextView)view.findViewById(R.id.routersetting_tv_uprate);
        mTvUpunit = (TextView)view.findViewById(R.id.routersetting_tv_upunit1);
        mTvRouteName = (TextView)view.findViewById(R.id.routersetting_tv_route_name);
        
        mLlTop.setBackgroundResource(R.drawable.routersetting_bg_blue);
        // 安全设置-无线wifi
        mRlScWifi = (RelativeLayout)view.findViewById(R.id.routersetting_rl_sc_wifi);
        mIvScWifi = (ImageView)view.findViewById(R.id.routersetting_iv_sc_wifi);
        
        mRlScLight = (RelativeLayout)view.findViewById(R.id.routersetting_rl_sc_light);
        mIvScLight = (ImageView)view.findViewById(R.id.routersetting_iv_sc_light);
        mRlUpDownRate = (RelativeLayout)view.findViewById(R.id.routersetting_rl_downrate);
        
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size from the default display; its height is the base of the global screen height
        // stored next.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // 获取全局的屏幕高度；[总高度-状态高度]
        AppContext.screenHeight = dm.heightPixels - AppUtil.getStatusBarHeight() - 10;
        // Root height = stored screen height − bottomHeight + the length_5 dimension; e.g. with
        // 1920 pixels, a 75-pixel status bar and bottomHeight 150 this is 1835 − 150 + length_5,
        // while the width follows AppContext.screenWidth.
        LinearLayout.LayoutParams topParams =
            new LinearLayout.LayoutParams(AppContext.screenWidth, AppContext.screenHeight
                - bottomHeight + (int)(context.getResources().getDimension(R.dimen.length_5)));
        mLlAll.setLayoutParams(topParams);
        
        mRlChangerouter.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The gateway picker dialog is built on the first tap and reused after that, which
                // also lets getGwData reach its list later.
                if (gwSwitchDialog == null)
                {
                    gwSwitchDialog = new GwSwitchDialog(getActivity());
                }
                gwSwitchDialog.show();
            }
        });
        
        mRlScWifi.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Records that the Wi-Fi toggle has been viewed, so initWifiState stops drawing
                // the red-tip variant from now on.
                setNotesToSp(SP_KEY_WIFI);
                /**
                 * （1）若当前小红点=蓝色，点击之后变成null（图片为按钮），弹出弹框，点击确认之后，小红点消失（变为蓝色），按钮变成绿色开关 （2）若当前小红点=绿色，点击之后变成null
                 * （图片为绿色开关），弹出弹框，点击确认之后，小红点消失（变为蓝色），按钮变成蓝色按钮
                 * 
                 */
                if (!mIvScWifi.isSelected())
                {
                    
                    // The selection flag is not changed here: the icon only drops its red tip, and
                    // the flag plus the sent state flip only when the dialog is confirmed.
                    mIvScWifi.setImageDrawable(getResources().getDrawable(R.drawable.routersetting_wifi_normal_button));
                    clickDealWifi(getString(R.string.wifi_setting_open_content));
                }
                else
                {
                    mIvScWifi.setImageDrawable(getResources().getDrawable(R.drawable.routersetting_wifi_selected_button));
                    clickDealWifi(getString(R.string.wifi_setting_alarm_content));
                }
            }
        });
        
        mRlScLight.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Marks the LED tip as viewed before the state check, so the tip is cleared even
                // while lightEntity is still null.
                setNotesToSp(SP_KEY_LEF);
                
                // Without a state read from the router there is nothing to send, so the tap only
                // records the viewed flag.
                if (lightEntity != null)
                {
                    // Flips the local selection flag first; the new LED mode written into the
                    // entity follows it, with deselected giving mode 1 and selected giving mode 2.
                    if (mIvScLight.isSelected())
                    {
                        mIvScLight.setSelected(false);
                        mIvScLight.setImageDrawable(getResources().getDrawable(
                            R.drawable.routersetting_light_normal_button));
                        lightEntity.getAttributeStatus().setLedMode(1);
                        
                    }
                    else
                    {
                        mIvScLight.setSelected(true);
                        mIvScLight.setImageDrawable(getResources().getDrawable(
                            R.drawable.routersetting_light_selected_button));
                        lightEntity.getAttributeStatus().setLedMode(2);
                    }
                    // Sends the changed entity with a type-2 callback, which stores it in the
                    // memory map and shows a success or failure toast; the icon has already
                    // changed, whatever the result.
                    ServiceFactory.getCentrumService().setRouteConfiguration(lightEntity,
                        new ManagerFragSdkCallback(2, lightEntity));
                }
            }
        });
        
        // Binds the grid, then draws the rate header at once; until a rate arrives, initPage shows
        // 0 KB/s.
        setAdapter();
        initPage();
        mIvTitle.setImageResource(AppContext.applicationContext.getResources().getIdentifier("router_def", "drawable",
            AppContext.applicationContext.getPackageName()));
        // Reads the static current-gateway info; refresh() repeats this after each callback so the
        // name follows a gateway switch.
        mTvRouteName.setText(AbsSmartHomeHttp.curGwInfo.getGwName());
        mRlMsg = (RelativeLayout)view.findViewById(R.id.routersetting_rl_alarmmsg);
        
        getActivity();
        // Both calls start asynchronous reads now; their callbacks later fill the entity fields
        // and redraw through refresh().
        getRouteData();
        getGwData();
        return view;
    }
    
    private void getRouteData()
    {
        // One type-0 read for rates and two type-1 reads for Wi-Fi and LED state; a type-1
        // callback decides which field to fill from the class of the returned attribute status.
        ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.UPDOWN_RATE,
            new ManagerFragSdkCallback(0));// 上下行速率
        ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.WIFI_STATE,
            new ManagerFragSdkCallback(1));// wifi开关
        ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.LED_SWITCH,
            new ManagerFragSdkCallback(1));// 灯光开关
    }
    
    private void setAdapter()
    {
        AdapterRouterSettingGridView gridadapter = new AdapterRouterSettingGridView(context, mGvSetting, true);
        mGvSetting.setAdapter(gridadapter);
        
        // Three columns put the six items handled below in two rows.
        mGvSetting.setNumColumns(3);
        
        mGvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                Intent intent = new Intent();
                // Positions follow the adapter's order: 0 Wi-Fi, 1 internet, 2 time, 3 access
                // control, 4 AP light, 5 version management; any other position does nothing.
                switch (position)
                {
                    case 0:
                        // WIFI设置
                        intent = new Intent(getActivity(), WifiSettingActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // 上网设置
                        if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE)
                        {
                            // Internet settings open only when the control mode is not remote; in
                            // remote mode a toast explains this instead.
                            ViewInject.toast(getString(R.string.msg_gw_only_local_internetset));
                        }
                        else
                        {
                            intent = new Intent(getActivity(), InternetSettingActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        // 时间设置
                        intent = new Intent(getActivity(), TimeSettingActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        // 访问控制
                        if (MemoryDataManager.getCapabilityRouter() != null && MemoryDataManager.getCapabilityRouter().getAccess() == 1)
                        {
                            // Access control opens only when the stored router capability exists
                            // and its access flag equals 1; otherwise a toast is shown.
                            intent = new Intent(getActivity(), AccessUserActivity.class);
                            startActivity(intent);
                        }
                        else
                        {
                            ViewInject.toast(getResources().getString(R.string.routersetting_no_access_ctr));
                        }
                        break;
                    case 4:
                        // Ap灯设置
                        intent = new Intent(getActivity(), ApLightActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        
                        // 版本管理升级
                        if ((ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION)
                            && (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS))
                        {
                            // Version management needs both local control mode and a successful
                            // login; if either fails, a long toast is shown instead.
                            intent = new Intent(getActivity(), RouterMgrWv.class);
                            startActivity(intent);
                        }
                        else
                        {
                            ViewInject.longToast(getString(R.string.msg_gw_only_local_canuse));
                        }
                        
                        break;
                    default:
                        break;
                }
            }
        });
    }
    
    /**
     * 初始化上下行速率内容
     */
    private void initPage()
    {
        // Guards against being called before the views are bound, such as from a callback that
        // arrives after the view is gone.
        if (mTvDownrate != null && mTvDownunit != null && mTvUprate != null && mTvUpunit != null)
        {
            // Both rates start at 0, so a missing entity, a missing status or an unparsable string
            // all show as 0 KB/s.
            Float f = 0f;
            Float g = 0f;
            if (udRateEntity != null && udRateEntity.getAttributeStatus() != null)
            {
                try
                {
                    // Each parsed rate string is divided by 1000 before the 1024 threshold test;
                    // if either parse throws, the rates already assigned are kept and the failure
                    // is only logged.
                    f = Float.parseFloat(udRateEntity.getAttributeStatus().getRxRate()) / 1000;
                    g = Float.parseFloat(udRateEntity.getAttributeStatus().getTxRate()) / 1000;
                }
                catch (NumberFormatException e)
                {
                    KJLoger.debug("rx or tx parse failed!");
                }
            }
            DecimalFormat df = new DecimalFormat("0.0");
            
            // 下行
            Float r = 0f;
            String unit = "";
            // 小于1024KB的用KB，否则使用兆为单位
            if (f <= COUNT_KB2MB)
            {
                // At or below the threshold the value is shown unchanged; e.g. a raw 512000
                // becomes 512.0 and shows in KB/s.
                r = f;
                unit = "KB/s";
            }
            else
            {
                // Above the threshold, 0.1 is added after the division; e.g. a raw 2048000 gives
                // 2048, then 2048/1024 + 0.1 = 2.1 MB/s.
                r = (f / COUNT_KB2MB + 0.1f);
                unit = "MB/s";
            }
            
            // 上行
            Float t = 0f;
            String tUnit = "";
            // 小于1024KB的用KB，否则使用兆为单位
            if (g <= COUNT_KB2MB)
            {
                t = g;
                tUnit = "KB/s";
            }
            else
            {
                t = (g / COUNT_KB2MB + 0.1f);
                tUnit = "MB/s";
            }
            
            // 下行速率
            String p = AppUtil.fmtStr(4, r);
            // Caps the shown text at four characters and drops a trailing dot left by the cut;
            // e.g. "1023.5" becomes "1023" and "512.25" becomes "512." then "512".
            if (p.length() > 4)
            {
                p = p.substring(0, 4);
                if (p.charAt(3) == '.')
                    p = p.substring(0, 3);
            }
            mTvDownrate.setText(p);
            mTvDownunit.setText(unit);
            // 上行速率
            String p1 = AppUtil.fmtStr(4, t);
            // Same four-character cap as the download rate, applied to the upload text.
            if (p1.length() > 4)
            {
                p1 = p1.substring(0, 4);
                if (p1.charAt(3) == '.')
                    p1 = p1.substring(0, 3);
            }
            mTvUprate.setText(p1);
            mTvUpunit.setText(tUnit);
        }
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        Log.v("ManagerFragment", "onAttach");
        
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.v("ManagerFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy()
    {
        Log.v("ManagerFragment", "onDestroy");
        super.onDestroy();
        KJLoger.debug("############destroy");
        // Stops the polling loop and drops the reference; pause and stop do the same, so whichever
        // runs first ends the thread.
        if (getUpDownThread != null)
        {
            getUpDownThread.stopMe();
            getUpDownThread = null;
        }
    }
    
    /**
     * Polls the rate on its own thread: each pass checks the clock and sends a type-0 read once at
     * least 5000 ms have passed since the last one.
     */
    private class GetUpDownData extends Thread
    {
        long lastTime = 0;
        
        /**
         * Volatile so that a stopMe call from the main thread is seen by the loop.
         */
        volatile boolean stop = false;
        
        public GetUpDownData(long lastTime)
        {
            this.lastTime = lastTime;
        }
        
        @Override
        public void run()
        {
            KJLoger.debug("-----stop = " + stop);
            while (stop == false)
            {
                // Before 5000 ms have passed the loop spins straight back to the check; the first
                // send comes about five seconds after the start time given to the constructor.
                if (System.currentTimeMillis() - lastTime < 5000)
                {
                    continue;
                }
                
                // The timestamp is set before the request goes out, so the interval is counted
                // from send to send, not from the replies.
                lastTime = System.currentTimeMillis();
                ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.UPDOWN_RATE,
                    new ManagerFragSdkCallback(0));// 上下行速率
            }
            
        }
        
        void stopMe()
        {
            stop = true;
        }
    }
    
    @Override
    public void onDetach()
    {
        Log.v("ManagerFragment", "onDetach");
        super.onDetach();
    }
    
    @Override
    public void onPause()
    {
        Log.v("ManagerFragment", "onPause");
        super.onPause();
        KJLoger.debug("############pause");
        if (getUpDownThread != null)
        {
            getUpDownThread.stopMe();
            getUpDownThread = null;
        }
    }
    
    @Override
    public void onResume()
    {
        Log.v("ManagerFragment", "onResume");
        // Reads all three values at once on each resume; the polling thread then covers only the
        // rate.
        getRouteData();
        super.onResume();
        KJLoger.debug("############start");
        // After a pause the reference is null, so a resume normally builds a new thread; a thread
        // that still exists has its start time moved to now before start().
        if (null != getUpDownThread)
        {
            getUpDownThread.lastTime = System.currentTimeMillis();
        }
        else
        {
            // Starting the clock at now means the thread's first request comes five seconds later,
            // after the immediate getRouteData call above.
            getUpDownThread = new GetUpDownData(System.currentTimeMillis());
        }
        getUpDownThread.start();
        
    }
    
    private GwSwitchDialog gwSwitchDialog;
    
    /**
     * Returns true only when the gateway dialog is showing with its list and handler present and
     * GwSwitchDeal reports that the list needs reloading; in that case the list is redrawn and a
     * pull-refresh starts.
     */
    public boolean getGwData()
    {
        boolean internetAvailable = false;
        // Before the dialog is first opened gwSwitchDialog is null, so the call made from
        // onCreateView returns false on the first creation.
        if ((gwSwitchDialog != null && gwSwitchDialog.isShowing() && gwSwitchDialog.mPtrflvGw != null && null != gwSwitchDialog.gwSwitchDeal))
        {
            internetAvailable = true;
            if (GwSwitchDeal.isNeedGetGwData())
            {
                gwSwitchDialog.gwSwitchDeal.adapter.notifyDataSetChanged();
                gwSwitchDialog.gwSwitchDeal.updateTvNote();
                // Starts the list's pull-refresh; the meaning of the true flag and of 200 rests on
                // the unshown list view.
                gwSwitchDialog.mPtrflvGw.doPullRefreshing(true, 200);
            }
            else
            {
                // When no reload is needed, the current gateway is only moved to the top of the
                // list and false is returned.
                gwSwitchDialog.gwSwitchDeal.putCurGwToFirst();// 前期网关列表未更新重新排当前ap
                internetAvailable = false;
            }
        }
        else
        {
            internetAvailable = false;
        }
        return internetAvailable;
    }
    
    @Override
    public void onStart()
    {
        Log.v("ManagerFragment", "onStart");
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        Log.v("ManagerFragment", "onStop");
        super.onStop();
        KJLoger.debug("############stop");
        if (getUpDownThread != null)
        {
            getUpDownThread.stopMe();
            getUpDownThread = null;
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        Log.v("ManagerFragment", "onContextItemSelected");
        return super.onContextItemSelected(item);
    }
    
    /**
     * One class serves three request kinds chosen by type: 0 is a rate read, 1 a Wi-Fi or LED
     * state read, 2 a write whose entity is kept in dev.
     */
    private class ManagerFragSdkCallback extends CommonSdkCallBack
    {
        /**
         * 0, 1 or 2 as above; any other value makes both handlers do nothing but refresh().
         */
        private int type;
        
        private DeviceEntity dev;
        
        public ManagerFragSdkCallback(int type)
        {
            super(getActivity());
            this.type = type;
        }
        
        public ManagerFragSdkCallback(int type, DeviceEntity dev)
        {
            super(getActivity());
            this.type = type;
            this.dev = dev;
        }
        
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void subSuccess(CallResultEntity crEny)
        {
            // Stores the rate only when the status is a RouterUpDownRateEntity; any other reply
            // leaves the previous sample in place.
            if (type == 0)
            {
                if (null != crEny && crEny instanceof DeviceEntity
                    && ((DeviceEntity)crEny).getAttributeStatus() instanceof RouterUpDownRateEntity)
                {
                    DeviceEntity<RouterUpDownRateEntity> devTmep = (DeviceEntity<RouterUpDownRateEntity>)crEny;
                    // Keeps the result of clone() instead of the delivered object, then redraws
                    // the rate header.
                    udRateEntity = devTmep.clone();
                    initPage();
                }
            }
            else if (type == 1)
            {
                // Any type-1 success clears the shared failure count, so later failures can retry
                // again.
                faildTime = 0;
                if (null != crEny && crEny instanceof DeviceEntity)
                {
                    DeviceEntity<?> devTemp = (DeviceEntity<?>)crEny;
                    if (devTemp.getAttributeStatus() instanceof RouterLightEntity)
                    {
                        // The class of the attribute status tells an LED reply from a Wi-Fi reply,
                        // since both reads use type 1.
                        lightEntity = ((DeviceEntity<RouterLightEntity>)devTemp).clone();
                        MemoryDataManager.updateRouteStatusToMap(lightEntity);
                        initLightSwitch();
                    }
                    else if (devTemp.getAttributeStatus() instanceof RouterWifiConfigEntity)
                    {
                        wifiEntity = ((DeviceEntity<RouterWifiConfigEntity>)devTemp).clone();
                        // 更新Map数据
                        MemoryDataManager.updateRouteStatusToMap(wifiEntity);
                        initWifiState();
                    }
                }
            }
            else if (type == 2)
            {
                // 更新Map数据
                MemoryDataManager.updateRouteStatusToMap(dev);
                ViewInject.toast(getString(R.string.msg_route_cmd_successed));
            }
            // Every branch ends in a full redraw; refresh() returns at once if the fragment is no
            // longer added.
            refresh();
        }
        
        @Override
        public void subFailed(RetCodeEnum rc, String msg)
        {
            if (type == 0)
            {
            }
            else if (type == 1)
            {
                // Each type-1 failure re-sends both reads while fewer than two failures have been
                // counted; e.g. two failures in a row bring the count to 2 and stop further
                // retries.
                if (faildTime < 2)
                {
                    faildTime++;
                    // Both reads are sent again, whichever one failed, each with a new type-1
                    // callback.
                    ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.LED_SWITCH,
                        new ManagerFragSdkCallback(1));// 灯光开关
                    ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.WIFI_STATE,
                        new ManagerFragSdkCallback(1));// wifi开关
                }
            }
            else if (type == 2)
            {
                // A failed write only shows a toast; the icon already changed by the click handler
                // is redrawn from the stored state by the refresh() that follows.
                ViewInject.toast(getString(R.string.msg_route_cmd_failed));
            }
            refresh();
        }
        
    }
    
    /**
     * Asks for confirmation before switching Wi-Fi; the text passed in differs by the current
     * state, and nothing is shown while wifiEntity is null.
     */
    private void clickDealWifi(final String textTitle)
    {
        if (null != wifiEntity)
        {
            
            // The buttons are wired inside the overridden show(), so the layout's views are looked
            // up before super.show() displays the dialog.
            Dialog dialog = new CommonDialog(getActivity(), false, R.layout.dialog_alert_noinput, true, true)
            {
                
                @Override
                public void show()
                {
                    Button yesBtn = (Button)findViewById(R.id.alert_noinput_btn_yes);
                    Button cancelBtn = (Button)findViewById(R.id.alert_noinput_btn_cancel);
                    TextView content = (TextView)findViewById(R.id.alert_noinput_tv_content);
                    content.setText(textTitle);
                    yesBtn.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            // Confirming flips the current selection: unselected means Wi-Fi is
                            // being opened and writes the OPEN index, selected writes the CLOSE
                            // index.
                            if (!mIvScWifi.isSelected())
                            {
                                mIvScWifi.setSelected(true);
                                mIvScWifi.setImageDrawable(getResources().getDrawable(
                                    R.drawable.routersetting_wifi_selected_button));
                                ((RouterWifiConfigEntity)wifiEntity.getAttributeStatus()).setWifiStatusCtrl(RouterWifiConfigEntity.WorkStatusEnum.OPEN.getIndex());
                            }
                            else
                            {
                                mIvScWifi.setSelected(false);
                                mIvScWifi.setImageDrawable(getResources().getDrawable(
                                    R.drawable.routersetting_wifi_normal_button));
                                ((RouterWifiConfigEntity)wifiEntity.getAttributeStatus()).setWifiStatusCtrl(RouterWifiConfigEntity.WorkStatusEnum.CLOSE.getIndex());
                            }
                            // 调用设置方法
                            ServiceFactory.getCentrumService().setRouteConfiguration(wifiEntity,
                                new ManagerFragSdkCallback(2, wifiEntity));
                            // Closes the dialog right after sending; the result arrives later
                            // through the type-2 callback.
                            dismiss();
                        }
                    });
                    // Cancel only closes the dialog: the selection and the entity stay unchanged,
                    // and the icon keeps the plain version set by the row's click handler.
                    cancelBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dismiss();
                        }
                    });
                    // Calls the base show() only after both listeners are set.
                    super.show();
                }
            };
            dialog.show();
        }
    }
    
    /**
     * Draws the LED icon from lightEntity: the selection flag follows the mode, and the red-tip
     * drawable is used until the LED row has been tapped once.
     */
    private void initLightSwitch()
    {
        if (null != lightEntity && null != mIvScLight)
        {
            // Only a mode equal to the CLOSE index counts as off; any other mode shows as
            // selected.
            if (lightEntity.getAttributeStatus().getLedMode() == RouterLightEntity.LedWorkStatusEnum.CLOSE.getIndex())// 当前灯光关闭
            {
                mIvScLight.setSelected(false);
                
                // The viewed flag defaults to false, so a fresh install shows the red-tip variant.
                if (getNotesFromSp(SP_KEY_LEF))// 已经查看
                {
                    mIvScLight.setImageDrawable(getResources().getDrawable(R.drawable.routersetting_light_normal_button));
                }
                else// 未查看
                {
                    mIvScLight.setImageDrawable(getResources().getDrawable(R.drawable.led_off_red_tips));
                }
            }
            else
            {
                mIvScLight.setSelected(true);
                
                if (getNotesFromSp(SP_KEY_LEF))// 已经查看
                {
                    mIvScLight.setImageDrawable(getResources().getDrawable(
                        R.drawable.routersetting_light_selected_button));
                }
                else// 未查看
                {
                    mIvScLight.setImageDrawable(getResources().getDrawable(R.drawable.led_on_red_tips));
                }
            }
        }
    }
    
    /**
     * Draws the Wi-Fi icon from wifiEntity: selected only when the control value equals the OPEN
     * index, with the red-tip drawable used until the Wi-Fi row has been tapped.
     */
    private void initWifiState()
    {
        if (null != wifiEntity && null != mIvScWifi)
        {
            // Any value other than the OPEN index, CLOSE included, shows as unselected.
            if (wifiEntity.getAttributeStatus().getWifiStatusCtrl() == RouterWifiConfigEntity.WorkStatusEnum.OPEN.getIndex())// WIFI开启
            {
                mIvScWifi.setSelected(true);
                
                if (getNotesFromSp(SP_KEY_WIFI))// 已经查看
                {
                    mIvScWifi.setImageDrawable(getResources().getDrawable(R.drawable.routersetting_wifi_selected_button));
                }
                else// 未查看
                {
                    mIvScWifi.setImageDrawable(getResources().getDrawable(R.drawable.wifi_on_red_tips));
                }
            }
            else
            {
                mIvScWifi.setSelected(false);
                
                if (getNotesFromSp(SP_KEY_WIFI))// 已经查看
                {
                    mIvScWifi.setImageDrawable(getResources().getDrawable(R.drawable.routersetting_wifi_normal_button));
                }
                else// 未查看
                {
                    mIvScWifi.setImageDrawable(getResources().getDrawable(R.drawable.wifi_off_red_tips));
                }
            }
        }
    }
    
    /**
     * Writes the static field, so it must be called before onCreateView reads it for the root
     * height.
     */
    public void setBottomHeight(int bottomHeight)
    {
        ManagerFragment.bottomHeight = bottomHeight;
    }
    
    /**
     * @param statusBarHeight The statusBarHeight to set.
     */
    public void setStatusBarHeight(int statusBarHeight)
    {
        this.statusBarHeight = statusBarHeight;
    }
    
    /**
     * Creates the progress dialog on first use and reuses it; any exception thrown by show() is
     * logged and swallowed, so the caller carries on.
     */
    protected void showProgressDialog(String content)
    {
        if (null == dialog)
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
     * Dismisses only a dialog that exists and is showing; any exception thrown by dismiss() is
     * logged and swallowed.
     */
    public void hideProgressDialog()
    {
        if (null != dialog && dialog.isShowing())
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
    
    /**
     * Redraws all sections from the stored entity fields; called by the IRefresh interface and at
     * the end of every SDK callback.
     */
    @Override
    public void refresh()
    {
        // out of activity
        if (!isAdded()) return;
        Log.v("ManagerFragment", "refresh" + this);
        if (null != mTvRouteName)
        {
            // Null-checked because a callback can arrive before or after the view exists.
            mTvRouteName.setText(AbsSmartHomeHttp.curGwInfo.getGwName());
        }
        
        // The order among these redraws does not matter; each one reads only its own entity field
        // and null-checks its own views.
        initLightSwitch();
        initWifiState();
        initPage();
        initUpDownRate();
        
        if (mRlMsg != null)
        {
            // The alarm message row is hidden only after a successful login and shown in every
            // other login state.
            mRlMsg.setVisibility(ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS ? View.GONE
                : View.VISIBLE);
        }
    }
    
    private void initUpDownRate()
    {
        if (mRlRateMsg == null)
        {
            
        }
    }
    
    private static final String SP_KEY_LEF = "led_key";
    
    private static final String SP_KEY_WIFI = "wifi_key";
    
    /**
     * Stores the viewed flag in the private "red_tips_notes" preferences; once set to true,
     * nothing in this class resets it.
     */
    private void setNotesToSp(String key)
    {
        SharedPreferences pref =
            AppContext.applicationContext.getSharedPreferences("red_tips_notes", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, true);
        // commit() writes synchronously, so the refresh that follows a type-2 callback already
        // sees the flag.
        edit.commit();
    }
    
    /**
     * 从SP中获取有没有查看注释
     */
    private boolean getNotesFromSp(String key)
    {
        // Reads the same "red_tips_notes" file that setNotesToSp writes.
        SharedPreferences pref =
            AppContext.applicationContext.getSharedPreferences("red_tips_notes", Activity.MODE_PRIVATE);
        // Returns false for a key that was never written, which selects the red-tip drawable.
        return pref.getBoolean(key, false);
    }
    
}
