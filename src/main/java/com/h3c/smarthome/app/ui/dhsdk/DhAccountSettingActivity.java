/*
 * Shows the current video-platform account with its device group tree, and lets the user switch,
 * add or modify accounts. initWidget asks the centrum service for account info (callback type 1)
 * and stores the result in the shared DpsdkService. If accounts exist and nobody is logged in, it
 * logs in through the list (type 2). That success starts a pull refresh that loads the group tree
 * (type 5), and the Handler then redraws the list. DhSdkCallBack's integer type says which request
 * a result answers. List and status redraws go through the Handler created in initWidget, so it
 * must exist before onStatusChange or sendMessageListUpdate run.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dh.DpsdkCore.Login_Info_t;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DhInfoEntity;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.business.dpsdk.impl.DpsdkService;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.common.dpsdk.GroupListAdapter;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshBase;
import com.h3c.smarthome.app.common.widget.pullrefresh.PullToRefreshListView;
import com.h3c.smarthome.app.data.entity.DpsdkRetCodeEnum;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

public class DhAccountSettingActivity extends AsyncActivity implements
        GroupListAdapter.IOnItemClickListener, DpsdkService.LoginStatusListener {

    /**
     * Request codes for the add and modify screens; onActivityResult treats both the same way and
     * reloads account info for either.
     */
    private static final int ACCOUNT_ADD = 0XFFFF;
    private static final int ACCOUNT_MODIFY = 0XFFFE;

    /**
     * Message codes handled by the Handler from createHandler; MSG_GROUPLIST_UPDATELIST redraws
     * the tree and MSG_STATUS_UPDATE refreshes the account label.
     */
    public static final int MSG_GROUPLIST_UPDATELIST = 1000;
    public static final int MSG_STATUS_UPDATE = 1011;
    private static final int NUM_OF_VISIBLE_LIST_ROWS = 3;

    /**
     * Shared singleton holding login state, user info, the stored account info and the group tree
     * root; this activity reads it and writes dhInfo back to it.
     */
    private DpsdkService dpService = DpsdkService.getInstance();

	@BindView(id = R.id.accountsetting_rl_cur_acc,click=true)
	RelativeLayout mRlCurAccount;
	@BindView(id = R.id.accountsetting_devlist)
	PullToRefreshListView mPrLvGroupList;

	@BindView(id = R.id.accountsetting_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.accountsetting_tv_cur_account)
	TextView mTvAccount;
	private ListView mdevList;
	private GroupListAdapter mGroupListAdapter = null;
	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener;
	private Handler mHandler = null;
	private PopupWindow dhPopWindow;
	private ListView rightPopupList;
	private SimpleAdapter popupAdapter = null;
	private List<Map<String, Object>> popList = null;
	/**
	 * Taken from the service when the activity is built and replaced by callback types 1 and 7; it
	 * can be null before then, which changeAccount and the popup checks guard against.
	 */
	private DhInfoEntity dhInfo = dpService.getDhInfo();
    /**
     * Filled by changeAccount just before the switch dialog opens and read by MyAdapter; it starts
     * empty so getCount returns 0 until then.
     */
    private List<DhInfoEntity.Account> accountList = new ArrayList<DhInfoEntity.Account>();
    /**
     * Username picked in the switch dialog; changeAccount presets it to the logged-in user so that
     * row starts checked.
     */
    private String accNew;
    private TreeNode root;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_accountsetting);
	}

	/**
	 * Sets up the blue top bar; the right icon opens the add/modify popup.
	 */
	private void initTopbar() {
		int layoutId = R.id.accountsetting_tb_topbar;
        this.mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue));
		String title = getResources().getString(R.string.setting_autovt);
        ImageView mIvRight = (ImageView) mRlTopbar.findViewById(R.id.topbar_iv_right);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.manage_more);

		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topbar_rl_left:
					finish();
					break;
				case R.id.topbar_rl_right:
					// A new popup is built on every click before the showing check, so dhPopWindow
					// is never null at this point.
					initPopuWindow();
					if(dhPopWindow.isShowing()){
						dhPopWindow.dismiss();
					}
					else{
						dhPopWindow.showAsDropDown(v);
					}

					break;
				}
			}
		};
		setTopBar(layoutId,title,rightListener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		initTopbar();
		// Initialize all the list and listview
		mGroupListAdapter = new GroupListAdapter(this);
		// Must be created before onStatusChange and getGroupList further down, because both post
		// through mHandler.
		mHandler = createHandler();
		mGroupListAdapter.setListner(this);

		// Set the enable and disable of the PullToRefresh
		mPrLvGroupList.setPullLoadEnabled(false);
		mPrLvGroupList.setScrollLoadEnabled(false);
		mPrLvGroupList.setPullRefreshEnabled(true);
		mPrLvGroupList.setHeaderDescId(R.string.pull_to_refresh_header_getgroup);

		mdevList = mPrLvGroupList.getRefreshableView();
		mdevList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getGroupList();
				ServiceFactory.getCentrumService().getDhAccount(new DhSdkCallBack(7));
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
		};
		mPrLvGroupList.setOnRefreshListener(mRefreshListener);
		mdevList.setAdapter(mGroupListAdapter);
		// When a login already exists, the name, status and tree are shown at once from the
		// service's cached state instead of waiting for the account request.
		if(dpService.isLoginUser()){
			mTvAccount.setText(new String(dpService.getmUserInfo().szUsername));
			onStatusChange(dpService.getnStatus());
			getGroupList();
		}

		// 从dms获取信息
		ServiceFactory.getCentrumService().getDhAccount(new DhSdkCallBack(1));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Only the current-account row is handled; tapping it opens the switch dialog.
		switch (v.getId()) {
		case R.id.accountsetting_rl_cur_acc:
			changeAccount();
			break;
		default:
			break;
		}
	}

	/**
	 * 触发请求登录下一个账号事件
	 */
	private void changeAccount() {
		// The address check runs first, so with no address and no accounts the user sees only the
		// address toast.
		if (dhInfo == null || ((dhInfo.getAccountAddr() == null || dhInfo.getAccountAddr().equals("")))) {
			ViewInject.toast(getString(R.string.dp_address_is_null));
			return;
		} else if (dhInfo == null || dhInfo.getAccountList() == null || dhInfo.getAccountList().size() == 0) {
			ViewInject.toast(getString(R.string.dp_account_has_noaccount_alert));
			return;
		}
		// Takes a snapshot of the list for MyAdapter, which indexes into accountList by position.
		this.accountList = dhInfo.getAccountList();
		// Preselects the logged-in user; if there is no user info, accNew keeps its previous
		// value.
		if(dpService.getmUserInfo() != null && dpService.getmUserInfo().szUsername != null){
			accNew = new String(dpService.getmUserInfo().szUsername);
		}
		// show() is overridden so the dialog's views can be found and wired before super.show()
		// displays them.
		Dialog dialog = new CommonDialog(DhAccountSettingActivity.this, false, R.layout.dialog_dhaccount_list, true, true) {

			@Override
			public void show() {
				TextView save = (TextView) findViewById(R.id.dialogaccount_tv_change);
				ListView mLvList = (ListView) findViewById(R.id.dialogaccount_lv_content);
				MyAdapter mAdapter = new MyAdapter(DhAccountSettingActivity.this, R.layout.item_alarm_list);
				mLvList.setAdapter(mAdapter);
				save.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Does nothing when no row is picked or the pick equals the current login,
						// so tapping change on the same account starts no logout/login cycle.
						if(accNew == null || accNew.equals("") || 
								( dpService.getmUserInfo() != null && 
										dpService.getmUserInfo().szUsername != null &&
										accNew.equals(new String(dpService.getmUserInfo().szUsername))) ){
							return;
						}
						// Address and port come from the service's stored account info; the
						// password comes from the matching account entry.
						Login_Info_t lInfo = new Login_Info_t();
						lInfo.szIp = dpService.getDhInfo().getAccountAddr().getBytes();
						lInfo.nPort = dpService.getDhInfo().getAccountPort();
						lInfo.nProtocol = 2;
						// Looks up the picked username. On a match it logs out the current account
						// before logging in with callback type 6. Without a match no login
						// happens, but the dialog still closes.
						for(DhInfoEntity.Account acc : dhInfo.getAccountList()){
							if(acc.getUsername().equals(accNew)){
								dpService.logoutAccount();
								lInfo.szUsername = acc.getUsername().getBytes();
								lInfo.szPassword = acc.getPassword().getBytes();
								showProgressDialog(getString(R.string.dp_is_changing_account));
								dpService.loginDpsdk(lInfo, new DhSdkCallBack(6));
								break;
							}
						}
						dismiss();
					}
				});
				super.show();
			
			}
			
		};
		// Back closes the dialog and consumes the key so the activity behind it is not finished.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean res = false;
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
						res = true;
					}
					return res;
				}
			});
		dialog.show(); 

	}

	/**
	 * 初始化PopUpWindow
	 */
	private void initPopuWindow() {
		getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.item_more_right, null);
		this.rightPopupList = (ListView) layout
				.findViewById(R.id.more_popup_rightlist);
		this.dhPopWindow = new PopupWindow(layout);
		dhPopWindow.setFocusable(true);

		// The order of entries in popList decides the click positions: 0 is add and 1 is modify.
		getPopupData();
		popupAdapter = new SimpleAdapter(this, popList,
				R.layout.item_popupwin_more, new String[] { "itemicon",
						"itemname" }, new int[] { R.id.more_iv_icon,
						 R.id.more_tv_name });

		rightPopupList.setAdapter(popupAdapter);
		rightPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both entries need a successful centrum login, a non-empty address and a service
				// status other than 2. Modify also needs a logged-in user. Each failed check shows
				// a toast and leaves the popup open.
				switch (position) {
				case 0:
					if(ServiceFactory.getCentrumService().getCentrumLoginStatus() != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS){
						ViewInject.toast(getString(R.string.dp_is_network_abnormal));
						return;
					}
					else if(dhInfo == null || (dhInfo.getAccountAddr() == null || dhInfo.getAccountAddr().equals(""))){
						ViewInject.toast(getString(R.string.dp_address_is_null));
						return;
					}
					else if(dpService.getnStatus() == 2){
						ViewInject.toast(getString(R.string.dp_is_cloud_abnormal));
						return;
					}
					Intent intent = new Intent(DhAccountSettingActivity.this, DhAccountAddActivity.class);
					DhAccountSettingActivity.this.startActivityForResult(intent, ACCOUNT_ADD);
					dhPopWindow.dismiss();
					break;
				case 1:
					if(ServiceFactory.getCentrumService().getCentrumLoginStatus() != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS){
						ViewInject.toast(getString(R.string.dp_is_network_abnormal));
						return;
					}
					else if(dhInfo == null || (dhInfo.getAccountAddr() == null || dhInfo.getAccountAddr().equals(""))){
						ViewInject.toast(getString(R.string.dp_address_is_null));
						return;
					}
					else if(dpService.getnStatus() == 2){
						ViewInject.toast(getString(R.string.dp_is_cloud_abnormal));
						return;
					}
					else if(!dpService.isLoginUser()){
						ViewInject.toast(getString(R.string.dhaccountsetting_not_login_alert));
						return;
					}
					Intent intent1 = new Intent(DhAccountSettingActivity.this, DhAccountModifyActivity.class);
					DhAccountSettingActivity.this.startActivityForResult(intent1, ACCOUNT_MODIFY);
					dhPopWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// 设置弹出框宽度长度  
        rightPopupList.measure(0, 0);  
        // Sizes the popup from the measured list. For example, a measured height of 100 gives (100
        // + 20) * 3 = 360.
        dhPopWindow.setWidth(rightPopupList.getMeasuredWidth());  
        dhPopWindow.setHeight((rightPopupList.getMeasuredHeight() + 20) * 3);  
  
        //设置响应返回键所需的环境
        dhPopWindow.setBackgroundDrawable(new BitmapDrawable());  
        // Touches outside the popup dismiss it, working together with the background drawable set
        // just above.
        dhPopWindow.setOutsideTouchable(true);  
	}

	/**
	 * Builds the two popup rows. The map keys must match the from-array passed to the
	 * SimpleAdapter, and both rows use the same icon.
	 */
	private void getPopupData() {
		this.popList = new ArrayList<Map<String, Object>>();
		Map<String, Object> addmap = new HashMap<String, Object>();
		addmap.put("itemicon", R.drawable.topright_add);
		addmap.put("itemname", getString(R.string.add));
		this.popList.add(addmap);
		Map<String, Object> modmap = new HashMap<String, Object>();
		modmap.put("itemicon", R.drawable.topright_add);
		modmap.put("itemname", getString(R.string.modify));
		this.popList.add(modmap);
	}

	/**
	 * 创建Handler
	 * 
	 * @return Handler
	 */
	private Handler createHandler() {
		// Built without an explicit Looper, so it runs on the thread that calls createHandler,
		// which is the UI thread from initWidget.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_GROUPLIST_UPDATELIST:
					this.handleUpdateList();
					break;
				// Updates only when logged in. Status 2 adds the "(异常)" suffix and shows the
				// connection-failed toast; any other status shows the plain username.
				case MSG_STATUS_UPDATE:
					if(mTvAccount != null && dpService.isLoginUser()){
						if(dpService.getnStatus() == 2){
							mTvAccount.setText(new String(dpService.getmUserInfo().szUsername)+"(异常)");
							ViewInject.toast(getString(R.string.dp_cloud_is_connect_failed));
						}
						else{
							mTvAccount.setText(new String(dpService.getmUserInfo().szUsername));
						}
					}
					break;
				default:
					break;

				}
			}

			// Always ends the pull-refresh spinner, then rebuilds the adapter from the service's
			// current root, or clears it when the root is null.
			private void handleUpdateList() {
				root = dpService.getRootNode();

				if (null != mPrLvGroupList) {
					mPrLvGroupList.onPullDownRefreshComplete();
				}

				if (null != root) {
					mGroupListAdapter.clearDate();
					mGroupListAdapter.addNode(root);
					mGroupListAdapter.notifyDataSetChanged();
				} else {
					mGroupListAdapter.clearDate();
					mGroupListAdapter.notifyDataSetChanged();
				}
			}
		};

		return handler;
	}

	/**
	 * Opens live video for one channel, passing its id and name as extras.
	 */
	public void showRealPlayDialog(String channelId, String channelName) {
		Intent intent = new Intent(this, RealPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("channelId", channelId);
		bundle.putString("channelName", channelName);
		intent.putExtras(bundle);
		startActivity(intent);
	}

    /**
     * Nodes of type 3 are channels and open live video. Any other node toggles expand/collapse,
     * and when ExpandOrCollapse returns true the list scrolls back to the top.
     */
    @Override
	public void onItemClick(TreeNode treeNode, boolean isChecked, int position) {
		KJLoger.debug("treeNode.type = " + treeNode.getType());
		if (treeNode.getType() == 3) {
			// 显示实时视频
			String id = treeNode.getChannelInfo().getSzId();
			String name = treeNode.getChannelInfo().getSzName();
			showRealPlayDialog(id, name);
		} else {
			if (mGroupListAdapter.ExpandOrCollapse(position)) {
				mdevList.setSelection(0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts to any result code, so cancelling the add or modify screen still reloads account
		// info and the label.
		if(requestCode == ACCOUNT_ADD || requestCode == ACCOUNT_MODIFY){
			ServiceFactory.getCentrumService().getDhAccount(new DhSdkCallBack(7));
			if(dpService.isLoginUser()){
				mTvAccount.setText(new String(DpsdkService.getInstance().getmUserInfo().szUsername));
				onStatusChange(dpService.getnStatus());
				getGroupList();
			}
			else{
				mTvAccount.setText(getString(R.string.dp_account_is_not_login));
				// When logged out, the list is redrawn from whatever root the service holds, so a
				// null root clears it.
				sendMessageListUpdate();
			}
		}
	}

	/**
	 * 获取grouplist，首先从DpsdkService读取
	 */
	private void getGroupList() {
		// Uses the cached tree when its root has children. Otherwise it asks the service, and
		// callback type 5 posts the redraw on success.
		root = dpService.getRootNode();
		if (root != null && root.getChildren().size() > 0) {
			sendMessageListUpdate();
		} else {
			dpService.getGroupList(new DhSdkCallBack(5));
		}
	}

	/**
	 * 状态改变回调方法
	 */
	@Override
	public void onStatusChange(int status) {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_STATUS_UPDATE;
		msg.sendToTarget();
	}

	/**
	 * 发送更新group列表消息
	 */
	private void sendMessageListUpdate() {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_GROUPLIST_UPDATELIST;
		msg.sendToTarget();
	}

	@Override
	protected void showProgressDialog(String content) {
		// Reuses the inherited dialog field and creates it only the first time.
		if (null == dialog) {
			dialog = new CustomProgressDialog(this,
					R.style.CustomProgressDialog);
		}
		// Auto-closes after 30 * 1000 = 30000 ms, so a request that never answers does not leave
		// the spinner up.
		dialog.setAutoCloseTime(30 * 1000L);
		dialog.setMessage(content);
		// A failing show is logged rather than allowed to crash the callback that asked for it.
		try {
			dialog.show();
		} catch (Exception e) {
			KJLoger.debug("showdialog exception:", e);
		}
	}

	/**
	 * type selects the meaning of a result: 1 first account load, 2 list login, 5 group list, 6
	 * account switch, 7 quiet account reload.
	 */
	private class DhSdkCallBack extends CommonSdkCallBack {
		private int type;

		public DhSdkCallBack(int type) {
			this.type = type;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			switch (this.type) {
			case 1:
				// An unusable result shows a toast and stops there, so the progress dialog is not
				// hidden in this branch.
				if (crEny == null || !(crEny instanceof DhInfoEntity)) {
					ViewInject.toast(getString(R.string.dp_getaccountlist_failed));
                    break;
				}
				hideProgressDialog();
				dhInfo = (DhInfoEntity) crEny;
				dpService.setDhInfo(dhInfo);
				// With accounts and no current login, it starts the list login and shows "not
				// logged in" until callback type 2 reports back.
				if(dhInfo.getAccountNum() > 0){
					//有账号需要登录
					if(!dpService.isLoginUser()){
						showProgressDialog(getString(R.string.dp_is_logining_account));
						dpService.listLoginDpsdk(dhInfo, new DhSdkCallBack(2));
						mTvAccount.setText(getString(R.string.dp_account_is_not_login));
					}
				}
				else{
					// With no accounts, the toast says whether the address or the account list is
					// what is missing.
					if(dhInfo.getAccountAddr() == null || dhInfo.getAccountAddr().equals("")){
						ViewInject.toast(getString(R.string.dp_address_is_null));
					}
					else{
						ViewInject.toast(getString(R.string.dp_account_has_noaccount_alert));
					}
				}

				break;
			case 2:
				// The label is set through the handler, while the pull refresh started here runs
				// onPullDownToRefresh after 500 ms and loads the tree.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mTvAccount.setText(new String(dpService.getmUserInfo().szUsername));
						
					}
				});
				mPrLvGroupList.doPullRefreshing(true, 500L);
				break;
            case 5:
                sendMessageListUpdate();
                hideProgressDialog();
                break;
            case 6:
                // After a switch the spinner changes to the tree-loading message, and the pull
                // refresh reloads the tree for the new account.
                showProgressDialog(getString(R.string.dp_account_get_grouptree));
                mPrLvGroupList.doPullRefreshing(true, 500L);
            	ViewInject.toast(getString(R.string.dp_change_account_success));
                mTvAccount.setText(new String(dpService.getmUserInfo().szUsername));
                break;
            case 7:
            	// Type 7 only replaces the stored account info and shows nothing, so a bad result
            	// is dropped silently.
            	if(crEny == null || !(crEny instanceof DhInfoEntity)){
                    break;
                }
                dhInfo = (DhInfoEntity) crEny;
                dpService.setDhInfo(dhInfo);
                break;
			default:
				break;
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			KJLoger.debug("type = " + this.type + "rc = " + rc.getMsg()+",msg = "+msg);
			switch (this.type) {
			case 1:
				hideProgressDialog();
                // RET_INVALID means the gateway does not support this feature, so the activity
                // closes after the toast.
                if(rc == RetCodeEnum.RET_INVALID){
                    ViewInject.toast(getString(R.string.gwversion_has_not_support));
                    finish();
                    break;
                }
				ViewInject.toast(getString(R.string.dp_getaccountlist_failed));
				break;
			case 2:
				// A null msg skips all feedback. The three service constants get their own toasts.
				// Any other msg is read as "<code>;<name>", so "<code>;alice" with the
				// password-invalid code shows the wrong-password text for alice.
				if(msg != null){
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							hideProgressDialog();
							if(msg.equals(DpsdkService.ACCOUNT_EXHAUST)){
								ViewInject.toast(getString(R.string.dpaccount_is_exhaust));
							}
							else if(msg.equals(DpsdkService.DHADDR_ISNULL)){
								ViewInject.toast(getString(R.string.dp_address_is_null));
							}
							else if(msg.equals(DpsdkService.NOTSET)){
								ViewInject.toast(getString(R.string.dp_account_has_noaccount_alert));
							}
							else {
								try {
									String[] str = msg.split(";");
									// A message without ';' shows no toast, and a code that is not
									// a number goes to the catch and is only logged.
									if(str.length > 1){
										int value = Integer.valueOf(str[0]);
										if(value == DpsdkRetCodeEnum.SERVER_RET_CMS_ERR_PASSWORD_INVALID.getRetCode()){
											ViewInject.toast(String.format(getString(R.string.dp_account_wrong_pwd), str[1]));
										}
										else if(value == DpsdkRetCodeEnum.SERVER_RET_CMS_ERR_NO_USER_NAME.getRetCode() ||
												value == DpsdkRetCodeEnum.SERVER_RET_CMS_ERR_NO_USER_ID.getRetCode()){
											ViewInject.toast(String.format(getString(R.string.dp_account_not_exist), str[1]));
										}
										else if(value == DpsdkRetCodeEnum.DPSDK_RET_NET_CONNECT_FAILED.getRetCode() ||
												value == DpsdkRetCodeEnum.DPSDK_RET_SENDDATA_FAILED.getRetCode()){
											ViewInject.toast(DpsdkRetCodeEnum.DPSDK_RET_NET_CONNECT_FAILED.getErrMsg());
										}
										else {
											ViewInject.toast(getString(R.string.dp_account_login_failed));
										}
									}
								} catch (Exception e) {
									KJLoger.debug("DhAccountSettingActivity[failed]:RequessType="+type+" ," + msg);
								}
							}
						}
					});
				}
				break;
            case 5:
                ViewInject.toast(getString(R.string.grouplist_getgroup_fail));
                hideProgressDialog();
                // Ends the spinner here because no MSG_GROUPLIST_UPDATELIST will follow to do it.
                mPrLvGroupList.onPullDownRefreshComplete();
                break;
            case 6:
                hideProgressDialog();
                // A failed switch leaves the old account logged out, so the tree is redrawn and
                // the label shows not logged in.
                sendMessageListUpdate();
                mTvAccount.setText(getString(R.string.dp_account_is_not_login));
                // Stays -1 when msg is not an integer; the toast text then comes from
                // DpsdkRetCodeEnum.valueOf(-1).
                int value = -1;
                try {
                    value = Integer.valueOf(msg);
					KJLoger.debug("DhAccountSettingActivity[failed]:msg = " + msg);
                } catch (NumberFormatException e) {
					KJLoger.debug("DhAccountSettingActivity[failed]:RequessType="+type+" ," + msg);
                }
                ViewInject.toast(DpsdkRetCodeEnum.valueOf(value).getErrMsg());
                break;
            case 7:
            	ViewInject.toast(rc);
            	break;
			default:
				break;
			}
		}
	}
	/**
	 * Lists accountList with one radio per row, checked only for the row whose username equals
	 * accNew.
	 */
	class MyAdapter extends BaseAdapter{

		private Context context ;
		private int resourceId;
		
		public MyAdapter(Context context, int resource) {
			super();
			this.context = context;
			this.resourceId = resource;
		}

		@Override
		public int getCount() {
			return accountList.size();
		}

		@Override
		public Object getItem(int position) {
			return position<accountList.size() && position >=0 ? accountList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			Holder holder;
			// A new row is inflated only when none is recycled, and the views found are cached in
			// a Holder in the tag.
			if(null == convertView){
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(resourceId, null);
				holder.text = (TextView) convertView.findViewById(R.id.singlelist_tv_name);
				holder.iv =	(RadioButton) convertView.findViewById(R.id.singlelist_cb_btn);

				convertView.setTag(holder);
			}
			else{
				holder = (Holder) convertView.getTag();
			}
			holder.text.setText(accountList.get(position).getUsername());
			holder.iv.setButtonDrawable(R.drawable.alarmsetting_check_style);
			// The radio ignores taps so that the row listener alone changes the selection.
			holder.iv.setClickable(false);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// index is captured per bind, so a recycled view always selects its current
					// position. notifyDataSetChanged then moves the check to this row only.
					accNew = accountList.get(index).getUsername();
					notifyDataSetChanged();
				}
			});
			boolean res = false;
			if(accountList.get(position).getUsername().equals(accNew)){
				res = true;
			}
			holder.iv.setChecked(res);
			return convertView;
		}

	}
	/**
	 * Caches a row's name text and radio for MyAdapter's view recycling.
	 */
	class Holder{
		TextView text;
		RadioButton iv;
	}
}
