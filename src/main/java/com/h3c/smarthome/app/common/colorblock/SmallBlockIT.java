/*
 * Builds one home-screen block (an icon above a name) for a WiFi switch, the router, or an
 * ordinary device, and handles its clicks and refreshes. genBlock picks the kind from devEleType
 * and devAppType, sets the isWifi and isRouter flags, and creates the views that the other methods
 * reuse, so it must run first. A click on the WiFi block opens a confirmation dialog, whose yes
 * button updates the icon and sends the new state through sendCommand. A click on the router block
 * opens its settings. A click on a device block shows its detail dialog. refreshColorBlock
 * re-reads the shared memory data to bring the icon, name and dialog up to date.
 */
package com.h3c.smarthome.app.common.colorblock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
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
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;
import com.h3c.smarthome.app.ui.route.RouterSettingActivity;

import java.util.Collection;
import java.util.Iterator;

/**
 * 小窗口功能实现
 */
public class SmallBlockIT implements IRefreshColorBlock {
    /**
     * Device behind the block. For the WiFi block it is the generated WiFi entry, and for a normal
     * block the first matching device. It stays null for the router block, and for a device block
     * whose lookup is empty. clickDeal and refreshColorBlock both read it.
     */
    private AdapterDeviceListView.DeviceTemp dev;// 设备实体,以备使用
    private ImageView devImgView;// img view
    private TextView tv;
    private ColorBlockDialog md;
    /**
     * isWifi and isRouter are set only in genBlock. refreshColorBlock and clickDeal branch on them
     * and use the views genBlock creates.
     */
    private boolean isWifi = false;// wifi开关
    private boolean isRouter = false;
    /**
     * These ids exist so the text area can be placed below the icon area with
     * RelativeLayout.BELOW.
     */
    private int imgRlId = 999;// 图标显示区域id
    private int textRlId = 998;// 文字显示区域id
    private Context context;
    private int layoutWidth;// 框的宽度
    private int layoutHeight;// 框的高度
    private String devEleType;// 设备节点类型
    private int devAppType;// 设备类型

    /**
     * 构造函数
     *
     * @param context
     * @param layoutWidth
     * @param layoutHeight
     */
    public SmallBlockIT(Context context, int layoutWidth, int layoutHeight, String devEleType, int devAppType) {
        this.context = context;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.devEleType = devEleType;
        this.devAppType = devAppType;
    }

