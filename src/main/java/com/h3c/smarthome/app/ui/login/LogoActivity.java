/*
 * Splash screen that tries to log back in with the saved user and gateway and decides where the
 * app goes next. onResume re-registers the SDK's network-change receiver, sizes the welcome image,
 * then chains asynchronous SDK calls. Each call passes a LogoSdkCallback tagged with a step
 * constant. The callback's success and failed branches pick the next call, or end on
 * GwManagerActivity, LoginActivity or a device load through GwSwitchDeal. The saved user, mode and
 * gateway are read in initData.
 */
package com.h3c.smarthome.app.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.CentrumLoginEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.NetWorkChangeReceiver;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.MobilePhoneInfoUtils;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.entity.UserEntity;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;
import com.h3c.smarthome.app.ui.setting.GwManagerActivity;

import org.kymjs.kjframe.ui.KJActivityStack;

public class LogoActivity extends AsyncActivity {
	RelativeLayout mRlContext;
	
	public Handler handler;
	
	/**
	 * Holds the saved gateway, reloaded by serial in initData. Later steps update its name,
	 * version and LAN IP in place, and it becomes the current gateway.
	 */
	GatewayEntity lastLogintGwInfo;
	UserEntity lastLoginUser;
	CentrumCtrlModeEnum lastLoginMode;
	AbsSmartHomeDB kgdbAdapter;
	GwSwitchDeal gwSwitchDeal;
	
