/*
 * Shows the router's connected users as a pull-to-refresh list where each row can be switched
 * between allowed and denied access, or renamed through an input dialog. The access-control
 * configuration is requested from the centrum service once the widgets are set up and again on
 * every pull-to-refresh. A get callback clones the result into acEntity, caches it in
 * MemoryDataManager and rebuilds userList, which the adapter reads. Each toggle or rename sends a
 * one-user entity through setRouteConfiguration. On success the change is merged into acEntity and
 * cached; on failure acEntity is reloaded from the cache and the list is rebuilt.
 */
package com.h3c.smarthome.app.ui.route;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.RouterAccessControlEntity;
import com.h3c.app.shome.sdk.entity.RouterAccessControlEntity.AccessCtrlEnum;
import com.h3c.app.shome.sdk.entity.RouterAccessControlEntity.AccessUser;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.MobilePhoneInfoUtils;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.widget.BitmapUtil;
import com.h3c.smarthome.app.data.memory.MemoryDataManager;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 用户接入控制页面
 */
public class AccessUserActivity extends AsyncActivity implements OnRefreshListener {
	
	@BindView(id = R.id.userconnect_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.userconnect_refresh_layout)
	SwipeRefreshLayout mSrfRefresh;
	@BindView(id = R.id.userconnect_ll_frame)
	LinearLayout mLlFrame;
	@BindView(id = R.id.userconnect_lv_show)
	ListView mLvUsers;
	@BindView(id = R.id.userconnect_tv_notes)
	TextView mTvNotes;
	/**
	 * The adapter reads userList directly, so any change to userList must be followed by
	 * notifyDataSetChanged before the rows show it.
	 */
	ListViewAdapter listadapter = new ListViewAdapter();
	