    /* (non-Javadoc)
     * @see com.h3c.smarthome.app.common.colorblock.IRefreshColorBlock#genBlock()
     */
    @Override
    public ViewGroup genBlock() {
        String name = "";// 设备名
        // The code's own comments tell how devEleType "-1" is used: app type 1 is the WiFi switch
        // and app type 2 the router. Every other combination is looked up as a real device.
        if ("-1".equals(devEleType) && devAppType == 1) {// wifi开关
            dev = DeviceComUtils.genWiFiDev();
            isWifi = true;
            name = "WIFI开关";
        } else if ("-1".equals(devEleType) && devAppType == 2) {// 路由器开关
            isRouter = true;
            name = "路由器";
        }
        if (!isWifi && !isRouter) {
            // Only the first element of the collection is used. If the collection is null or
            // empty, dev stays null and the name falls back to the app-type name below.
            Collection<AdapterDeviceListView.DeviceTemp> deviceTemp = ColorBlockLinearLayout.getDeviceName(1, devEleType, devAppType);
            if (null != deviceTemp && deviceTemp.size() > 0)
            {
                Iterator<AdapterDeviceListView.DeviceTemp> iterator = deviceTemp.iterator();
                if (iterator.hasNext())
                {
                    AdapterDeviceListView.DeviceTemp devTemp = iterator.next();
                    dev = devTemp;
                    name = devTemp.eleNameTemp;
                }

            }
            // This fallback covers both an empty lookup and a found device whose name is null or
            // empty.
            if (name == null || "".equals(name)) {
                name = DeviceComUtils.genAppType(devAppType).getName();
            }
        }
        // 图标显示区域start
        RelativeLayout imgRl = new RelativeLayout(this.context);
        // The icon area takes 10/16 of the height and the text area 6/16, so together they fill
        // the block. For example, height 160 gives 100 and 60. Integer division truncates, so
        // height 100 gives 62 and 37, and one pixel is lost.
        imgRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight * 10 / 16));
        imgRl.setId(imgRlId);

        devImgView = new ImageView(this.context);
        int imgId;
        if (isWifi) {
            imgId = R.drawable.main_wifi_open;
            // The open icon is the default. With a known dev, only workStatusTemp 1 keeps it, and
            // any other status switches to the closed icon.
            if (dev != null) {
                if (dev.workStatusTemp == 1) {// 开启
                    imgId = R.drawable.main_wifi_open;
                } else {
                    imgId = R.drawable.main_wifi_close;
                }
            }
        } else if (isRouter) {// 路由器开关
            imgId = R.drawable.router_good;
        } else {// 设备开关
            // The resource is looked up by a name built from the app type plus "_home_def". A
            // result of 0 or less leaves the ImageView empty, because of the imgId > 0 check
            // below.
            imgId = AppUtil.swDrawableToRId(DeviceComUtils.genAppType(devAppType) + "_home_def");
        }
        // The icon is a square 11/20 of the block height on each side, for example 88 px for
        // height 160. It is anchored to the bottom centre of the icon area so it sits right above
        // the name.
        devImgView.setLayoutParams(new LinearLayout.LayoutParams(layoutHeight * 11 / 20, layoutHeight * 11 / 20));
        if (imgId > 0) {
            devImgView.setImageResource(imgId);
        }
        RelativeLayout.LayoutParams imgrllp = new RelativeLayout.LayoutParams(devImgView.getLayoutParams());
        imgrllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imgrllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imgRl.addView(devImgView, imgrllp);
        // 图标显示区域end

        // 文字显示区域start
        RelativeLayout textRl = new RelativeLayout(this.context);
        textRl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight * 6 / 16));
        textRl.setId(textRlId);

        tv = new TextView(this.context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText(name);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBlockLinearLayout.textSize);
        tv.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams textrllp = new RelativeLayout.LayoutParams(tv.getLayoutParams());
        textrllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        textrllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textRl.addView(tv, textrllp);
        // 文字显示区域end

        // 总的显示区域start
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
        rl.addView(imgRl);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(textRl.getLayoutParams());
        // BELOW refers to imgRl by its id, which is why imgRl was given an id before this rule is
        // built.
        rllp.addRule(RelativeLayout.BELOW, imgRl.getId());
        rl.addView(textRl, rllp);
        // add dialog
        if (!isWifi && !isRouter) {
            md = new ColorBlockDialog(context, devEleType, devAppType);
        }
        // end dialog
        // 总的显示区域end
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDeal();
            }

        });
        return rl;
    }

    // 更新显示
    @Override
    public void refreshColorBlock()
    {
        // Router blocks match neither branch below, so they are never changed after creation.
        if (isWifi) {
            // The WiFi state is read again on every refresh, replacing dev. This is how a failed
            // toggle in sendCommand gets redrawn from the shared state.
            dev = DeviceComUtils.genWiFiDev();
            if (dev != null) {
                if (dev.workStatusTemp == RouterWifiConfigEntity.WorkStatusEnum.OPEN.getIndex()) {// 开启
                    devImgView.setImageResource(R.drawable.main_wifi_open);
                } else {
                    devImgView.setImageResource(R.drawable.main_wifi_close);
                }
            }
        }
        else if (!isRouter)
        {
            if (null != dev)
            {
                // Air conditioners keep the name set in genBlock. Other devices take their current
                // name from memory, looked up by port number, and an empty or null name never
                // overwrites the label.
                if(dev.eleTypeTemp.getDteIndex() != DeviceTypeEnum.AIRCON.getIndex())
                {
                    DeviceEntity device = MemoryDataManager.getDeviceByPortNum(dev.elePortNumTemp);
                    if(null != device)
                    {
                        if(null != device.getEleName() && !"".equals(device.getEleName()))
                        {
                            tv.setText(device.getEleName());
                        }
                    }
                }

            }

            // The dialog is refreshed only while it is visible. A hidden dialog is left untouched.
            if (md != null && md.isShowing())
            {
                md.refresh();
            }
        }
    }

    public void clickDeal()
    {

        // The dispatch follows genBlock's flags. The WiFi block needs a known dev before it shows
        // the confirmation dialog, the router block opens settings, and any other block shows md.
        if (isWifi)
        {
            // 点击wifi图标后的处理
            if (dev != null) {
                clickDealWifi();
            }
        } else if (isRouter)// 对路由器的处理
        {
        	// The product type comes from the current gateway's serial number. The single product
        	// type checked here opens the in-app RouterSettingActivity, and every other type goes
        	// to the gateway's web page.
        	String productType=AppUtil.getProductType(AbsSmartHomeHttp.curGwInfo.getGwSn());
        	if("MC1A0".equals(productType))
        	{
        		Intent intent=new Intent();
       			intent.setClass(this.context, RouterSettingActivity.class);
       			this.context.startActivity(intent);
        	}else{
        		// The web page is on the gateway's LAN address, so it opens only after a
        		// successful login in local control mode. Otherwise a long toast says the feature
        		// can only be used locally.
        		if (ServiceFactory.getCentrumService().getCentrumLoginStatus()== CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
                        && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION)
                {
                	try
        			{
    					String url = "http://" + AbsSmartHomeHttp.curGwInfo.getGwLanIp();
    					Uri uri = Uri.parse(url);
    					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    					this.context.startActivity(intent);
    				}catch (Exception e) {
    					e.printStackTrace();
    				}
                }else{
                	ViewInject.longToast(context.getString(R.string.msg_gw_only_local_canuse));
                }
        	}
        } else// 对普通设备的处理
        {
            // 点击设备图标显示底层dialog
            md.show();
        }
    }

    private void clickDealWifi() {
        // The toggle needs the WIFI_STATE route entry, with its attribute status, to be present in
        // memory. Without it, the click does nothing.
        final DeviceEntity<RouterWifiConfigEntity> wifi = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_STATE);
        MemoryDataManager.getRouteByType(RouterTypeEnum.LED_SWITCH);
        if (wifi != null && wifi.getAttributeStatus() != null)
        {
            Dialog dialog = new CommonDialog(context, false, R.layout.dialog_alert_noinput, true, true) {
                // show() is overridden so the buttons and message are wired after the dialog
                // layout exists. super.show() is then called to actually display it.
                public void show() {
                    final Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes); // 确认
                    final Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel); // 取消
                    final TextView content = (TextView) findViewById(R.id.alert_noinput_tv_content);// 警告信息

                    // The message depends on the current state. A closed WiFi is offered to be
                    // opened, and an open WiFi gets a warning before it is closed.
                    if(dev.workStatusTemp == RouterWifiConfigEntity.WorkStatusEnum.CLOSE.getIndex())
                    {
                        content.setText(context.getString(R.string.wifi_setting_open_content));
                    }
                    else
                    {
                        content.setText(context.getString(R.string.wifi_setting_alarm_content));
                    }
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v)
                        {
                            // 切换wifi开关
                            if(dev.workStatusTemp == RouterWifiConfigEntity.WorkStatusEnum.CLOSE.getIndex())
                            {
                                // The icon and dev.workStatusTemp change at once, before the
                                // gateway answers. If the command fails, sendCommand calls
                                // refreshColorBlock, which re-reads the WiFi state.
                                devImgView.setImageResource(R.drawable.main_wifi_open);
                                dev.workStatusTemp = RouterWifiConfigEntity.WorkStatusEnum.OPEN.getIndex();
                                // The requested state is written into the shared route entity, and
                                // sendCommand then sends that same object.
                                wifi.getAttributeStatus().setWifiStatusCtrl(RouterWifiConfigEntity.WorkStatusEnum.OPEN.getIndex());
                                sendCommand(wifi);
                            }
                            else
                            {
                                devImgView.setImageResource(R.drawable.main_wifi_close);
                                dev.workStatusTemp = RouterWifiConfigEntity.WorkStatusEnum.CLOSE.getIndex();
                                wifi.getAttributeStatus().setWifiStatusCtrl(RouterWifiConfigEntity.WorkStatusEnum.CLOSE.getIndex());
                                sendCommand(wifi);
                            }

                            dismiss();
                        }
                    });

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    super.show();
                }
            };
            dialog.show();
        }
    }

    /**
     * In local mode with a successful login, the memory map is updated before the request, so
     * other views see the new state at once. It is updated again on success. The callback casts
     * context, so context must be an Activity.
     */
    private void sendCommand(final DeviceEntity dev) {
        //本地控制时马上刷新状态

        if(ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION
                && ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS)
        {
            MemoryDataManager.updateRouteStatusToMap(dev);
        }

        ServiceFactory.getCentrumService().setRouteConfiguration(dev, new CommonSdkCallBack((Activity) context){
            @Override
            public void subSuccess(CallResultEntity crEny) {
                MemoryDataManager.updateRouteStatusToMap(dev);
            }

            @Override
            public void subFailed(RetCodeEnum rc, String msg) {
                // The error toast is shown only when not logged in. In every failure case,
                // refreshColorBlock redraws the WiFi icon from the state it reads again.
                if(ServiceFactory.getCentrumService().getCentrumLoginStatus() != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS)
                {
                    ViewInject.toast(rc);
                }
                refreshColorBlock();
            }
        });
    }
}