	boolean isGetToken = false;
	

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_logo);
	}

	@Override
	protected void onResume() {
		//重新注册广播通知;防止被取消
		super.onResume();
		if (AppContext.applicationContext != null) {
			IntentFilter netChangeFilter = new IntentFilter();
			netChangeFilter
					.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			NetWorkChangeReceiver.init();
			// Unregisters first so the receiver is not added twice. The exception raised when it
			// was not registered is swallowed.
			try{
				AppContext.applicationContext
				.unregisterReceiver(SmartHomeManager.NET_WORK_CHANGE_BROADCAST_RECEIVE);
			}catch(Exception e){}
			AppContext.applicationContext.registerReceiver(
					SmartHomeManager.NET_WORK_CHANGE_BROADCAST_RECEIVE,
					netChangeFilter);
		}
		DisplayMetrics dm = new DisplayMetrics();
		KJActivityStack.create().finishOthersActivity(LogoActivity.class);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Usable height is the screen height minus the status bar and 10 more pixels; for example,
		// 1920 − 72 − 10 = 1838.
		AppContext.screenHeight = dm.heightPixels - AppUtil.getStatusBarHeight()-10;
		kgdbAdapter = AbsSmartHomeDB.getInstance();
		mRlContext = (RelativeLayout) findViewById(R.id.logo_rl_context);
		BitmapUtil.cutPicByPercent(this, mRlContext, AppContext.screenWidth,
				AppContext.screenHeight, R.drawable.logo_welcome);
		
		// Set up for a quiet switch at splash time: switching is flagged, alerts are suppressed
		// and the logo origin is marked.
		gwSwitchDeal = new GwSwitchDeal(this);
		// 与设备列表、分组列表交互需要加载框提示，此方式 区别于首页点击切换按钮切换;
		gwSwitchDeal.isSwitching = true;
		//不提示切换、加载失败,但不影响切换过程
		gwSwitchDeal.needAlert = false;
		gwSwitchDeal.isLogo = true;
		// Without a saved name and password, the splash goes straight to LoginActivity.
		if (lastLoginUser != null && lastLoginUser.getUserName() != null
				&& lastLoginUser.getUserPassword() != null) {
			gwSwitchDeal.lastLoginUser = lastLoginUser;
			//不存在绑定网关，跳入首页后，无法进入云登录
			if (lastLogintGwInfo != null && lastLogintGwInfo.getGwSn() != null
					&& !"".equals(lastLogintGwInfo.getGwSn())
					&& lastLogintGwInfo.getCtrlPassword() != null
					&& !"".equals(lastLogintGwInfo.getCtrlPassword())) {
					// 1判断网关地址
					locGateway = MobilePhoneInfoUtils.getGateWay();
					if (locGateway != null && !"0.0.0.0".equals(locGateway)
							&& locGateway.contains(".")
							&& !"127".equals(locGateway.split("\\.")[0])) {
						// 2判断网关在线
						if(CommonUtils.isIpStr(lastLogintGwInfo.getGwLanIp())){	
		        			// A local probe also needs a valid saved LAN IP.
		        			ServiceFactory.getCentrumService().getLocalGw(lastLogintGwInfo.getGwLanIp(), new LogoSdkCallback(LOGIN_LOCAL_GW));
	        			}else{
	        				remoteLogin();
	        			}
					} else {
						remoteLogin();
					}
			} else {
				// 只登录用户
				ServiceFactory
						.getUserService()
						.userLogin(lastLoginUser.getUserName(),
								lastLoginUser.getUserPassword(),
								new LogoSdkCallback(LOGIN_USER_AND_GET_ROUTE));
			}
		} else {
			startLogin();
		}
	}

	@Override
	public void initData() {
		lastLoginUser = AppUtil.getLastLoginUser();
		lastLoginMode = AppUtil.getLastLoginMode();
		lastLogintGwInfo = AppUtil.getLastLoginGw();
		if (lastLogintGwInfo!=null&&lastLogintGwInfo.getGwSn()!=null) {
			//恢复数据库里的信息到内存里
			lastLogintGwInfo = AppUtil.getGwInfo(lastLogintGwInfo.getGwSn());
		}
		AbsSmartHomeHttp.curGwInfo = new GatewayEntity();
		super.initData();
	}
	/**
	 * Step tags for LogoSdkCallback; each one picks the branch of success or failed that runs.
	 */
	private static final int LOGIN_LOCAL_GW = 0;
	private static final int LOGIN_LOCAL_ONLY = 5;
	private static final int LOGIN_LOCAL = 1;
	private static final int LOGIN_REMOTE = 2;
	private static final int LOGIN_USER_AND_GET_ROUTE = 3;
	private static final int LOGIN_REMOTE_SUCCESS = 4;
	String locGateway;

	private void localLogin() {
		// Starts the user login and the hub login against the saved LAN IP together.
		// LOGIN_LOCAL_ONLY has no case in either switch, so only the hub login's result drives
		// navigation.
		ServiceFactory
				.getUserService()
				.userLogin(lastLoginUser.getUserName(),
						lastLoginUser.getUserPassword(),
						new LogoSdkCallback(LOGIN_LOCAL_ONLY));
		ServiceFactory.getCentrumService().centrumLogin(
				lastLogintGwInfo.getGwSn(), lastLogintGwInfo.getCtrlPassword(),
				lastLogintGwInfo.getGwLanIp(), new LogoSdkCallback(LOGIN_LOCAL));
	}

	private void successRemoteLogin() {
		// Called after a remote user login; the hub login is made with an empty LAN IP.
		ServiceFactory.getCentrumService().centrumLogin(
				lastLogintGwInfo.getGwSn(), lastLogintGwInfo.getCtrlPassword(),"",
				new LogoSdkCallback(LOGIN_REMOTE_SUCCESS));
	}

	private void remoteLogin() {
		// 尝试远程登录
		ServiceFactory.getUserService().userLogin(
				lastLoginUser.getUserName(), lastLoginUser.getUserPassword(),
				new LogoSdkCallback(LOGIN_REMOTE));
	}

	private void startGwMgr() {
		AbsSmartHomeHttp.curGwInfo = new GatewayEntity();
		Intent intent = new Intent();
		// The gateway manager replaces the splash with hasBack=false.
		intent.putExtra("hasBack", false);
		intent.setClass(this, GwManagerActivity.class);
		skipActivity(this, intent);
	}

	private void startLogin() {
		AbsSmartHomeHttp.curGwInfo = new GatewayEntity();
		Intent intent = new Intent();
		// noBack and exit=logout make LoginActivity finish the other activities and initialise the
		// SDK again.
		intent.putExtra("noBack", true);
		intent.putExtra("exit", "logout");// 首次登录或非法用户登录，退出程序
		intent.setClass(this, LoginActivity.class);
		skipActivity(this, intent);
	}

	private class LogoSdkCallback implements ISDKCallBack {
		private int type;

		public LogoSdkCallback(int type) {
			this.type = type;
		}

		@Override
		public void success(CallResultEntity crEny) {
			if (LogoActivity.this == null || LogoActivity.this.isFinishing())
				return;
			switch (type) {
			case LOGIN_LOCAL_GW:
				GatewayEntity gw = null;
				if(crEny!=null&&crEny instanceof GatewayEntity){
					gw = (GatewayEntity)crEny;
				}
				// The probe counts only when it returns a GatewayEntity with the saved serial.
				// Anything else falls back to remote login.
				if(gw==null||gw.getGwSn()==null||!lastLogintGwInfo.getGwSn().equals(gw.getGwSn())){
					//当前网关不存在数据库，或者存在多个绑定网关，切换到远程登录
					remoteLogin();
					break;
				}else{
					lastLogintGwInfo.setGwName(gw.getGwName());
					lastLogintGwInfo.setGwVersion(gw.getGwVersion());
					lastLogintGwInfo.setGwPasswdSyncFlag(gw.getGwPasswdSyncFlag());
					// The probed LAN IP replaces the saved one only when it is a valid IP string.
					if(AppUtil.isIpStr(gw.getGwLanIp())){
						lastLogintGwInfo.setGwLanIp(gw.getGwLanIp());
					}
				}
				localLogin();
				break;
			case LOGIN_LOCAL:
			case LOGIN_REMOTE_SUCCESS:
				AbsSmartHomeHttp.curGwInfo = lastLogintGwInfo;
				// The hub login result may supply a newer LAN IP. The item is marked as a centrum
				// login only on the local path.
				if(crEny!=null&&crEny instanceof CentrumLoginEntity){					
					AbsSmartHomeHttp.curGwInfo.setGwLanIp(((CentrumLoginEntity)crEny).getGwLanIp());
				}
				boolean isCentrumLogin = (type== LOGIN_LOCAL);
				GwItem item = new GwItem(AbsSmartHomeHttp.curGwInfo.getGwName(),
						AbsSmartHomeHttp.curGwInfo.getGwSn(), true,isCentrumLogin,
						AbsSmartHomeHttp.curGwInfo.getGwLanIp(),
						AbsSmartHomeHttp.curGwInfo.getGwVersion(),
						AbsSmartHomeHttp.curGwInfo.getGwPasswdSyncFlag());
				// Removing an item equal to it first keeps one entry and moves it to the end.
				if(GwSwitchDeal.onLineGwList.contains(item)){
					GwSwitchDeal.onLineGwList.remove(item);
				}
				GwSwitchDeal.onLineGwList.add(item);
				// The gateway info is persisted before the device load starts.
				AppUtil.updateGwInfo(AbsSmartHomeHttp.curGwInfo);
					// 与设备列表、分组列表交互需要加载框提示，此方式 区别于首页点击切换按钮切换;
				gwSwitchDeal.isSwitching = true;
				gwSwitchDeal.getDevice();
				break;
			case LOGIN_REMOTE:
				successRemoteLogin();
				break;
			case LOGIN_USER_AND_GET_ROUTE:
				startGwMgr();
				break;
			}

		}

		@Override
		public void failed(RetCodeEnum rc, String msg) {
			if (LogoActivity.this == null || LogoActivity.this.isFinishing())
				return;
			switch (type) {
			// On failure, the local probe falls back to remote login and a hub login goes to the
			// gateway manager. A failed user login goes to the login screen.
			case LOGIN_LOCAL_GW:
					remoteLogin();
				break;
			case LOGIN_LOCAL:
			case LOGIN_REMOTE_SUCCESS:
				startGwMgr();
				break;
			case LOGIN_REMOTE:
				// 直接跳转到登录页面
				startLogin();
				break;
			case LOGIN_USER_AND_GET_ROUTE:
				// 用户登录失败，直接跳转到登录页面
				startLogin();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The background bitmap is recycled before the activity is torn down.
		BitmapUtil.bgDrawableRecycle(mRlContext);
		super.onDestroy();
	}

}
