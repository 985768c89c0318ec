/*
 * Builds and drives a gateway picker list from three sources: a local network search, the gateways
 * bound to the last logged-in cloud user, and stored gateways that have a saved control password.
 * These are merged into an online list and an offline list, which AdapterGwList shows in that
 * order. Tapping an online row starts a chain of SDK calls: factory config, a version check, a
 * user login when remote, a gateway login, and then parallel data requests. When enough of those
 * replies have arrived, MainActivity is opened. Every SDK reply comes back through
 * GwDealSdkCallback, whose integer type picks the branch that handles it. The flags
 * isSearchingLocal, isSearchingRemote and isSwitching are shared by the callbacks, the polling
 * thread and the row click handler, and the gateway lists are static, so they outlive any one
 * instance.
 */
package com.h3c.smarthome.app.ui.route;

import static com.h3c.app.shome.sdk.http.AbsSmartHomeHttp.curGwInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.BindGwListEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.CentrumLoginEntity;
import com.h3c.app.shome.sdk.entity.DeviceCodeList;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceGroupListEntity;
import com.h3c.app.shome.sdk.entity.DeviceListEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.DhInfoEntity;
import com.h3c.app.shome.sdk.entity.DoorLockEntity;
import com.h3c.app.shome.sdk.entity.FacCfgEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.GwCapabilityEntity;
import com.h3c.app.shome.sdk.entity.RouterLightEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.RouterVersionEntity;
import com.h3c.app.shome.sdk.entity.RouterWifiConfigEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogListEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogRequestEntity;
import com.h3c.app.shome.sdk.entity.scene.AllSceneTimeConditionEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneSummaryListEntity;
import com.h3c.app.shome.sdk.entity.scene.SceneTimeConditionEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.service.UserLoginEnum;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.business.dpsdk.impl.DpsdkService;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.DeviceComUtils;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.AppDevTypeEnum;
import com.h3c.smarthome.app.data.entity.Gateway;
import com.h3c.smarthome.app.data.entity.GwItem;
import com.h3c.smarthome.app.data.entity.UserEntity;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AppContext;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.devmgr.AdapterDeviceListView;
import com.h3c.smarthome.app.ui.login.LoginActivity;
import com.h3c.smarthome.app.ui.login.LogoActivity;
import com.h3c.smarthome.app.ui.setting.AboutAppActivity;
import com.h3c.smarthome.app.ui.setting.GateWayActivity;
import com.h3c.smarthome.app.ui.setting.GwManagerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

public class GwSwitchDeal {
	Context context;
	public  boolean needAlert = true;
	public boolean isLogo = false;// 是否是闪屏页面调过来的，默认为false
	/**
	 * Filled by gwSwitch with the online-list entry of the gateway that was logged in when the
	 * switch began. A failed gateway login with a centrum login exception uses it to switch back.
	 */
	private   GwItem curGwItem;              //当前网关
	public   static boolean changeGwForAlertBool = false;
	public   static String  changeGwForAlertGwSn = "";
	/**
	 * Gateways bound to the cloud user. Callback type 0 rebuilds it from each reply, getgwList
	 * clears it, and updateRemoteGwList merges it into the online and offline lists.
	 */
	public static List<Gateway> gatewaylist = new ArrayList<Gateway>();
	 /**
	  * Rows 0 to size-1 of the adapter. Several methods replace this list with a new LinkedList
	  * instead of clearing it, so a reference kept from before a refresh goes stale.
	  */
	 public static LinkedList<GwItem> onLineGwList = new LinkedList<GwItem>(); 
	 /**
	  * Shown after the online rows. getgwList swaps this ArrayList for a LinkedList, so later code
	  * must not depend on the concrete type.
	  */
	 public static List<GwItem> offLineGwList = new ArrayList<GwItem>();   
	 public UserEntity lastLoginUser;
	 private CustomProgressDialog dialog;
	 public GwItem selectGwItem;
	 /**
	  * Counts replies passed to hideDialogWhenAllReqBack during one getDevice round. It is reset
	  * to 0 when getDevice starts and after the final reply.
	  */
	 private int getDeviceCount = 0;
	 ListView mLvGwListView;
	 LinearLayout mLlNote;
	 TextView mTvNote;
	 /**
	  * The control password last passed to loginGw. The gateway-login success branch copies it
	  * into the new curGwInfo.
	  */
	 public String gwCtrlPwd = "";
	 public AdapterGwList adapter =  new AdapterGwList();
	 /**
	  * Set while a local search is running. Only callback type 10, on success or failure, clears
	  * it, and that ends the polling thread started by searchGw.
	  */
	 public boolean isSearchingLocal = false;
	 /**
	  * Set while the cloud bound-gateway request is outstanding and cleared in both type 0
	  * branches. updateTvNote runs only when neither search flag is set.
	  */
	 public boolean isSearchingRemote = false;
	 /**
	  * Set from the start of a switch until it opens MainActivity or is abandoned. While it is
	  * set, row taps are ignored.
	  */
	 public boolean isSwitching = false;// 是否正在切换
	
	 
  /**
   * With this constructor the list views stay null. updateTvNote tolerates that, but init must not
   * be called. The context must be an Activity, because GwDealSdkCallback(int) casts it to one.
   */
  public GwSwitchDeal(Context context) {
		super();
		this.context = context;
	}
  /**
   * Constructor for the picker screen. init() dereferences the ListView passed here, and
   * updateTvNote needs mLlNote whenever mTvNote is non-null.
   */
  public GwSwitchDeal(ListView lvGwListView,LinearLayout mLlNote,TextView mTvNote,Context context) {
		super();
		this.mLvGwListView = lvGwListView;
		this.mLlNote = mLlNote;
		this.mTvNote = mTvNote;
		this.context = context;
	}
  
  /**
   * Must run before the list is shown. It resets both search flags, attaches the shared adapter
   * and sets selectGwItem to the current gateway, so a later tap or login has a selection.
   */
  public void init(){
	  isSearchingLocal = false;
	  isSearchingRemote = false;
	  lastLoginUser= AppUtil.getLastLoginUser();
	  mLvGwListView.setDivider(context.getResources().getDrawable(R.color.setting_divider_color));
	  mLvGwListView.setDividerHeight((int)context.getResources().getDimensionPixelSize(R.dimen.length_1));
	  mLvGwListView.setAdapter(adapter);
	  mLvGwListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
	  // The item counts as local only when the centrum service is in CTRL_MODEL_LOCATION mode. Its
	  // IP comes from the IP cached for the serial, not from curGwInfo.
	  selectGwItem = new GwItem(curGwInfo.getGwName(),curGwInfo.getGwSn(),true,ServiceFactory.getCentrumService().getCentrumCtrlMode() ==  CentrumCtrlModeEnum.CTRL_MODEL_LOCATION, AppUtil.getGwIpBySn(curGwInfo.getGwSn()),curGwInfo.getGwVersion(),curGwInfo.getGwPasswdSyncFlag());
	  updateTvNote();
}
 
