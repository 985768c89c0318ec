/*
 * Shows a router's status page: it reads cached up/down rate, Wi-Fi and LED entities from
 * MemoryDataManager, renders them, then asks the centrum service for fresh copies, whose results
 * come back through RouterSetSdkCallback and redraw the page. Tapping a switch changes an entity,
 * sends it with setRouteConfiguration and, on failure, restores the view from the cached copies. A
 * GetUpDownData thread is started in onResume and stopped in onPause, onStop and onDestroy; it
 * polls the up/down rate about every five seconds. The grid opens sub-setting screens, two of
 * which require local control mode with a successful login, and getGwData refreshes the gateway
 * switch dialog.
 */
package com.h3c.smarthome.app.ui.route;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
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
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.IRefresh;
import com.h3c.smarthome.app.ui.devmgr.AdapterRouterSettingGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class RouterSettingActivity extends AsyncActivity implements IRefresh{
	@BindView(id = R.id.routersetting_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.routersetting_rl_top)
	RelativeLayout mRlTop;
	@BindView(id = R.id.routersetting_iv_title)
	ImageView mIvTitle;
	@BindView(id = R.id.routersetting_tv_route_name)
	TextView mTvRouteName;

	@BindView(id = R.id.routersetting_ll_all)
	LinearLayout mLlAll;
	@BindView(id = R.id.routersetting_rl_changerouter)
	RelativeLayout mRlChangerouter;

	@BindView(id = R.id.routersetting_tv_downrate)
	TextView mTvDownrate;
	@BindView(id = R.id.routersetting_tv_uprate)
	TextView mTvUprate;
	@BindView(id = R.id.routersetting_tv_downunit1)
	TextView mTvDownunit;
	@BindView(id = R.id.routersetting_tv_upunit1)
	TextView mTvUpunit;

	@BindView(id = R.id.routersetting_rl_ratemsg)
	RelativeLayout mRlRateMsg;
	@BindView(id = R.id.routersetting_rl_sc_wifi)
	RelativeLayout mRlScWifi;
	@BindView(id = R.id.routersetting_rl_sc_light)
	RelativeLayout mRlScLight;
	@BindView(id = R.id.routersetting_iv_sc_wifi)
	ImageView mIvScWifi;
	@BindView(id = R.id.routersetting_iv_sc_light)
	ImageView mIvScLight;
	@BindView(id = R.id.routersetting_gl_setting)
	GridView mGvSetting;
	ArrayList<HashMap<String, Object>> gridviewItem = new ArrayList<HashMap<String,Object>>();
	
	private GetUpDownData getUpDownThread;
	/**
	 * Created lazily on the first tap on the change-router row and then reused, so getGwData does
	 * nothing until the user has opened it once.
	 */
	private GwSwitchDialog gwSwitchDialog;
	
	/**
	 * The three entities below are the page's working copies. initData fills them from the memory
	 * cache, successful fetches replace them with clones, and failed commands reload them from the
	 * cache.
	 */
	private DeviceEntity<RouterUpDownRateEntity> udRateEntity;
	private DeviceEntity<RouterWifiConfigEntity> wifiEntity;
	private DeviceEntity<RouterLightEntity> lightEntity;
	
	/**
	 * Threshold and divisor in initPage: rates up to 1024 are shown in KB/s, larger ones are
	 * divided by 1024 and shown in MB/s.
	 */
	private Float COUNT_KB2MB = 1024f; //1MB=1024KB
	
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_router_setting);
	}

	@Override
	public void initData() {
		super.initData();
		// Read before initWidget so the first render uses cached values while the fresh requests
		// are still in flight; any of these may be null, and each render method checks for that.
		udRateEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.UPDOWN_RATE);
		wifiEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_STATE);
		lightEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.LED_SWITCH);
	}

	@Override
	protected void onDestroy() {
		// Background drawables are released before the base teardown; they were set in initWidget
		// through BitmapUtil.
		BitmapUtil.bgDrawableRecycle(mRlTop);
		BitmapUtil.bgDrawableRecycle(mIvTitle);
		super.onDestroy();
		KJLoger.debug("############destroy");
		// The same stop-and-null step runs in onPause and onStop too; the null check makes repeats
		// harmless.
		if (getUpDownThread != null) {
			getUpDownThread.stopMe();
			getUpDownThread = null;
		}
	}

	@Override
	public void initWidget() {
		initTopBar();
		BitmapUtil.setBgDrawable(mRlTop,R.drawable.routersetting_bg_blue);
		// Forces the content container to the full screen size stored in AppContext, not to the
		// size of its parent.
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(AppContext.screenWidth, AppContext.screenHeight);
		mLlAll.setLayoutParams(topParams);		
		

		mRlChangerouter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				if(gwSwitchDialog == null){
					gwSwitchDialog = new GwSwitchDialog(RouterSettingActivity.this);
				}
				gwSwitchDialog.show();
				
			}
		});
		
		mRlScWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				clickDealWifi();
			}
		});

		mRlScLight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// Nothing happens until the LED entity and its status are known. The icon flips
				// first and the command is sent afterwards; if the command fails, subFailed type 1
				// redraws the icon from the cache.
				if (lightEntity != null
						&& lightEntity.getAttributeStatus() != null) {
					if (mIvScLight.isSelected()) {
						mIvScLight.setSelected(false);
						// Raw LED mode values: 1 is written when the icon is turned off, 2 when it
						// is turned on.
						lightEntity.getAttributeStatus().setLedMode(1);
					} else {
						mIvScLight.setSelected(true);
						lightEntity.getAttributeStatus().setLedMode(2);
					}
					ServiceFactory.getCentrumService().setRouteConfiguration(
							lightEntity,
                            new RouterSetSdkCallback(1, lightEntity));
				}
			}
		});

		AdapterRouterSettingGridView gridadapter = new AdapterRouterSettingGridView(this, mGvSetting,false);
		mGvSetting.setAdapter(gridadapter);
		// The click switch below relies on the adapter's item order, with positions 0 to 5 mapping
		// to fixed screens; any other position is ignored.
		mGvSetting.setNumColumns(3);
		mGvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
                switch (paramInt) {
                    case 0:
                        // wifi setting
                            showActivity(RouterSettingActivity.this,WifiSettingActivity.class);
                        break;
                    case 1:
                        // internet setting
                        if(ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS &&
                                ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION){
                            showActivity(RouterSettingActivity.this,InternetSettingActivity.class);
                        }else{
                            ViewInject.toast(getString(R.string.msg_gw_only_local_internetset));
                        }
                        break;
                    case 2:
                        // time setting
                            showActivity(RouterSettingActivity.this,TimeSettingActivity.class);
                        break;
                    case 3:
                        //user access setting
                            showActivity(RouterSettingActivity.this, AccessUserActivity.class);
                        break;
                    case 4:
                        //ap light setting
                        showActivity(RouterSettingActivity.this,ApLightActivity.class);
                        break;
                    case 5:
                        // advanced setting
                        if(ServiceFactory.getCentrumService().getCentrumLoginStatus()
                                == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
                                && ServiceFactory.getCentrumService().getCentrumCtrlMode()
                                == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION){
                            try {
                                // Opens the gateway's LAN address in an external browser. Any
                                // failure, such as a missing gateway info or no app to handle the
                                // intent, is caught and only printed.
                                String url = "http://" + AbsSmartHomeHttp.curGwInfo.getGwLanIp();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            ViewInject.longToast(getString(R.string.msg_gw_only_local_canuse));
                        }
                        break;
                    default:
                        break;
                }
			}
			});
		
		initPage();
		initLightSwitch();
		initWifiState();		
		BitmapUtil.setBgDrawable(mIvTitle,R.drawable.router_def);
		mTvRouteName.setText(AbsSmartHomeHttp.curGwInfo.getGwName());
		// Both the Wi-Fi and LED fetches use type 0, which tells the result apart by the class of
		// the returned status. The rate fetch uses type 4, which accepts only rate data.
		ServiceFactory.getCentrumService().getRouteConfiguration(
				RouterTypeEnum.WIFI_STATE, new RouterSetSdkCallback(0));
		ServiceFactory.getCentrumService().getRouteConfiguration(
				RouterTypeEnum.LED_SWITCH,
                new RouterSetSdkCallback(0));
		ServiceFactory.getCentrumService().getRouteConfiguration(
				RouterTypeEnum.UPDOWN_RATE,
                new RouterSetSdkCallback(4));
		// Has an effect only if the gateway dialog already exists and is showing.
		getGwData();
	}

    private void initPage(){
    	// Both rates start at 0, so a missing entity shows 0 KB/s. If rx parses and tx then
    	// throws, rx keeps its value and tx stays 0.
    	Float rxRate = 0f,txRate = 0f;
    	if ((udRateEntity != null)
    			&& (udRateEntity.getAttributeStatus() != null)) {
    		try {
    			// The string from the entity is divided by 1000 before the KB/MB choice. For
    			// example, "2048000" becomes 2048, which is above 1024, so it is shown as
    			// 2048/1024 + 0.1 = 2.1 with the unit MB/s.
    			rxRate = (Float.parseFloat(udRateEntity.getAttributeStatus().getRxRate())) / 1000;
    			txRate = (Float.parseFloat(udRateEntity.getAttributeStatus().getTxRate())) / 1000;
    		} catch (NumberFormatException e) {
    			KJLoger.debug("rx or tx parse failed!");
    		}
    	}
        Float rShowRate = 0f ,sShowRate = 0f;
        String rUnit = "KB/s",sUnit = "KB/s";
    	if(rxRate <= COUNT_KB2MB) {
    		rShowRate = rxRate;
    	} else {
    		// The added 0.1 makes every MB/s value at least 0.1 above the exact quotient; a rate
    		// of exactly 1024 stays in KB/s.
    		rShowRate = (rxRate/COUNT_KB2MB)+0.1f;
    		rUnit = "MB/s";
    	}
    	
    	if(txRate <= COUNT_KB2MB) {
    		sShowRate = txRate;
    	} else {
    		sShowRate = (txRate/COUNT_KB2MB)+0.1f;
    		sUnit = "MB/s";
    	}    	
    	
    	String rxrate =  AppUtil.fmtStr(4, rShowRate);
    	mTvDownrate.setText(rxrate);
  
    	
    	mTvDownunit.setText(rUnit);

    	// Reuses the same local variable for the upload rate text.
    	rxrate = AppUtil.fmtStr(4, sShowRate);
    	mTvUprate.setText(rxrate);
    	mTvUpunit.setText(sUnit);
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		KJLoger.debug("############stop");
		if(getUpDownThread != null){	
			getUpDownThread.stopMe();
			getUpDownThread = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		KJLoger.debug("############pause");
		if(getUpDownThread != null){
			getUpDownThread.stopMe();
			getUpDownThread = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		KJLoger.debug("############start");
		// onPause and onStop null the field, so a new thread is normally created here. The
		// timestamp passed in makes the first poll wait about five seconds, because initWidget has
		// already requested the rate.
		if(getUpDownThread != null){
			getUpDownThread.lastTime=System.currentTimeMillis();
		}else{
			getUpDownThread = new GetUpDownData(System.currentTimeMillis());
		}
		getUpDownThread.start();
		
	}

	private void getGwData(){
		// Needs the dialog to be showing and to have both its list view and its switch handler. It
		// reloads the gateway list when GwSwitchDeal says the data is needed; otherwise it just
		// moves the current gateway to the top.
		if(gwSwitchDialog != null && gwSwitchDialog.isShowing()){
			if(gwSwitchDialog.mPtrflvGw != null && gwSwitchDialog.gwSwitchDeal != null){
				if(GwSwitchDeal.isNeedGetGwData()){
					gwSwitchDialog.mPtrflvGw.doPullRefreshing(true, 200);
				}else{
					gwSwitchDialog.gwSwitchDeal.putCurGwToFirst();
				}
			}
		}
	}
	
	private void initTopBar(){
        int layoutId = R.id.routersetting_tb_topbar;
        String Title = getResources().getString(R.string.name_routersetting);
        View.OnClickListener listener =  new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 switch (v.getId()) {
                     case R.id.topbar_rl_left:
                         // 返回
                         finish();
                         break;
                 }
             }
         };
        // Only the left icon is visible, and its click closes the page.
        setTopBar(layoutId, Title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	  }

    private void clickDealWifi(){
		// Does nothing until the Wi-Fi status has loaded, so a tap before the first fetch is
		// ignored.
		if((wifiEntity == null) || (wifiEntity.getAttributeStatus() == null)){
			return;
		}
		Dialog dialog = new CommonDialog(this, false,R.layout.dialog_alert_noinput, true, true){
			
            // show is overridden so the buttons and message are bound right before the base show
            // runs; the message depends on whether Wi-Fi is about to be opened or closed.
            @Override
			public void show(){
                Button yesBtn = (Button) findViewById(R.id.alert_noinput_btn_yes);
                Button cancelBtn = (Button) findViewById(R.id.alert_noinput_btn_cancel);
                TextView content = (TextView)findViewById(R.id.alert_noinput_tv_content);
                if(! mIvScWifi.isSelected()){
                	content.setText(context.getString(R.string.wifi_setting_open_content));
                }else{
                	content.setText(context.getString(R.string.wifi_setting_alarm_content));
                }
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning Wi-Fi on or off also sets the light icon to the same state.
                        if(! mIvScWifi.isSelected()){
                        	mIvScWifi.setSelected(true);
                        	mIvScLight.setSelected(true);
                        	wifiEntity.getAttributeStatus().setWifiStatusCtrl(RouterWifiConfigEntity.WorkStatusEnum.OPEN.getIndex());
                        }else{
                        	mIvScWifi.setSelected(false);
                        	mIvScLight.setSelected(false);
                        	wifiEntity.getAttributeStatus().setWifiStatusCtrl(RouterWifiConfigEntity.WorkStatusEnum.CLOSE.getIndex());

                        	// Only in local control mode with a successful login is the closed
                        	// state written to the cache at once, together with the LED mode set
                        	// to closed. In any other mode the cache is left unchanged, so
                        	// subFailed type 5 can restore the old state from it.
                        	if(ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION &&
                        			ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS){
                        		MemoryDataManager.updateRouteStatusToMap(wifiEntity);
                                if(lightEntity != null){
                                    lightEntity.getAttributeStatus().setLedMode(RouterLightEntity.LedWorkStatusEnum.CLOSE.getIndex());
                                }
                        		MemoryDataManager.updateRouteStatusToMap(lightEntity);
                        	}
                        }
                        ServiceFactory.getCentrumService().setRouteConfiguration(
                                wifiEntity, new RouterSetSdkCallback(5, wifiEntity));
                        dismiss();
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
	

	private void initLightSwitch(){
		// The switch is on only when the cached LED mode equals the OPEN index; a missing entity
		// or status shows it off.
		if ((lightEntity != null) && (lightEntity.getAttributeStatus() != null)
				&& (lightEntity.getAttributeStatus().getLedMode() == RouterLightEntity.LedWorkStatusEnum.OPEN.getIndex())) {
			mIvScLight.setSelected(true);
		} else {
			mIvScLight.setSelected(false);
		}
    }
	
	private void initWifiState(){
		// The Wi-Fi switch shows on if either the main band or the 5G band is open, and off if the
		// status is missing.
		if ((wifiEntity != null) && (wifiEntity.getAttributeStatus() != null)
				&& ((wifiEntity.getAttributeStatus().getWifiStatusCtrl() == RouterWifiConfigEntity.WorkStatusEnum.OPEN.getIndex())
						|| (wifiEntity.getAttributeStatus().getWifi5GStatusCtrl() == RouterWifiConfigEntity.WorkStatusEnum.OPEN.getIndex()))) {
			mIvScWifi.setSelected(true);
		}else{
			mIvScWifi.setSelected(false);
		}
		
	}

	@Override
	public void refresh() {
		getGwData();
	}
	
	private class RouterSetSdkCallback extends CommonSdkCallBack {
		/**
		 * The type picks the branch in subSuccess and subFailed. Types 1 and 5 also need dev, the
		 * entity that was sent. Types with no branch, such as type 4 in subFailed, do nothing.
		 */
		private int type = 4;//0 get config ;1 light control ;4 get updown rate ;5 wifi control
		private DeviceEntity dev;

		/**
		 * Used by the polling thread: type stays 4, and the base is built without the activity,
		 * unlike the other two constructors.
		 */
		public RouterSetSdkCallback() {
			super();
		}

		public RouterSetSdkCallback(int type) {
            super(RouterSettingActivity.this);
			this.type = type;
		}

		public RouterSetSdkCallback(int type, DeviceEntity dev) {
            super(RouterSettingActivity.this);
			this.type = type;
			this.dev = dev;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			RouterSettingActivity.this.hideProgressDialog();
			if (type == 0) {
				RouterSettingActivity.this.hideProgressDialog();
				if ((crEny != null)
						&& (crEny instanceof DeviceEntity<?>)) {
					DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
					if ((devTemp != null)
							&& (devTemp.getAttributeStatus() instanceof RouterUpDownRateEntity)) {
						// Results are cloned before they are stored and cached, so the page keeps
						// its own copy of what the service returned; each branch redraws only the
						// view for that data.
						udRateEntity = (DeviceEntity<RouterUpDownRateEntity>) devTemp.clone();
						MemoryDataManager.updateRouteStatusToMap(udRateEntity);
						initPage();
					} else if ((devTemp != null)
							&& (devTemp.getAttributeStatus() instanceof RouterLightEntity)) {
						lightEntity = (DeviceEntity<RouterLightEntity>) devTemp.clone();
						MemoryDataManager.updateRouteStatusToMap(lightEntity);
						initLightSwitch();
					} else if ((devTemp != null)
							&& (devTemp.getAttributeStatus() instanceof RouterWifiConfigEntity)) {
						wifiEntity = (DeviceEntity<RouterWifiConfigEntity>) devTemp.clone();
						MemoryDataManager.updateRouteStatusToMap(wifiEntity);
						initWifiState();
					}
				}
			} else if (type == 1) {
				RouterSettingActivity.this.hideProgressDialog();
				// Caches the entity that was sent, whose LED mode was already changed before
				// sending, as the confirmed state.
				MemoryDataManager.updateRouteStatusToMap(dev);
				ViewInject.toast(RouterSettingActivity.this.getString(R.string.msg_route_cmd_successed));
				// 1 control success
			} else if (type == 4){
                RouterSettingActivity.this.hideProgressDialog();
                // Rate-only path used by the initial fetch and by the polling thread; results of
                // any other class are ignored.
                if ((crEny != null)
                        && (crEny instanceof DeviceEntity<?>)) {
                    DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
                    if ((devTemp != null)
                            && (devTemp.getAttributeStatus() instanceof RouterUpDownRateEntity)) {
                    	udRateEntity = (DeviceEntity<RouterUpDownRateEntity>) devTemp.clone();
						MemoryDataManager.updateRouteStatusToMap(udRateEntity);
						initPage();
                    }
                }
            } else if (type == 5) {
                RouterSettingActivity.this.hideProgressDialog();
                // Caches the sent Wi-Fi entity. The LED fetch that follows uses type 0, so its
                // result redraws the light switch.
                MemoryDataManager.updateRouteStatusToMap(dev);
                ViewInject.toast(RouterSettingActivity.this.getString(R.string.msg_route_cmd_successed));
                ServiceFactory.getCentrumService().getRouteConfiguration(
                        RouterTypeEnum.LED_SWITCH,
                        new RouterSetSdkCallback(0));
                // 5 control wifi success
            }
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			// Types 0 and 1 hide the progress dialog and show a toast. The type 1 branch also
			// redraws the light switch from the cache, undoing the icon flip made before sending.
			if (type == 0) {
				RouterSettingActivity.this.hideProgressDialog();
				ViewInject.toast(RouterSettingActivity.this.getString(R.string.msg_route_get_failed));
			} else if (type == 1) {
				RouterSettingActivity.this.hideProgressDialog();
				lightEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.LED_SWITCH);
				initLightSwitch();
				ViewInject.toast(RouterSettingActivity.this.getString(R.string.msg_route_cmd_failed));
			} else if (type == 5) {
				//if p2p mode,reget all status,
				if(!((ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION &&
						ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS))){
					ViewInject.toast(RouterSettingActivity.this.getString(R.string.msg_route_cmd_failed));
					wifiEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.WIFI_STATE);
					lightEntity = MemoryDataManager.getRouteByType(RouterTypeEnum.LED_SWITCH);
					initLightSwitch();
					initWifiState();
				}
			}
		}
	}
	
	/**
	 * Polls the up/down rate from a background thread for as long as stop is false. Each request's
	 * result is handled by a type 4 callback, which redraws the rate fields.
	 */
	private class GetUpDownData extends Thread {
		long lastTime = 0;
		/**
		 * volatile so that stopMe, called from the UI thread, is seen by the loop in run.
		 */
		volatile boolean stop = false;
		
		public GetUpDownData(long lastTime) {
			this.lastTime = lastTime;
		}

		@Override
		public void run() {
			KJLoger.debug("-----stop = "+ stop);
			while (! stop) {
				// Checks the clock on every pass and sends a request only once at least 5000 ms
				// have passed since lastTime; lastTime is reset before the request is sent.
				if (System.currentTimeMillis() - lastTime >= 5000) {
					lastTime = System.currentTimeMillis();
					ServiceFactory.getCentrumService().getRouteConfiguration(
							RouterTypeEnum.UPDOWN_RATE,
                            new RouterSetSdkCallback());
				}
			}
		}
		
		/**
		 * Only sets the flag; the loop ends at its next check, and the thread is not joined.
		 */
		void stopMe() {
			stop = true;
		}
	}
}