	/**
	 * Stays null until the first successful get; set successes merge single-user changes into it,
	 * and set failures replace it with the cached entry.
	 */
	private DeviceEntity<RouterAccessControlEntity> acEntity;//接入控制实体类
	private List<UserMessage> userList = new ArrayList<UserMessage>();//自定义类的用户列表，包含姓名和控制状态
	/**
	 * Compared with each user's IP to find the phone's own row, which is listed first, labelled as
	 * self and cannot be toggled.
	 */
	private String localIp="";
    /**
     * listview的缓存类
     */
    class ViewHolder {   
        TextView deviceName;   
        TextView deviceIp;   
        ImageView userOpt;   
    }  
	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_userconnect);
	}

	@Override
	public void initWidget() {
		initTopBar();
		BitmapUtil.setBgDrawable(mLlFrame, R.drawable.routersetting_bg_blue);
		// Read before the request at the end of this method, so the IP is known when the get
		// callback calls setUserList.
		localIp=MobilePhoneInfoUtils.getIPAddress(this.getApplicationContext());//获取本地IP
		
		mLvUsers.setAdapter(listadapter);
		mSrfRefresh.setColorScheme(R.color.color_main_top_blue);
		mSrfRefresh.setOnRefreshListener(this);
		// The initial load uses the same get callback as pull-to-refresh; no spinner is showing
		// yet, so the callback's stop-spinner step does nothing here.
		ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.ACCESS_CONTROL,
				new AccessUserSdkCallback(0));//触发刷新
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTopBar(){
		int layoutId=R.id.userconnect_tb_topbar;
		String title=getResources().getString(R.string.name_userconnect);
		OnClickListener listener=new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.topbar_rl_left:
					finish();
					break;
				default:
					break;
				}
			}
		};
		setTopBar(layoutId, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}
	/**
	 * 更新用户列表
	 */
	private void setUserList(){
		// Rebuilds userList from acEntity in two passes and sets the note to n. When acEntity is
		// null it returns before clearing, so the old rows and note stay as they were.
		if(acEntity==null){
			return;
		}
		String macSelf="";
		// n counts rows that have a non-empty IP; the self row counts once in the first pass.
		int n=0;
		userList.clear();//清空列表
		List<AccessUser> aUList=acEntity.getAttributeStatus().getUserList();
		if(acEntity.getAttributeStatus().getUserNum() > 0 
				&& aUList != null && aUList.size() > 0){
			// First pass: the first user with a non-empty MAC whose IP equals localIp goes to
			// index 0, and its MAC is kept in macSelf.
			for(AccessUser au : aUList){
				if(au.getMac()!=null && !au.getMac().equals("") && au.getIp()!=null && au.getIp().equals(localIp)){//取本机的mac到macself
					macSelf=au.getMac();
					n++;
					UserMessage um = new UserMessage();
					if(au.getName() != null && !au.getName().equals("")){
						um.setDeviceTName(au.getName());
					}else{
						um.setDeviceTName(au.getMac());
					}
					um.setDeviceMac(au.getMac());
					um.setDeviceIp(au.getIp());
					um.setStatus(au.getAccessCtrl());
					userList.add(0,um);
					break;
				}
			}
			// Second pass adds every other user with a non-empty MAC, in server order; users
			// without a MAC are only logged. Example: A(ip=local), B(ip=""), C(ip=x) gives rows
			// [A, B, C] and n=2.
			for(AccessUser au : aUList){
				if(au.getMac()!=null && !au.getMac().equals("")){
					// When no self row was found macSelf is "", and since MACs here are non-empty,
					// nothing is skipped. Entries repeating the self MAC are skipped.
					if(!macSelf.equals(au.getMac())){
						UserMessage um = new UserMessage();
						if(au.getName() != null && !au.getName().equals("")){
							um.setDeviceTName(au.getName());
						}else{
							um.setDeviceTName(au.getMac());
						}
						um.setDeviceMac(au.getMac());
						um.setDeviceIp(au.getIp());
						um.setStatus(au.getAccessCtrl());
						userList.add(um);
						if(um.getDeviceIp() != null && !"".equals(um.getDeviceIp())){//如果IP不为空
							n=n+1;
						}
					}
				}else{
					KJLoger.debug("[setUserList]error:au.mac is null,au.ip= " + au.getIp());
				}
			}
		}
		listadapter.notifyDataSetChanged();
		String notes=getString(R.string.userconnect_count);
		mTvNotes.setText(String.format(notes, n));
	}
	
	@Override
	public void onRefresh() {
		ServiceFactory.getCentrumService().getRouteConfiguration(RouterTypeEnum.ACCESS_CONTROL,
				new AccessUserSdkCallback(0));//触发刷新
	}
	
	/**
	 * type 0 handles get results and type 1 handles set results for the single-user entity passed
	 * as dev; any other type makes both callbacks do nothing.
	 */
	private class AccessUserSdkCallback extends CommonSdkCallBack{

		private int type;//type= 0 get; type= 1 set;
		private DeviceEntity dev;
		/**
		 * 构造函数 
		 * @param type 动作类型: type= 0 get; type= 1 set;
		 */
		public AccessUserSdkCallback(int type) {
			super(AccessUserActivity.this);
			this.type=type;
		}
		/**
		 * 构造函数
		 * @param type 动作类型: type= 0 get; type= 1 set;
		 * @param dev 对应的DeviceEntity,用于更新缓存
		 */
		public AccessUserSdkCallback(int type,DeviceEntity dev) {
			super(AccessUserActivity.this);
			this.type=type;
			this.dev=dev;
		}
		/**
		 * 成功回调
		 */
		@Override
		public void subSuccess(CallResultEntity callResult) {
			if(type == 0){
				// The spinner is stopped before the result is checked, so an unexpected result
				// still ends the refresh.
				if(mSrfRefresh!=null && mSrfRefresh.isRefreshing()){
					mSrfRefresh.setRefreshing(false);
				}
				if(callResult==null || !(callResult instanceof DeviceEntity)||
						!(((DeviceEntity) callResult)
								.getAttributeStatus() instanceof RouterAccessControlEntity)){
					return;
				}
				// The clone becomes the page's state and the cached copy, and the rows are rebuilt
				// from it.
				acEntity=((DeviceEntity)callResult).clone();
				MemoryDataManager.updateRouteStatusToMap(acEntity);
				setUserList();
			}else if(type == 1){
				// The row status was already switched in the click handler, so only the view is
				// redrawn. The changed user is merged into the full list, which then goes to the cache.
				listadapter.notifyDataSetChanged();
				// Both click handlers build dev with exactly one user, so index 0 is the changed
				// user. Every entry in acEntity with the same MAC takes its name and access state.
				AccessUser changed=((RouterAccessControlEntity)dev.getAttributeStatus()).getUserList().get(0);
				for(AccessUser au : acEntity.getAttributeStatus().getUserList()){
					if(changed.getMac().equals(au.getMac())){
						au.setName(changed.getName());
						au.setAccessCtrl(changed.getAccessCtrl());
					}
				}
				MemoryDataManager.updateRouteStatusToMap(acEntity);
	            ViewInject.toast(getString(R.string.msg_route_cmd_successed));
			}
		}

		@Override
		public void subFailed(RetCodeEnum retCode, String msg) {
			if(type == 0){
	            ViewInject.toast(getString(R.string.msg_route_get_failed));
				if(mSrfRefresh!=null && mSrfRefresh.isRefreshing()){
					mSrfRefresh.setRefreshing(false);
				}
			}else if(type == 1){
				// Both branches reload acEntity from the cache and rebuild the rows; only the
				// toast differs, with a separate message when the black or white list is full. The
				// rebuild discards the status or name already changed in userList by the click
				// handler.
				if(retCode.getRetCode()==RetCodeEnum.RET_ACCESS_BLACK_FULL.getRetCode()||
						retCode.getRetCode()==RetCodeEnum.RET_ACCESS_WHITE_FULL.getRetCode()){//超过黑白名单的个数
		            ViewInject.toast(getString(R.string.msg_route_access_failed));
		            AccessUserActivity.this.acEntity=MemoryDataManager.
		            		getRouteByType(RouterTypeEnum.ACCESS_CONTROL);
		            setUserList();
				}else{
		            ViewInject.toast(getString(R.string.msg_route_cmd_failed));
		            AccessUserActivity.this.acEntity=MemoryDataManager.
		            		getRouteByType(RouterTypeEnum.ACCESS_CONTROL);
		            setUserList();
				}
			}
		}
	}
	
	/**
	 * Row model built by setUserList; deviceName falls back to the MAC when the user has no name,
	 * and status holds an AccessCtrlEnum index.
	 */
	private class UserMessage {
		private String deviceName;//存储设备备注或者设备tname设备名 字符串
		private String deviceIp;//设备IP 字符串
		private String deviceMac;//设备Mac地址 字符串
		private int status;//设备接入控制状态，取AccessCtrlEnum的index

		public String getDeviceName() {
			return deviceName;
		}

		public void setDeviceTName(String deviceTName) {
			this.deviceName = deviceTName;
		}

		public String getDeviceIp() {
			return deviceIp;
		}

		public void setDeviceIp(String deviceIp) {
			this.deviceIp = deviceIp;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getDeviceMac() {
			return deviceMac;
		}

		public void setDeviceMac(String deviceMac) {
			this.deviceMac = deviceMac;
		}
	}
	@Override
	protected void onDestroy() {
		// The frame background set in initWidget is released before the superclass teardown.
		BitmapUtil.bgDrawableRecycle(mLlFrame);
		super.onDestroy();
	}
	
	public class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return userList.size();//返回listview显示的条目数目
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if(position<userList.size() && position>= 0){
				return userList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The listeners below read userList by this index at click time. If the list is
			// rebuilt before the click, the index points at whatever row is there by then.
			final int index=position;
			View convertViewTmp=convertView;
			if(convertViewTmp==null){//新创建的View
	            ViewHolder holder = new ViewHolder();
				convertViewTmp = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_userconnect, null);   
				holder.deviceName=(TextView)convertViewTmp.findViewById(R.id.userconnect_tv_devname);
				holder.deviceIp=(TextView)convertViewTmp.findViewById(R.id.userconnect_tv_devip);
				holder.userOpt=(ImageView)convertViewTmp.findViewById(R.id.userconnect_iv_opt);
				convertViewTmp.setTag(holder);
			}
			final ViewHolder holder=(ViewHolder)convertViewTmp.getTag();
			// Views are recycled, so the background and the icon listener are reset on every bind.
			// Otherwise an offline row's background would carry over to an online row.
			convertViewTmp.setBackground(getResources().getDrawable(R.color.white));
			holder.userOpt.setOnClickListener(null);
			holder.deviceName.setText(
					userList.get(index).getDeviceName());
			
			// The self check comes first, so the self row always shows its IP with the self
			// suffix. Other rows with an empty IP are shown as offline.
			if(localIp.equals(userList.get(index).getDeviceIp())){//如果是本机，则显示本机标志
				holder.deviceIp.setText(
						userList.get(index).getDeviceIp() + getString(R.string.router_access_self));
			}else{//如果不是本机，判断是否在线，设置对应的显示
				if(userList.get(index).getDeviceIp() == null || "".equals(userList.get(index).getDeviceIp())){//如果IP为空
					holder.deviceIp.setText(getString(R.string.router_access_outline));
					   convertViewTmp.setBackground(getResources().getDrawable(R.color.routersetting_title_bg));
				}else{//如果IP不为空
					holder.deviceIp.setText(
							userList.get(index).getDeviceIp());
				}
			}
			// The icon's selected state means access is allowed; any other status index shows it
			// unselected.
			if(userList.get(index).getStatus() == AccessCtrlEnum.ACCESS.getIndex()){//允许在线，否则禁止在线
				holder.userOpt.setSelected(true);
			}else{
				holder.userOpt.setSelected(false);
			}
			
			holder.userOpt.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(localIp.equals(userList.get(index).getDeviceIp())){//如果是本机不允许接入控制，给出提示
						ViewInject.toast(getString(R.string.msg_access_can_set_self));
						return;
					}
					List<AccessUser> uList=new ArrayList<AccessUser>();
					AccessUser acu=new AccessUser();
					// The icon and the row status are switched before the request is sent. Success
					// only redraws, while failure rebuilds from the cache, which puts the old
					// state back.
					if(userList.get(index).getStatus() == AccessCtrlEnum.ACCESS.getIndex()){//设置为禁止接入的赋值
						holder.userOpt.setSelected(false);
						acu.setAccessCtrl(AccessCtrlEnum.DENY.getIndex());
						userList.get(index).setStatus(AccessCtrlEnum.DENY.getIndex());
					}else{//设置为不禁止接入的赋值
						holder.userOpt.setSelected(true);
						acu.setAccessCtrl(AccessCtrlEnum.ACCESS.getIndex());	
						userList.get(index).setStatus(AccessCtrlEnum.ACCESS.getIndex());
					}
					acu.setMac(userList.get(index).getDeviceMac());
					acu.setIp(userList.get(index).getDeviceIp());
					acu.setName(userList.get(index).deviceName);
					uList.add(acu);
					// The request carries only this user, with userNum 1; the type-1 callback
					// reads that single user to merge it into acEntity.
					DeviceEntity<RouterAccessControlEntity> ace = 
							new DeviceEntity<RouterAccessControlEntity>(1, RouterTypeEnum.ACCESS_CONTROL.getIndex());
					ace.setAttributeStatus(new RouterAccessControlEntity());
					ace.getAttributeStatus().setUserNum(1);
					ace.getAttributeStatus().setUserList(uList);
					ServiceFactory.getCentrumService().setRouteConfiguration(ace, new AccessUserSdkCallback(1,ace));
				}
			});
			   
	      //为每一项设置监听器   
			convertViewTmp.setOnClickListener(new OnClickListener(){   
				@Override
				public void onClick(View v) {
					// The dialog's views are wired inside the overridden show(), so the field is
					// filled with the row's current name before super.show() displays it.
					Dialog dialog = new CommonDialog(AccessUserActivity.this, false, 
			            R.layout.dialog_alert_input, true, true){   
						@Override
						public void show() {
							Button yesBtn = (Button) findViewById(R.id.alertinput_btn_yes);
							Button cancelBtn = (Button) findViewById(R.id.alertinput_btn_cancel);
			    			TextView title =(TextView)findViewById(R.id.alertinput_tv_title);
			    			title.setText(getString(R.string.accesscontr_name));
			    			final EditText userName=(EditText)findViewById(R.id.alertinput_et_name);
			    			userName.setText(userList.get(index).getDeviceName());
			    			userName.addTextChangedListener(new MaxLengthWatcher(31, 4, userName));
			    			userName.setSelection(userName.getText().length());

			    			yesBtn.setOnClickListener(new View.OnClickListener(){
			    				@Override
			    				public void onClick(View v) {
			    					List<AccessUser> uList=new ArrayList<AccessUser>();
			    					AccessUser acu=new AccessUser();
			    					// The name is sent exactly as typed, even when empty; the row
			    					// then shows the MAC, which matches the fallback in
			    					// setUserList.
			    					acu.setName(userName.getText().toString());
			    					if(userName.getText().toString().equals("")){
			    						userList.get(index).setDeviceTName(userList.get(index).getDeviceMac());
			    					}else{
			    						userList.get(index).setDeviceTName(userName.getText().toString());
			    					}
			    					acu.setIp(userList.get(index).getDeviceIp());
			    					acu.setMac(userList.get(index).getDeviceMac());
			    					// The current status is sent unchanged, so a rename does not
			    					// alter access.
			    					acu.setAccessCtrl(userList.get(index).getStatus());
			    					uList.add(acu);
			    					DeviceEntity<RouterAccessControlEntity> ace = 
			    							new DeviceEntity<RouterAccessControlEntity>(1, RouterTypeEnum.ACCESS_CONTROL.getIndex());
			    					ace.setAttributeStatus(new RouterAccessControlEntity());
			    					ace.getAttributeStatus().setUserNum(1);
			    					ace.getAttributeStatus().setUserList(uList);
			    					ServiceFactory.getCentrumService().setRouteConfiguration(ace, new AccessUserSdkCallback(1,ace));
			    					dismiss();
								}
			    			});
							cancelBtn.setOnClickListener(new View.OnClickListener(){
			    				@Override
			    				public void onClick(View v) {
			    					dismiss();
								}
			    			});
							super.show();
						}
			        };
					try{
						// Any exception while reading the row, such as an index that became out of
						// range after the list shrank, is printed and the dialog is not shown.
						if(userList.get(index)!=null && userList.get(index).getDeviceName()!=null){
							dialog.show();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
	        }); 
	        return convertViewTmp;   
	    }
	 }	
}