 /**
  * Starts an SDK search that fills searchGwList asynchronously and reports completion to callback
  * type 10. A helper thread posts message 0 about once a second, so results appear while the
  * search is still running. The thread sleeps before it checks anything, so it posts at least one
  * more message after the flag clears. The final merge comes from the type 10 callback itself.
  */
 public void  searchGw(){
	 isSearchingLocal = true;
	 // Cleared first so results from an earlier search are not merged again as if they were online
	 // now.
	 searchGwList.clear();
	 // 10：本地搜索网关
	 ServiceFactory.getSearchCentrumService().startSearchGw(searchGwList, new GwDealSdkCallback(10));
	 new Thread(new Runnable() {
		
		@Override
		public void run() {
			while (isSearchingLocal) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}
			
			
		}
	}).start();
  }
 
  /**
   * 获取路由版本并刷新网关列表
   */
  public void getResumeData() {
		// The router version reply goes to callback type 11, which refreshes the list. getgwList
		// runs at once, without waiting for that reply.
		ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.ROUTE_VERSION, new GwDealSdkCallback(11));
		getgwList();
	}
  
  /**
   * A gateway is listed only when characters 2 through 9 of its serial (substring(2, 10)) equal
   * one of these seven strings. A serial that is null or shorter than 10 characters is skipped.
   */
  public static final String[] GWSN_RULE = {"9801A0TY", "9801A0Y5", "9801A1F4", "9801A1XV", "9801A1XW","9801A1YB","9801A1EA"};
  
  /**
   * Refreshes every source. It keeps only local entries from both lists and empties the cloud
   * list. If a user name is stored, it also drops the whole online list, local entries included,
   * and requests the bound list (type 0). In every case it then restarts the local search and
   * re-adds stored gateways as offline.
   */
  private void getgwList(){
	  isSearchingLocal = true;
	  LinkedList<GwItem> newOnlist = new LinkedList<GwItem>(); 
	  for(GwItem gw :onLineGwList){
		  if(gw.isLocal){
			  newOnlist.add(gw);
		  }
	  }
	  onLineGwList = newOnlist;
	  LinkedList<GwItem> newOfflist = new LinkedList<GwItem>(); 
	  for(GwItem gw :offLineGwList){
		  if(gw.isLocal){
			  newOfflist.add(gw);
		  }
	  }
	  offLineGwList =newOfflist;
	  gatewaylist.clear();
	  lastLoginUser= AppUtil.getLastLoginUser();
	    // No stored user, or one without a name: the cloud request is skipped and only the local
	    // search repopulates the online list.
	    if(lastLoginUser==null||lastLoginUser.getUserName()==null||"".equals(lastLoginUser.getUserName())){
	    }else{
	    	onLineGwList = new LinkedList<GwItem>(); 
	    	isSearchingRemote = true ;
	 	   	ServiceFactory.getUserService().getBindingGwList(lastLoginUser.getUserName(), new GwDealSdkCallback(0));
	    }
	    searchGw();
	    upadateHasLoginGw();
	    adapter.notifyDataSetChanged();
  }
  
  /**
   * Begins switching to gwItem. A null or empty serial does nothing, and an offline item only
   * shows a toast. Otherwise it records the current gateway for fallback, sets isSwitching and
   * fetches factory config: by IP for a local item, by serial for a remote one. Callback type 6
   * decides whether to go on.
   */
  public void gwSwitch(GwItem gwItem) {
		if (gwItem != null && gwItem.gwSn != null && !"".equals(gwItem.gwSn)) {
			selectGwItem = gwItem;
			KJLoger.debug("------selectgwsn=" + gwItem.gwSn + "---curgwsn="
					+ curGwInfo.getGwSn() + ",--curVer ="
					+ gwItem.gwVersion);
			if(!gwItem.online){
				ViewInject.toast(context
						.getString(R.string.msg_gateway_is_offline));
			}else{
				curGwItem = null;
				// The current gateway is looked up with a GwItem built from its serial alone, and
				// only while the centrum login status is success. Otherwise curGwItem stays null
				// and no fallback switch can happen.
				if(ServiceFactory.getCentrumService().getCentrumLoginStatus() ==	CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
						&&curGwInfo.getGwSn()!=null&&!"".equals(curGwInfo.getGwSn())&&onLineGwList.contains(new GwItem(curGwInfo.getGwSn()))){
					int curIndex = onLineGwList.indexOf(new GwItem(curGwInfo.getGwSn()));
					if(curIndex>=0){
						curGwItem =  onLineGwList.get(curIndex);
					}
				}
				isSwitching =true;
				showProgressDialog(context.getString(R.string.msg_get_gwinfo));
				if (selectGwItem.isLocal) {
						ServiceFactory.getCentrumService().getGwDefCfg(
								selectGwItem.ip, new GwDealSdkCallback(6));				
				} else {
					ServiceFactory.getCentrumService().getRemoteGwDefCfg(
							selectGwItem.gwSn, new GwDealSdkCallback(6));					
				}
				// Clears the new-version badge flag that the adapter reads for the current row. A
				// later router version reply (type 11) may set it again.
				AppContext.hasGwNewVer = false;
			}
		}
	}
  
  /**
   * Minimum values of AppUtil.getGatewayVersion for the types checkVersion tests. MC needs at
   * least 1 and MC1A0 needs at least 4.
   */
  private static final int MCVerMin =   1;
  private static final int MC1A0VerMin =   4;
  private static final int F1VerMin =   2;
  private static final int B1VerMin =   7; 
  /**
   * Returns true only when the switch may continue. Every false return shows a dialog whose
   * dismissal calls restoreLoginMode, and clears isSwitching. MC or MC1A0 at or above the minimum,
   * and any other type, are blocked only by factory config. MC or MC1A0 below the minimum are
   * always blocked. Example: MC1A0 with version 3, local and factory config gives the "version and
   * config not supported locally" message.
   */
  private  boolean  checkVersion(GwItem gw,boolean isFactoryCfg){
	  boolean  checkVerBool = false;
	  int tempVer = AppUtil.getGatewayVersion(gw.gwVersion); 
	  KJLoger.debug("gw.gwVersion = " + gw.gwVersion + ",--isFactoryCfg = "
				+isFactoryCfg + ",tempVer = "+tempVer );  
	  // Because && binds tighter than ||, this reads (MC1A0 and version >= 4) or (MC and version
	  // >= 1).
	  if("MC1A0".equals(AppUtil.getGwTypeForCheck(gw.gwVersion))&&tempVer >= MC1A0VerMin || "MC".equals(AppUtil.getGwTypeForCheck(gw.gwVersion))&&tempVer >= MCVerMin ){
		  if(isFactoryCfg){
			  if(gw.isLocal){
				  showCheckVersionErrorDialog(gw.isLocal, gw.ip,context.getResources().getString(R.string.gwfactory_please_set));
			  }else{
				  showCheckVersionErrorDialog(gw.isLocal,gw.ip,context.getResources().getString(R.string.gwfactory_please_set_remote));
			  }
			  isSwitching =false;
		  }else{
			  checkVerBool = true ;
		  }
	  }else if(("MC1A0".equals(AppUtil.getGwTypeForCheck(gw.gwVersion)) || "MC".equals(AppUtil.getGwTypeForCheck(gw.gwVersion)) ) ){
		  if(gw.isLocal){
			  if(isFactoryCfg){
				  showCheckVersionErrorDialog(gw.isLocal,gw.ip,context.getResources().getString(R.string.msg_gwversion_and_cfg_not_support_local));
			  }else{
				  showCheckVersionErrorDialog(gw.isLocal,gw.ip,context.getResources().getString(R.string.msg_gwversion_not_support_local));
			  }			  
		  }else{
			  showCheckVersionErrorDialog(gw.isLocal,gw.ip,context.getResources().getString(R.string.msg_gwversion_not_support_remote));
		  }			  
		  isSwitching = false;
	  }else{
		  if(isFactoryCfg){
			  if(gw.isLocal){
				  showCheckVersionErrorDialog(gw.isLocal,gw.ip,context.getResources().getString(R.string.gwfactory_please_set));
			  }else{
				  showCheckVersionErrorDialog(gw.isLocal,gw.ip,context.getResources().getString(R.string.gwfactory_please_set_remote));
			  }
			  isSwitching =false;
		  }else{
			  checkVerBool = true ;
		  } 
	  }	  
	  return checkVerBool;
  }
 
  
   /**
    * Shows "searching" text while the online list is empty. It hides the note when a current
    * gateway serial is set, and otherwise asks the user to tap a gateway.
    */
   public void  updateTvNote(){
	   if(mTvNote != null){
		   mLlNote.setVisibility(View.VISIBLE);
		   if(onLineGwList!=null&&onLineGwList.size() == 0){
			   mTvNote.setText(R.string.msg_search_gw);
		   }else if (curGwInfo.getGwSn()!=null&&!"".equals(curGwInfo.getGwSn())){
			   mLlNote.setVisibility(View.GONE);
		   }else{
			   mTvNote.setText(R.string.msg_gw_click);
		   }
	   }  
   }
  
   /**
    * Moves the current gateway's entry to the head of the online list, keeping the existing object
    * rather than the lookup probe. An index of 0 (already first) and -1 (absent) both leave the
    * list unchanged.
    */
   public void  putCurGwToFirst(){
	   if(onLineGwList.size() > 0){
		   String cursn = curGwInfo.getGwSn();
		   if(cursn!=null&&!"".equals(cursn)){
			   GwItem curGwItem = new GwItem("",cursn,true,true,"","",0);
			   // Already at the head, so nothing moves.
			   if(onLineGwList.size() > 0 &&onLineGwList.contains(curGwItem)&&onLineGwList.getFirst().equals(curGwItem)){								
			   }else{
				   int index = onLineGwList.indexOf(curGwItem);
				   if(index > 0 ){
					   GwItem curGwItem_old = onLineGwList.get(index);
					   onLineGwList.remove(curGwItem);
					   onLineGwList.addFirst(curGwItem_old);
				   }
			   }
		   }
	   }
   }
   
   /**
    * Filled asynchronously by the search service started in searchGw, and read on the handler
    * thread by updateSearchedGwList.
    */
   public List<GatewayEntity> searchGwList = new ArrayList<GatewayEntity>();
   /**
    * Created on the thread that builds this object. Message 0 posted from the polling thread
    * therefore runs updateSearchedGwList on that thread's looper.
    */
   public Handler mHandler = new MyHandler(this);
   private  static class MyHandler extends Handler {
	   	/**
	   	 * Weak, so queued messages do not keep this object alive. get() is called without a check
	   	 * when a message is handled.
	   	 */
	   	WeakReference<GwSwitchDeal> gma;
	   	
	   	public MyHandler(GwSwitchDeal gma) {  
	   		this.gma = new WeakReference<GwSwitchDeal>(gma); 
	   	}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				gma.get().updateSearchedGwList();
				break;

			default:
				break;
			}
		}

	}
   
   /**
    * Rebuilds the local part of the online list from searchGwList, keeping the remote entries.
    * Each found gateway that passes the serial filter is removed from the offline list and
    * replaces any equal online entry. It is added back only if its LAN IP is a valid IP string.
    * Stored gateways are then merged in and the current gateway is moved first. It is synchronized
    * with updateRemoteGwList, because both rewrite the shared lists.
    */
   public synchronized void updateSearchedGwList(){
	   LinkedList<GwItem> newList = new LinkedList<GwItem>(); 
	   for(GwItem gw :onLineGwList){
		   if(!gw.isLocal){
			   newList.add(gw);
		   }
	  }
	   onLineGwList = newList;
		if (searchGwList.size() > 0) {
			for (GatewayEntity gwinfo : searchGwList) {
				// substring(2, 10) needs at least 10 characters, so shorter or null serials are
				// dropped before the rule check.
				if(gwinfo.getGwSn() != null && gwinfo.getGwSn().length() >= 10){
					if(!(GWSN_RULE[0].equals(gwinfo.getGwSn().substring(2, 10)) ||
							GWSN_RULE[1].equals(gwinfo.getGwSn().substring(2, 10)) ||
							GWSN_RULE[2].equals(gwinfo.getGwSn().substring(2, 10)) ||
							GWSN_RULE[3].equals(gwinfo.getGwSn().substring(2, 10)) ||
							GWSN_RULE[4].equals(gwinfo.getGwSn().substring(2, 10)) ||
							GWSN_RULE[5].equals(gwinfo.getGwSn().substring(2, 10)) ||
							GWSN_RULE[6].equals(gwinfo.getGwSn().substring(2, 10)))){
						continue;
					}
				}else{
					continue;
				}
				GwItem item = new GwItem(gwinfo.getGwName(),gwinfo.getGwSn(),true,true,gwinfo.getGwLanIp(),gwinfo.getGwVersion(),gwinfo.getGwPasswdSyncFlag());
				// Removing the item before adding it means a gateway never appears in both lists.
				// With an invalid IP it leaves both lists entirely.
				if(offLineGwList.contains(item)){
					offLineGwList.remove(item);
				}
				if(onLineGwList.contains(item)){
					 KJLoger.debug("the gwsn has exit !continue  gw.getGwSn() = " + gwinfo.getGwSn());
					 onLineGwList.remove(item);
				}
				if (CommonUtils.isIpStr(item.ip)) {
					onLineGwList.add(item); 
					AppUtil.updateGwInfo(gwinfo);
				}
				// While logged in to this gateway, curGwInfo picks up the name, LAN IP, sync flag
				// and version from the search result.
				if (ServiceFactory.getCentrumService().getCentrumLoginStatus() ==	CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS && curGwInfo.getGwSn() != null && !"".equals(curGwInfo.getGwSn()) && curGwInfo.getGwSn().equals(gwinfo.getGwSn())) {
					curGwInfo.setGwName(gwinfo.getGwName());
					curGwInfo.setGwLanIp(gwinfo.getGwLanIp());
					curGwInfo.setGwPasswdSyncFlag(gwinfo.getGwPasswdSyncFlag());
					curGwInfo.setGwVersion(gwinfo.getGwVersion());
				}
			}
		}
		upadateHasLoginGw();
		putCurGwToFirst();
		if(!isSearchingLocal&&!isSearchingRemote){
			updateTvNote();
		}
		adapter.notifyDataSetChanged();
   }
   
   /**
    * Merges the cloud bound list. Each gateway that passes the serial filter becomes a non-local
    * item with the IP cached for its serial and is stored through AppUtil.updateGwInfo. An online
    * gateway moves into the online list and an offline one into the offline list, but an online
    * entry that is local wins and is left alone. If the bound list is empty, every remote online
    * entry is marked offline and moved to the offline list.
    */
   public synchronized void  updateRemoteGwList(){
	   if(gatewaylist!=null&&gatewaylist.size() > 0){
			for(Gateway gw :gatewaylist){
				if(gw!=null&&gw.getGwSn()!=null&&gw.getGwSn().length() >= 10){
					if(!(GWSN_RULE[0].equals(gw.getGwSn().substring(2, 10)) ||
							GWSN_RULE[1].equals(gw.getGwSn().substring(2, 10)) ||
							GWSN_RULE[2].equals(gw.getGwSn().substring(2, 10)) ||
							GWSN_RULE[3].equals(gw.getGwSn().substring(2, 10)) ||
							GWSN_RULE[4].equals(gw.getGwSn().substring(2, 10)) ||
							GWSN_RULE[5].equals(gw.getGwSn().substring(2, 10)) || 
							GWSN_RULE[6].equals(gw.getGwSn().substring(2, 10)))){
						continue;
					}
				}else{
					continue;
				}
				GwItem item = new GwItem(gw.getGwName(),gw.getGwSn(),gw.isOnLine(),false,AppUtil.getGwIpBySn(gw.getGwSn()),gw.getGwVersion(),gw.getGwPasswdSyncFlag());
				// Stores the cloud name, version and sync flag, while the IP and control password
				// come from what is already cached for this serial.
				AppUtil.updateGwInfo(new GatewayEntity(gw.getGwSn(),gw.getGwName(), AppUtil.getGwIpBySn(gw.getGwSn()),gw.getGwVersion(), AppUtil.getGwPwdBySn(gw.getGwSn()),gw.getGwPasswdSyncFlag()));
				if(gw.isOnLine()){
					if (ServiceFactory.getCentrumService().getCentrumLoginStatus() ==	CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS && curGwInfo.getGwSn() != null && !"".equals(curGwInfo.getGwSn()) && curGwInfo.getGwSn().equals(gw.getGwSn())) {
						curGwInfo.setGwName(gw.getGwName());
						curGwInfo.setGwPasswdSyncFlag(gw.getGwPasswdSyncFlag());
						curGwInfo.setGwVersion(gw.getGwVersion());
					}
					if(onLineGwList.contains(item)){
						 int itemIdx = onLineGwList.indexOf(item);
							if(itemIdx>=0){
								GwItem gwItemTemp =onLineGwList.get(itemIdx);
								if(gwItemTemp!=null&&gwItemTemp.isLocal){
									   continue;
								}
							}
						 // Removing and then re-adding replaces the old object with the fresh
						 // cloud data, and the entry ends up at the tail of the list.
						 onLineGwList.remove(item);
						 onLineGwList.add(item);
						 KJLoger.debug("the gwsn has exit !continue  gw.getGwSn() = " + gw.getGwSn());
					}else if(offLineGwList.contains(item)){
						offLineGwList.remove(item);
						onLineGwList.add(item);
					}else{
						onLineGwList.add(item);
					}
				}else{
					// An offline entry already listed is refreshed in the same remove-and-add way.
					if(offLineGwList.contains(item)){
						offLineGwList.remove(item);
						offLineGwList.add(item);
						 KJLoger.debug("the gwsn has exit !continue  gw.getGwSn() = " + gw.getGwSn());
					}else if(onLineGwList.contains(item)){
						 int itemIdx = onLineGwList.indexOf(item);
							if(itemIdx>=0){
								GwItem gwItemTemp =onLineGwList.get(itemIdx);
								if(gwItemTemp!=null&&gwItemTemp.isLocal){
									   continue;
								}
							}
						onLineGwList.remove(item);
						offLineGwList.add(item);
					}else{
						offLineGwList.add(item);
					}
				}
			}
		}else{
			// No bound gateways (none reported, or the request failed): local entries stay online
			// and every remote one is marked offline.
			LinkedList<GwItem> newList = new LinkedList<GwItem>(); 
			 for(GwItem gw :onLineGwList){
				  if(gw.isLocal){
					  newList.add(gw);
				}else{
					gw.online =false;
					offLineGwList.add(gw);
				}
			 }
			 onLineGwList = newList;
		}
		upadateHasLoginGw();
		putCurGwToFirst();
		if(!isSearchingLocal&&!isSearchingRemote){
			updateTvNote();
		}
		adapter.notifyDataSetChanged();
   }
   /**
    * Adds each stored gateway that has both a serial and a control password to the offline list,
    * as a non-local item, unless an entry for it is already in either list. No serial filter is
    * applied here.
    */
   private  void upadateHasLoginGw(){
	   AbsSmartHomeDB kgdbAdapter = AbsSmartHomeDB.getInstance();
		List<Gateway>  gwInDbList = kgdbAdapter.findAll(Gateway.class);
		if(gwInDbList!=null&&gwInDbList.size() > 0){
			for(Gateway gwinfo : gwInDbList){
				if(gwinfo.getGwSn()!=null&&!"".equals(gwinfo.getGwSn())&&gwinfo.getCtrlPassword()!=null&&!"".equals(gwinfo.getCtrlPassword())){
					GwItem item = new GwItem(gwinfo.getGwName(),gwinfo.getGwSn(),false,false,AppUtil.getGwIpBySn(gwinfo.getGwSn()),gwinfo.getGwVersion(),gwinfo.getGwPasswdSyncFlag());
					if(onLineGwList.contains(item)||offLineGwList.contains(item)){						
					}else{
						offLineGwList.add(item);
					}
				}
			}
			
		}
   }
   
   /**
    * Loads the data for the newly logged-in gateway. It empties the in-memory caches, logs out of
    * dpsdk if logged in, and fires the requests. Six of them feed hideDialogWhenAllReqBack: the
    * device list, two route configurations, scene summary, scene timers and groups. Capability,
    * device code and the account request (types 8, 17 and 14) do not, so they may arrive after the
    * switch has finished.
    */
   public void  getDevice(){
		try {
			getDeviceCount = 0;
			MemoryDataManager.clearAllRouteMsg();
			MemoryDataManager.clearAllScene();
			MemoryDataManager.clearAllDevices();
			MemoryDataManager.clearAddDevices();
			MemoryDataManager.clearCurDeviceInfo();
			MemoryDataManager.clearGroups();
			MemoryDataManager.addGroups(null);
			showProgressDialog(context.getString(R.string.msg_get_devicelist));   			
			if(DpsdkService.getInstance().isLoginUser()){
				DpsdkService.getInstance().logoutDpsdk();
			}
				    			    			
			// Callback type 14 logs in to dpsdk with this account only when it has an address and
			// a count above zero. Type 15 then requests the group list.
			ServiceFactory.getCentrumService().getDhAccount(new GwDealSdkCallback(14));
   			ServiceFactory.getCentrumService().getDeviceByType(DeviceTypeEnum.ALL, 1, new GwDealSdkCallback(7));
   			
   			// Both route configuration replies arrive as type 9, so each one counts separately
   			// toward the six.
   			ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.WIFI_STATE, new GwDealSdkCallback(9));
   			ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.LED_SWITCH, new GwDealSdkCallback(9));
   			ServiceFactory.getCentrumService().getAllSceneSummary(new GwDealSdkCallback(12));
   			ServiceFactory.getCentrumService().getAllSceneTimeCondition(new GwDealSdkCallback(13));
   			ServiceFactory.getCentrumService().getGroups(new GwDealSdkCallback(16));
   			ServiceFactory.getCentrumService().getGwCapability(new GwDealSdkCallback(8));
   			ServiceFactory.getCentrumService().getDeviceCode(
   					new GwDealSdkCallback(17));
   			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
   /**
    * One callback class for every SDK request made here. The type passed in chooses the branch in
    * subSuccess and subFailed, and types without a branch are logged or ignored.
    */
   private class GwDealSdkCallback extends CommonSdkCallBack {
		private int type;

		/**
		 * Casts context to Activity for the base class, so any context that is not an Activity
		 * fails here.
		 */
		public GwDealSdkCallback(int type) {
			super((Activity)context);
			this.type = type;
		}
		
		/**
		 * Used for the user and gateway login requests, and does not pass an Activity to the base
		 * class.
		 */
		public GwDealSdkCallback(int type,boolean login) {
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			switch (type) {
			
		    // Factory config reply. A flag of 1 means the gateway is still in factory config, so
		    // checkVersion only shows its dialog. Otherwise a passing check leads to
		    // switchGwBefore. A reply of the wrong type abandons the switch without any message.
		    case 6:// 获取出厂配置
				hideProgressDialog();
				if (crEny != null && crEny instanceof FacCfgEntity) {
					FacCfgEntity gwDefCfg = (FacCfgEntity) crEny;
					if (gwDefCfg.getFactoryCfg() == 1) {
						checkVersion(selectGwItem, true);
					}else{
						if(checkVersion(selectGwItem, false)){
							switchGwBefore(selectGwItem.isLocal);	
						}else{
						}
					}
					
				} else {
					isSwitching =false;
				}
				break;
			// Device list. It updates both device maps, counts toward the six replies, and then
			// checks door lock logs using the devices just stored.
			case 7:// 设备列表
				KJLoger.debug("------获取设备信息");
				if (crEny != null && crEny instanceof DeviceListEntity) {
					DeviceListEntity devList = (DeviceListEntity) crEny;
					if (devList != null) {
						MemoryDataManager.updateDevicesToMap(devList
								.getAppliances());
						MemoryDataManager.updateCapDevicesToMap(devList.getAppliances());
					}
				}
				hideDialogWhenAllReqBack();
				
				// 获取门锁最新时间
				getDoorLockNewTime();			
				break;
			case 8:// 网关能力
				
				if (crEny != null && crEny instanceof GwCapabilityEntity) {
					GwCapabilityEntity capabilityEntity = (GwCapabilityEntity) crEny;
					if (capabilityEntity != null) {
						MemoryDataManager
								.setCapabilityRouter(capabilityEntity);
					}
				}
				break;
			case 9:// 路由开关状态
				if (crEny != null && crEny instanceof DeviceEntity<?>) {
					DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
					if (devTemp != null
							&& (devTemp.getAttributeStatus() instanceof RouterLightEntity)) {
						MemoryDataManager.updateRouteStatusToMap(devTemp);
					} else if (devTemp != null
							&& (devTemp.getAttributeStatus() instanceof RouterWifiConfigEntity)) {
						MemoryDataManager.updateRouteStatusToMap(devTemp);
					}
				}
				hideDialogWhenAllReqBack();
				break;
			// The search has finished. Clearing the flag ends the polling thread, and the message
			// triggers a final merge that can also update the note.
			case 10:// 本地搜索网关
				isSearchingLocal = false;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
				break;
			case 12:// 场景概要
				if (crEny != null && crEny instanceof SceneSummaryListEntity) {
					SceneSummaryListEntity allSummary = (SceneSummaryListEntity) crEny;
					if (allSummary != null && allSummary.getSceneList() != null && allSummary.getSceneList().size() > 0) {
						 MemoryDataManager.updateSceneBoneToMap(allSummary.getSceneList());
					}			

				}
				hideDialogWhenAllReqBack();
				break;
				
			// Router version. AppUtil.judgeRouteVersion processes it and the list is redrawn so
			// the badge reflects the result.
			case 11:// 路由版本
				if (crEny != null && crEny instanceof DeviceEntity<?>) {
					DeviceEntity<?> devTemp = (DeviceEntity<?>) crEny;
					if (devTemp != null
							&& (devTemp.getAttributeStatus() instanceof RouterVersionEntity)) {
						@SuppressWarnings("unchecked")
						DeviceEntity<RouterVersionEntity> routerVerTemp = (DeviceEntity<RouterVersionEntity>) devTemp;
						AppUtil.judgeRouteVersion(routerVerTemp);
						GwSwitchDeal.this.adapter.notifyDataSetChanged();
					}
				}
				break;

			// Cloud bound list. It rebuilds gatewaylist with IPs cached by serial and merges it.
			// If the reply is not a BindGwListEntity, only the flag is cleared and no merge
			// happens.
			case 0:// 云端绑定网关列表
				gatewaylist.clear();
				isSearchingRemote = false;
				
				if (crEny != null && crEny instanceof BindGwListEntity) {
					BindGwListEntity bgList = (BindGwListEntity) crEny;
					if (bgList.getGwList() != null
							&& bgList.getGwList().size() > 0) {
						for (BindGwListEntity.GateInfoFromCloud gif : bgList
								.getGwList()) {
							gatewaylist.add(new Gateway(gif.getGwSn(), gif
									.getGwName(), gif.isOnLine(), AppUtil.getGwIpBySn(gif.getGwSn()), gif.getGwVersion()));
						}
					}
					updateRemoteGwList();
				}
				break;
			case 2:
				getgwList();
				break;
			// Gateway login succeeded. curGwInfo is replaced using the selection and the password
			// just tried, and the LAN IP from the reply is preferred when it is valid. A local
			// login made while a user is logged in also binds the gateway to that user, and then
			// the gateway data is loaded.
			case 4:// 网关登录
				hideProgressDialog();
				// curGwInfo is statically imported, so the reads that follow see this new object.
				AbsSmartHomeHttp.curGwInfo = new GatewayEntity(selectGwItem.gwSn, selectGwItem.gwName,
						selectGwItem.ip, selectGwItem.gwVersion, gwCtrlPwd, selectGwItem.gwPasswdSyncFlag);
				if (crEny != null && crEny instanceof CentrumLoginEntity) {
					String lanIp = ((CentrumLoginEntity) crEny).getGwLanIp();
					if (lanIp != null && CommonUtils.isIpStr(lanIp)) {
						curGwInfo.setGwLanIp(lanIp);
					}
				}
				AppUtil.updateGwInfo(curGwInfo);
				if (selectGwItem.isLocal
						&& ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS) {
					lastLoginUser = AppUtil.getLastLoginUser();
					if (lastLoginUser != null && lastLoginUser.getUserName() != null) {
						BindGwThread.handBindGw();
					}
				}
				getDevice();
				break;
			// User login succeeded. The gateway login continues with the password stored for the
			// serial, and an empty one makes loginGw ask for it.
			case 5:// 用户登录
				hideProgressDialog();
				loginGw(AppUtil.getGwPwdBySn(selectGwItem.gwSn));
				break;	
			case 14:// 获取大华账号
				if (crEny != null && crEny instanceof DhInfoEntity) {
					DhInfoEntity dhInfo = (DhInfoEntity) crEny;
					//绑定过存储
					if(dhInfo.getAccountAddr() != null && !dhInfo.getAccountAddr().equals("") && dhInfo.getAccountNum() > 0){
						
						KJLoger.debug("get accountList success");
						DpsdkService.getInstance().listLoginDpsdk(dhInfo, new GwDealSdkCallback(15));
					}
					
				}
				break;
			case 15:// 登录dpsdk
				KJLoger.debug("login dpsdk success");
				DpsdkService.getInstance().getGroupList(null);
				break;
				
			case 16:// 设备分组
				if (crEny != null && crEny instanceof DeviceGroupListEntity) {
					DeviceGroupListEntity deviceGroupListEntity = (DeviceGroupListEntity) crEny;

					if (deviceGroupListEntity != null && deviceGroupListEntity.getGroupList() != null && deviceGroupListEntity.getGroupList().size() > 0) {
						MemoryDataManager.addGroups(deviceGroupListEntity.getGroupList());
					}

				}
				hideDialogWhenAllReqBack();
				break;
			case 17:// 设备编码
				if (crEny != null && crEny instanceof DeviceCodeList) {
					DeviceCodeList deviceCodeList = (DeviceCodeList) crEny;
					MemoryDataManager.addDeviceCode(deviceCodeList.getAppliances());
				}
				break;
			case 13:// 场景定时条件
				if (crEny != null && crEny instanceof AllSceneTimeConditionEntity) {
					AllSceneTimeConditionEntity allTimeCon = (AllSceneTimeConditionEntity) crEny;
					if (allTimeCon != null && allTimeCon.getTimerList() != null && allTimeCon.getTimerList().size() > 0) {
						for (AllSceneTimeConditionEntity.SceneTimeCondition stc : allTimeCon.getTimerList()) {
							MemoryDataManager.updateSceneTimerCondition(stc.getSceneId(), new SceneTimeConditionEntity(stc.getHour(), stc.getMinute(), stc.getWeek()));
						}
					}
				}
				hideDialogWhenAllReqBack();
				break;
			default:
				break;
			}
		}

		/**
		 * Failures in the device-loading round still count toward the six replies, so the progress
		 * dialog can close.
		 */
		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			switch (type) {
			case 7:
				KJLoger.debug("GwManagerActivity[failed]:get device failed "
						+ rc.getRetCode());
				// A failed device list still completes the switch and opens MainActivity. Clearing
				// isSwitching first keeps the later sixth reply from opening it a second time.
				if (isSwitching) {
					isSwitching = false;
					skipToMainActivity(context, MainActivity.class);
				}
				hideDialogWhenAllReqBack();
				break;
			// Factory config could not be read. This is treated as not factory, and the version
			// check decides whether the switch goes on.
			case 6:
				hideProgressDialog();
				if (checkVersion(selectGwItem, false)) {	
					switchGwBefore(selectGwItem.isLocal);
				}
				break;
			case 9:
				hideDialogWhenAllReqBack();
				break;
			case 10:
				isSearchingLocal = false;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
				break;
			case 12:
				hideDialogWhenAllReqBack();
				break;
			case 13:
				hideDialogWhenAllReqBack();
				break;
			case 16:
				hideDialogWhenAllReqBack();
				break;
			// Cloud failure. Merging an empty list moves every remote online entry to the offline
			// list.
			case 0:
				if (gatewaylist != null) {
					gatewaylist.clear();					
				}
				isSearchingRemote = false;
				updateRemoteGwList();
				break;
			// The stored user password was refused, so the user is asked to type it.
			case 5:// 用户登录				
				showUserPwdDialog();
				break;	
			case 15:
				 ViewInject.toast(context.getString(R.string.dpaccount_dpaccount_notlogin));
				break;
			// Records the serial as not bound, unless the failure code says the mapping already
			// exists.
			case 1:
				if(RetCodeEnum.RET_MAPPING_EXIST!=rc)
					BindGwThread.notBindGwSnList.add(selectGwItem.gwSn);

				break;	
			case 3:
				ViewInject.toast(rc);
				getgwList();
				break;	
			case 2:
				getgwList();
				break;	
			// Gateway login failed. From the splash screen it opens the gateway manager without a
			// back option and stops. A wrong control password asks for a new one. A centrum login
			// exception switches back to the previous gateway when it differs from the one
			// selected and the service status is exception. Any other case abandons the switch.
			case 4:
				hideProgressDialog();
				ViewInject.toast(rc);
				if(isLogo){
					Intent intent = new Intent();
					intent.putExtra("hasBack", false);
					intent.setClass(context, GwManagerActivity.class);
					context.startActivity(intent);
					KJActivityStack.create().finishActivity(LogoActivity.class);
					return;
				}
				if (rc == RetCodeEnum.RET_CTRLPASSWORD_ERR) {
					showCtrlPwdDialog();
				}else if(rc == RetCodeEnum.RET_CENTRUM_LOGIN_EXCEPTION){
					if(curGwItem != null&&curGwItem.gwSn !=null&&!"".equals(curGwItem.gwSn)&&!curGwItem.gwSn.equals(selectGwItem.gwSn)&&ServiceFactory.getCentrumService().getCentrumLoginStatus() ==	CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION){
						// Cleared because gwSwitch sets it again for the fallback gateway.
						isSwitching = false;
						gwSwitch(curGwItem);
					}else{
						restoreLoginMode();
					}
				} else {					
					restoreLoginMode();
				}	
				break;
			default:
				KJLoger.debug("GwManagerActivity[failed]:RequessType=" + type
						+ " ," + msg);
				break;
			}
		}

	}
   
   /**
    * Closes the progress dialog only on the sixth call of a round. Calls 1 to 5 raise the counter
    * from 0 to 5, and call 6 sees 5, opens MainActivity if still switching, and resets the counter
    * to 0.
    */
   private void hideDialogWhenAllReqBack() {
		// 将主界面的弹框隐藏（全部请求都收到回调时才关闭和切换网关的提示框）
		if (getDeviceCount == 5) {
			hideProgressDialog();
			if (isSwitching) {

				isSwitching = false;
				// 切换网关成功
				MemoryDataManager.setCurrentSn("");
				MemoryDataManager.setCurrentMac("");
				skipToMainActivity(context, MainActivity.class);
			}
			getDeviceCount = 0;
		} else {
			getDeviceCount++;
		}

	}
   /**
    * Sets MainActivity.isToHome, starts cls, and finishes the splash, gateway manager and login
    * activities if they are on the stack.
    */
   private void skipToMainActivity(Context con,
			Class<?> cls) {
		Intent intent = new Intent();
		MainActivity.isToHome =true;
		intent.setClass(con, cls);
		con.startActivity(intent);
		KJActivityStack.create().finishActivity(LogoActivity.class);
		KJActivityStack.create().finishActivity(GwManagerActivity.class);
		KJActivityStack.create().finishActivity(LoginActivity.class);
	}
   
   /**
    * Asks for the selected gateway's control password. Confirm retries loginGw and closes with
    * dismiss(false), which skips restoreLoginMode because a login is in flight. Cancel goes
    * through the overridden dismiss(), which abandons the switch.
    */
   private void showCtrlPwdDialog() {
		Dialog dialog = new CommonDialog(context, false,
				R.layout.dialog_alert_inputgwpwd, true, true) {
			@Override
			public void show() {
				Button yesBtn = (Button) this
						.findViewById(R.id.inputgwpwd_btn_yes);
				Button cancelBtn = (Button) this
						.findViewById(R.id.inputgwpwd_btn_cancel);
				TextView nameTitle = (TextView) this
						.findViewById(R.id.inputgwpwd_tv_gwnametitle);
				nameTitle.setText(context.getString(R.string.gw_name));
				TextView gwName = (TextView) this
						.findViewById(R.id.inputgwpwd_tv_gwname);
				gwName.setText(selectGwItem.gwName);
				TextView title = (TextView) this
						.findViewById(R.id.inputgwpwd_tv_title);
				title.setText(context.getString(R.string.ctrl_pwd));
				TextView  pwdnotes = (TextView) this
						.findViewById(R.id.inputgwpwd_tv_ctrlpwdsame);
				// The extra note is shown only when the selected gateway's sync flag is 1.
				if(selectGwItem.gwPasswdSyncFlag == 1){
					 pwdnotes.setVisibility(View.VISIBLE);
				}
				final EditText ctrlPwd = (EditText) this
						.findViewById(R.id.inputgwpwd_et_ctrlpwd);
				ctrlPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ctrlPwd.addTextChangedListener(new MaxLengthWatcher(31, false, true, ctrlPwd));
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ctrlPwd.getText().toString().equals("")||ctrlPwd.getText().toString()==null) {
							ViewInject.toast(context.getString(R.string.msg_diag_input_ctrl_pw));
						} else {
							loginGw(ctrlPwd.getText().toString());
							dismiss(false);
						}
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss(true);
					}
				});
				super.show();
			}
 
			@Override
			public void dismiss() {
				restoreLoginMode();
				super.dismiss();
			}

			private void dismiss(boolean isReset) {
				if (isReset) {
					dismiss();
				} else {
					super.dismiss();
				}
			}
		};
		dialog.show();
	}
   // 恢复登录模式
	private void restoreLoginMode() {
		hideProgressDialog();
		if(isLogo){
			KJActivityStack.create().finishActivity(LogoActivity.class);
		}
		isSwitching = false;
		ServiceFactory
				.getCentrumService()
				.getRouteConfiguration(RouterTypeEnum.ROUTE_VERSION,
						new GwDealSdkCallback(
								11));
	}
   
	/**
	 * The user password last typed into showUserPwdDialog, sent to userLogin from there.
	 */
	public String newPwd;
	/**
	 * Asks for the stored user's password and retries the user login as type 5. Success continues
	 * to the gateway login, and failure brings this dialog back. Nothing is shown when no user
	 * name is stored.
	 */
	private void showUserPwdDialog() {
		lastLoginUser = AppUtil.getLastLoginUser();
		Dialog dialog = new CommonDialog(context, false,
				R.layout.dialog_alert_inputgwpwd, true, true) {
			@Override
			public void show() {
				Button yesBtn = (Button) this
						.findViewById(R.id.inputgwpwd_btn_yes);
				Button cancelBtn = (Button) this
						.findViewById(R.id.inputgwpwd_btn_cancel);
				TextView nameTitle = (TextView) this
						.findViewById(R.id.inputgwpwd_tv_gwnametitle);
				nameTitle.setText(context.getString(R.string.username));
				TextView gwName = (TextView) this
						.findViewById(R.id.inputgwpwd_tv_gwname);
				gwName.setText(lastLoginUser.getUserName());
				TextView title = (TextView) this
						.findViewById(R.id.inputgwpwd_tv_title);
				title.setText(context.getString(R.string.userpwd));
				final EditText ctrlPwd = (EditText) this
						.findViewById(R.id.inputgwpwd_et_ctrlpwd);
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ctrlPwd.getText().toString().equals("")||ctrlPwd.getText().toString()==null) {
							ViewInject.toast(context.getString(R.string.msg_pwd_empry));
						} else {
							newPwd =ctrlPwd.getText().toString();
							// Hidden and shown again so the existing progress dialog shows the
							// user-login message.
							hideProgressDialog();
							showProgressDialog( context.getString(R.string.msg_user_login));
							ServiceFactory
									.getUserService()
									.userLogin(
											lastLoginUser.getUserName(),
											newPwd,
											new GwDealSdkCallback(5,
													true));
							dismiss(false);
						}
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss(true);
					}
				});
				super.show();
			}
 
			@Override
			public void dismiss() {
				restoreLoginMode();
				super.dismiss();
			}

			private void dismiss(boolean isReset) {
				if (isReset) {
					dismiss();
				} else {
					super.dismiss();
				}
			}
		};
		if (lastLoginUser != null
				&& lastLoginUser.getUserName() != null) {
			dialog.show();
		}
	}
   /**
    * 切换网关前登录（远程方式需先登录用户）
    * 
    * @param islocal
    */
   public void switchGwBefore(boolean islocal) {

		// A remote switch needs a logged-in user. If the user is already logged in, it goes
		// straight to the gateway login. Otherwise it logs in with the stored user name and
		// password (type 5), and if either is missing the switch is abandoned. A local switch
		// always goes straight to the gateway login.
		if (!islocal) {
			if(ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS){
				loginGw(AppUtil.getGwPwdBySn(selectGwItem.gwSn)); 
			}else{
				lastLoginUser = AppUtil.getLastLoginUser();
				if (lastLoginUser != null
						&& lastLoginUser.getUserName() != null
						&& lastLoginUser.getUserPassword() != null) {
					// 登录
					hideProgressDialog();
					showProgressDialog(context.getString(R.string.msg_user_login));
					ServiceFactory.getUserService().userLogin(
							lastLoginUser.getUserName(),
							lastLoginUser.getUserPassword(),
							new GwDealSdkCallback(5,
									true));
	
				}else{
					restoreLoginMode();
				}
			}
				
		}else{
			loginGw(AppUtil.getGwPwdBySn(selectGwItem.gwSn));
		}
	}
  /**
   * 网关登录
   * @param pwd
   */
	public void loginGw(String pwd) {
		// Stored before the empty check, so the login success branch uses exactly this value. An
		// empty or null password opens the control password dialog instead of a request. A local
		// login sends the IP, refreshed from the cache when it is not a valid IP string, and a
		// remote login sends an empty IP. Both report to type 4.
		gwCtrlPwd = pwd;
		if(pwd==null||"".equals(pwd)){
			KJLoger.debug("@@@@@@@@@pwdFromSer==null");
			showCtrlPwdDialog();
		}else{
			showProgressDialog(context.getString(R.string.msg_check_gwpwd));
			if (selectGwItem.isLocal) {
				// 登录网关
				if(!AppUtil.isIpStr(selectGwItem.ip)){ 
					selectGwItem.ip =  AppUtil.getGwIpBySn(selectGwItem.gwSn);
				}
				ServiceFactory.getCentrumService().centrumLogin(
						selectGwItem.gwSn, pwd, selectGwItem.ip,
						new GwDealSdkCallback(4, true));
			} else {
				ServiceFactory.getCentrumService().centrumLogin(
						selectGwItem.gwSn, pwd, "",
						new GwDealSdkCallback(4, true));
			}
		}
		

	}
	/**
	 * 切换网关确认框
	 */
	private void showSwitchGwAlert() {
		// Asks whether to log in to the selected gateway. Confirm calls loginGw. Cancel only
		// clears isSwitching and redraws the list, without re-querying the router version.
		Dialog dialog = new CommonDialog(context, false,
				R.layout.dialog_alert_noinput, true, false) {
			@Override
			public void show() {
				Button loginBtn = (Button) this
						.findViewById(R.id.alert_noinput_btn_yes);
				Button cancelBtn = (Button) this
						.findViewById(R.id.alert_noinput_btn_cancel);
				TextView mTvContent = (TextView) this.findViewById(R.id.alert_noinput_tv_content);

				loginBtn.setText(context.getResources().getString(R.string.login_start));
				cancelBtn.setText(context.getResources().getString(R.string.cancel));
				mTvContent.setText(context.getResources().getString(R.string.msg_gateway_login));
				loginBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginGw(AppUtil.getGwPwdBySn(selectGwItem.gwSn));
						dismiss(false);
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss(true);
					}
				});
				super.show();
			}
 
			@Override
			public void dismiss() {
				isSwitching = false;
				adapter.notifyDataSetChanged();
				super.dismiss();
			}

			private void dismiss(boolean isReset) {
				if (isReset) {
					dismiss();
				} else {
					super.dismiss();
				}
			}
		};
		dialog.show();
	}
	/**
	 * 网关版本/出厂配置检查提示框
	 * @param content
	 */
	private void showCheckVersionErrorDialog(final boolean isLocal,final String ip,final String content) {
		// Shows a version or factory-config message. Both buttons close through dismiss(true), so
		// restoreLoginMode always follows. For a remote gateway the cancel button is hidden,
		// leaving only confirm.
		Dialog dialog = new CommonDialog(context, false,
				R.layout.dialog_alert_noinput, true, false) {
			@Override
			public void show() {
				Button yesBtn = (Button) this.findViewById(R.id.alert_noinput_btn_yes);
				Button cancelBtn = (Button) this.findViewById(R.id.alert_noinput_btn_cancel);
				TextView textView = (TextView) this.findViewById(R.id.alert_noinput_tv_content);
				
				if(!isLocal){
					cancelBtn.setVisibility(View.GONE);
				}
				textView.setText(content);
				yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
					public void onClick(View v) {
                    	if(isLocal){
    						try {
    							// Opens the gateway's address in a browser. If starting the
    							// activity throws, the exception is printed and the dialog still
    							// closes.
    							String url="http://" + ip;
    						    Uri uri = Uri.parse(url);
    						    Intent intent =new Intent(Intent.ACTION_VIEW,uri);
    						    context.startActivity(intent);
    						} catch (Exception e) {
    							e.printStackTrace();
    						}						
    					}
                    	dismiss(true);
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// From the splash screen, cancelling sends the user to the gateway manager
						// without a back option.
						if(isLogo){		
							Intent intent = new Intent();
							intent.putExtra("hasBack", false);
							intent.setClass(context, GwManagerActivity.class);
							context.startActivity(intent);
							KJActivityStack.create().finishActivity(LogoActivity.class);
						}
				        dismiss(true);
					}
				});

				super.show();
			}
 
			@Override
			public void dismiss() {
				restoreLoginMode();
				super.dismiss();
			}

			private void dismiss(boolean isReset) {
				if (isReset) {
					dismiss();
				} else {
					super.dismiss();
				}
			}
		};
		dialog.show();
	}
	/**
	 * app升级提示框
	 * @param content
	 */
	 private void showAppUpdateDialog(String content) {
			// Offers an app update. Yes opens AboutAppActivity, and its close abandons the switch.
			// Cancel carries on with the gateway login and closes without restoreLoginMode.
			Dialog dialog = new CommonDialog(context, false,
					R.layout.dialog_alert_noinput, true, false) {
				@Override
				public void show() {
					Button yesBtn = (Button) this.findViewById(R.id.alert_noinput_btn_yes);
					Button cancelBtn = (Button) this.findViewById(R.id.alert_noinput_btn_cancel);
					TextView textView = (TextView) this.findViewById(R.id.alert_noinput_tv_content);
					
					yesBtn.setText(context.getResources().getString(R.string.yes));
					cancelBtn.setText(context.getResources().getString(R.string.cancel));
					textView.setText(content);
					yesBtn.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                    	Intent intent = new Intent(context,AboutAppActivity.class);
	            			context.startActivity(intent);
	            			if(isLogo){
	    						KJActivityStack.create().finishActivity(LogoActivity.class);
	            			}
	    					
	                    	dismiss(true);
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//调网关切换接口
							loginGw(AppUtil.getGwPwdBySn(selectGwItem.gwSn));
							dismiss(false);
						}
					});
					super.show();
				}
	 
				@Override
				public void dismiss() {
					restoreLoginMode();
					super.dismiss();
				}

				private void dismiss(boolean isReset) {
					if (isReset) {
						dismiss();
					} else {
						super.dismiss();
					}
				}
			};
			dialog.show();
		}
	
	 
	 
	

	/**
	 * Presents the online list followed by the offline list, and reads the static lists directly.
	 * Callers must call notifyDataSetChanged after every change.
	 */
	public class AdapterGwList extends BaseAdapter {

		@Override
		public int getCount() {
			return onLineGwList.size() + offLineGwList.size();
		}

		@Override
		public Object getItem(int position) {
			// Example: with 3 online and 2 offline entries, position 4 maps to offline index 1,
			// and position 5 or a negative position gives null.
			if (position < onLineGwList.size() && position >= 0) {
				return onLineGwList.get(position); 
			} else if (position - onLineGwList.size() >= 0
					&& position - onLineGwList.size() < offLineGwList.size()) {
				return offLineGwList.get(position - onLineGwList.size());
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int index = position;
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gwlist, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.itemgwlist_iv_image);
				viewHolder.update = (ImageView) convertView
						.findViewById(R.id.itemgwlist_iv_updata);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.itemgwlist_tv_name);
				viewHolder.curGwInfo = (TextView) convertView
						.findViewById(R.id.itemgwlist_tv_curinfo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A recycled row keeps its old listener, so it is cleared first. A row without an item
			// is then not clickable.
			convertView.setOnClickListener(null);
			if (getItem(index) != null) {
				// The "current" label appears only on the row whose serial matches curGwInfo and
				// whose item is online.
				if (curGwInfo.getGwSn() != null
						&& !"".equals(curGwInfo
								.getGwSn())
						&& curGwInfo
								.getGwSn().equals(
										((GwItem) getItem(index)).gwSn)&&( (GwItem) getItem(index)).online) {
					viewHolder.curGwInfo.setVisibility(View.VISIBLE);
				} else {
					viewHolder.curGwInfo.setVisibility(View.GONE);
				}
				viewHolder.textView
						.setText(((GwItem) getItem(index)).gwName);
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.light_black));
				
				if(!((GwItem) getItem(index)).online){
					viewHolder.imageView
					.setImageResource(AppContext.applicationContext.getResources().getIdentifier("router_offline", "drawable", AppContext.applicationContext.getPackageName()));
					viewHolder.textView.setTextColor(context.getResources().getColor(R.color.gray));
				}else{
					viewHolder.imageView
					.setImageResource(AppContext.applicationContext.getResources().getIdentifier("router_notbind", "drawable", AppContext.applicationContext.getPackageName()));
				}
				
				// The update badge shows only on the current gateway's row, and only while
				// AppContext.hasGwNewVer is set.
				if (curGwInfo.getGwSn() != null
						&& !"".equals(curGwInfo
								.getGwSn())
						&& curGwInfo
								.getGwSn().equals(
										((GwItem) getItem(index)).gwSn)&&AppContext.hasGwNewVer) {
					viewHolder.update.setVisibility(View.VISIBLE);
				} else {
					viewHolder.update.setVisibility(View.GONE);
				}
				
				convertView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // Taps are ignored while a local search or a switch is running.
					    if(isSearchingLocal){
					        
						}else if(isSwitching){
							KJLoger.debug("-----正在切换 请稍等-----");
						}else{
								if(((GwItem) getItem(index)).online){							
					                // Tapping the current gateway reloads its data and opens the
					                // main screen when MainActivity is not on the stack. Otherwise
					                // it opens GateWayActivity for that gateway.
					                if (curGwInfo.getGwSn() != null
											&& !"".equals(curGwInfo
													.getGwSn())
											&& curGwInfo
													.getGwSn().equals(
									                 ((GwItem) getItem(index)).gwSn)) {  
										Activity mainAty = KJActivityStack.create().findActivity(MainActivity.class);
										if(mainAty == null){
											isSwitching =true;
											getDevice();
										}
										else {
											selectGwItem =(GwItem) getItem(index);
											Intent intent = new Intent(context,GateWayActivity.class);	
											intent.putExtra("gwName", selectGwItem.gwName);
											intent.putExtra("gwSn", selectGwItem.gwSn);
											context.startActivity(intent);
										}
									}else{
										// Another gateway is refused while MemoryDataManager holds
										// a different non-empty current serial.
										if(!TextUtils.isEmpty(MemoryDataManager.getCurrentSn()) && !MemoryDataManager.getCurrentSn().equals(((GwItem) getItem(index)).gwSn)){
											ViewInject.toast(context.getString(R.string.devadd_qr_router_login_failed_sn_is_wrong));
										}else{
											gwSwitch((GwItem) getItem(index));
										}
									}
								}
						}
						
					}
				});
				
			}
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView update;
		TextView textView;
		TextView curGwInfo;

	}
	/**
	 * True when both lists are empty, or when a current gateway serial is set but that gateway is
	 * not in the online list.
	 */
	public static boolean isNeedGetGwData(){
    	return (offLineGwList.size() + onLineGwList.size() == 0 
				|| (curGwInfo != null
						&& curGwInfo
								.getGwSn() != null
						&& !"".equals(curGwInfo
								.getGwSn()) && !onLineGwList.contains(new GwItem(curGwInfo.getGwSn()))));
    }
	/**
	 * Only stops the SDK search. The polling thread keeps running until callback type 10 clears
	 * isSearchingLocal.
	 */
	public void stopSearch(){
		ServiceFactory.getSearchCentrumService().stopSearchGw();
	}
	
	/**
	 * One progress dialog is created lazily, reused for every message and made non-cancelable. An
	 * exception from show() is logged rather than thrown.
	 */
	protected void showProgressDialog(String content) {
		if (dialog == null) {
			dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		}
		dialog.setCancelable(false);
		dialog.setMessage(content);
		try {
			dialog.show();
		} catch (Exception e) {
			KJLoger.debug("showdialog exception:", e);
		}
	}
	protected void hideProgressDialog() {
		if (dialog != null && dialog.isShowing())
			try {
				dialog.dismiss();
			} catch (Exception e) {
				KJLoger.debug("dismissdialog exception:", e);
			}
	}
	/**
	 * While logged in to a gateway that is missing from the online list,
	 * MainActivity.loginException is called with 2.
	 */
	public void updateLoginStatus(){
		if (curGwInfo.getGwSn() != null && !"".equals(curGwInfo.getGwSn()) 
				&& ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS
               && !onLineGwList.contains(new GwItem(curGwInfo.getGwSn()))) {
       	MainActivity.loginException(2);
       }
		
	}
	
	/**
	 * Only the first door lock found is checked. A stored "new time" of 0 for open or alarm
	 * records the current time in seconds as a baseline. Otherwise the newest log entry is fetched
	 * to update the counters.
	 */
	public void getDoorLockNewTime() {

		Set<DeviceEntity> set = new HashSet<DeviceEntity>();
		set.addAll(MemoryDataManager
				.getDevicesByType(DeviceTypeEnum.DOOR_LOCK));
		List<AdapterDeviceListView.DeviceTemp> deviceList = DeviceComUtils.genAppDeviceList(set,
				AppDevTypeEnum.DOOR_LOCK.getAppIndex());
		if (deviceList.size() == 0) {
			return;
		}
		DeviceEntity<DoorLockEntity> doorLock = MemoryDataManager
				.getDeviceByPortNum(deviceList.get(0).elePortNumTemp);
		if (doorLock == null || doorLock.getAttributeStatus() == null) {
			return;
		}
		long openNewTime = AppUtil.getDoorLockOpenNewTime(doorLock
				.getAttributeStatus().getLockSn());
		long alarmNewTime = AppUtil.getDoorLockAlarmNewTime(doorLock
				.getAttributeStatus().getLockSn());
		if (openNewTime == 0) {
			AppUtil.setDoorLockOpenNewTime(doorLock.getAttributeStatus()
					.getLockSn(), System.currentTimeMillis() / 1000);
		} else {
			getDoorLockOpenLogs(deviceList.get(0).elePortNumTemp, doorLock
					.getAttributeStatus().getLockSn());
		}

		if (alarmNewTime == 0) {
			AppUtil.setDoorLockAlarmNewTime(doorLock.getAttributeStatus()
					.getLockSn(), System.currentTimeMillis() / 1000);
		} else {
			getDoorLockAlarmLogs(deviceList.get(0).elePortNumTemp, doorLock
					.getAttributeStatus().getLockSn());
		}

	}


	/**
	 * Requests a single log entry from index 0. If its timestamp is non-zero and later than the
	 * stored open time, the open count is incremented. Any other successful reply resets it. The
	 * stored time is not changed here.
	 */
	private void getDoorLockOpenLogs(int lockPortNum, final String lockSn) {
		DoorLockLogRequestEntity requestEntity = new DoorLockLogRequestEntity();
		requestEntity.setAccessNum(1);
		requestEntity.setFilterTime(0);
		requestEntity.setPortNum(lockPortNum);
		requestEntity.setStartTime(0);
		requestEntity.setStartIndex(0);
		ServiceFactory.getCentrumService().getDoorLockOpenLogs(requestEntity,
				new CommonSdkCallBack() {

					@Override
					public void subSuccess(CallResultEntity callResultEntity) {
						if(callResultEntity != null&&callResultEntity instanceof DoorLockLogListEntity){
							DoorLockLogListEntity logListEntity = (DoorLockLogListEntity) callResultEntity;
							List<DoorLockLogEntity> infoList = logListEntity.getInfoList();
							if (infoList != null && infoList.size() > 0) {
								long newTime = infoList.get(0).getTimeStamp();
								long openTime = AppUtil.getDoorLockOpenNewTime(lockSn);
								if(newTime !=0 && newTime > openTime){
									AppUtil.addDoorLockOpenNum(lockSn);
									return;
								}
							}
							AppUtil.resetDoorLockOpenNum(lockSn);
						}
						
					}

					@Override
					public void subFailed(RetCodeEnum retCodeEnum,
							String retMsg) {
						AppUtil.getDoorLockOpenNum(lockSn);
					}
				});
	}

	/**
	 * Works like getDoorLockOpenLogs against the alarm time and counters, except that no filter
	 * time is set on the request, and a failure does nothing.
	 */
	private void getDoorLockAlarmLogs(int lockPortNum, final String lockSn) {
		DoorLockLogRequestEntity requestEntity = new DoorLockLogRequestEntity();
		requestEntity.setAccessNum(1);
		requestEntity.setPortNum(lockPortNum);
		requestEntity.setStartTime(0);
		requestEntity.setStartIndex(0);
		ServiceFactory.getCentrumService().getDoorLockAlarmLogs(requestEntity,
				new CommonSdkCallBack() {

					@Override
					public void subSuccess(CallResultEntity callResultEntity) {
						if(callResultEntity != null&&callResultEntity instanceof DoorLockLogListEntity){
							DoorLockLogListEntity logListEntity = (DoorLockLogListEntity) callResultEntity;
							List<DoorLockLogEntity> infoList = logListEntity.getInfoList();
							if (infoList != null && infoList.size() > 0) {
								long newTime = infoList.get(0).getTimeStamp();
								long alarmTime = AppUtil.getDoorLockAlarmNewTime(lockSn);
								if(newTime !=0 && newTime > alarmTime){
									AppUtil.addDoorLockAlarmNum(lockSn);
									return;
								}
							}
							AppUtil.resetDoorLockAlarmNum(lockSn);
						}
						
					}

					@Override
					public void subFailed(RetCodeEnum retCodeEnum,
							String retMsg) {
					}
				});
	}
 
}
