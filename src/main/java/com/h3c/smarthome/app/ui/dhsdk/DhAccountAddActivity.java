/*
 * Binds a cloud account by logging the SDK in with the typed name and password and, after that
 * login succeeds, sending the same credentials to the central service. A tap on the confirm button
 * must pass two network checks in widgetClick; then adddpAccount builds the login request. The
 * inner callback class chains the steps by a type code: 3 for the SDK login, then 1 for the
 * upload, whose success closes the screen. A progress dialog covers the whole chain and closes
 * itself after 30 seconds if no callback hides it first.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dh.DpsdkCore.Login_Info_t;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DhAccountEntity;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.business.dpsdk.impl.DpsdkService;
import com.h3c.smarthome.app.common.CommonSdkCallBack;
import com.h3c.smarthome.app.common.CustomProgressDialog;
import com.h3c.smarthome.app.common.EditForBtnWatcher;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.entity.DpsdkRetCodeEnum;
import com.h3c.smarthome.app.ui.AsyncActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 大华-添加云账号界面
 */
public class DhAccountAddActivity extends AsyncActivity {
	
	/**
	 * click = true sends taps on this button to widgetClick.
	 */
	@BindView(click = true, id = R.id.accountadd_btn_ok)
	Button mBtnBinding ;
	@BindView(id = R.id.accountadd_et_username)
	EditText mEtDhAccount;
	@BindView(id = R.id.accountadd_et_userpwd)
	EditText mEtDhPwd ;
	@BindView(id = R.id.accountadd_tb_topbar)
	RelativeLayout mRlTopbar ;				 	// top bar
	
	private final static int ADD_DPACCOUNT = 1 ;
	/**
	 * A SDK service status equal to this value makes widgetClick stop the add with the
	 * cloud-abnormal toast.
	 */
	private final static int NET_DISCONNECT = 2 ; // Network disconnection
	
	/**
	 * Singleton holding SDK state: its login flag, stored user info and configured address are
	 * read here, and the logout and login calls change them.
	 */
	private DpsdkService dpService = DpsdkService.getInstance();
	
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_accountadd);
	}

	private void initTopbar() {
		mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue)) ;
		String Title = getResources().getString(R.string.add_autovt) ;

		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {				
				case R.id.topbar_rl_left:
					DhAccountAddActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
		
		setTopBar(R.id.accountadd_tb_topbar, Title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		
		initTopbar() ;
		
		//set button can click
		mEtDhAccount.addTextChangedListener(new EditForBtnWatcher(2,
				mEtDhAccount,mEtDhPwd,null,
				mBtnBinding));
		// Each field gets a watcher over the same pair, so a change in either field re-evaluates
		// the confirm button against both.
		mEtDhPwd.addTextChangedListener(new EditForBtnWatcher(2,
				mEtDhAccount,mEtDhPwd,null,
				mBtnBinding));
		mEtDhPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		 //限制输入长度
		
		mEtDhAccount.addTextChangedListener(new MaxLengthWatcher(32, false, true,mEtDhAccount));
		mEtDhPwd.addTextChangedListener(new MaxLengthWatcher(64, false, true,mEtDhPwd));
		mBtnBinding.setClickable(false);
	}

	@Override
	public void initData() {
		super.initData();
	}



	@Override
	public void widgetClick(View v) {
	    super.widgetClick(v);
		switch (v.getId()) {
		case R.id.accountadd_btn_ok:
			// The central login is checked first, then the SDK status; the add is attempted only
			// when both checks pass.
			if(ServiceFactory.getCentrumService().getCentrumLoginStatus() != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS){
				ViewInject.toast(getString(R.string.dp_is_network_abnormal));
			}else if(dpService.getnStatus() == NET_DISCONNECT){//云中心异常
				ViewInject.toast(getString(R.string.dp_is_cloud_abnormal));
			}else{
				adddpAccount() ;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * add Dpsdk (大华)dp-account
	 */
	private void adddpAccount() {
		
		String account =  mEtDhAccount.getText().toString() ;
		String pwd = mEtDhPwd.getText().toString() ;
		if(null != account && null != pwd){
			// The address becomes the login IP below, so it must be non-null and non-empty;
			// otherwise nothing is sent.
			if ( dpService.getDhInfo() != null && dpService.getDhInfo().getAccountAddr() != null && !dpService.getDhInfo().getAccountAddr().equals("")) {

				// The stored username is a byte array decoded with the platform default charset. A
				// match while a session is active is rejected without touching that session.
				if (dpService.isLoginUser()
						&& account.equals(new String(dpService.getmUserInfo().szUsername))) {
					// sdk login the same username is not allowed to call the next step
					ViewInject.toast(getString(R.string.dp_account_is_exist));
				}else {
					// sdk has login,sdk login will be logout,login success then upload to cloud,flag save to cloud success.
					if(dpService.isLoginUser()){
						// Any other active session is closed first so that the login below
						// replaces it.
						dpService.logoutAccount();
					}
					showProgressDialog(getString(R.string.dp_is_adding_account));
					Login_Info_t newLinf = new Login_Info_t();
					newLinf.szIp = dpService.getDhInfo().getAccountAddr().getBytes();
					newLinf.nPort = dpService.getDhInfo().getAccountPort();
					newLinf.szUsername = account.getBytes(); 
					newLinf.szPassword = pwd.getBytes();
					newLinf.nProtocol = 2 ;
					// Type 3 marks this as the login step: success continues the chain and failure
					// reports an SDK error code.
					dpService.loginDpsdk(newLinf, new DhSdkAddCallBack(3));
				}
			} else {
				ViewInject.toast(getString(R.string.dp_address_is_null));
				Log.e("DhAccountAddActivity", "getDhAddr is null");
			}
		}else{
			Log.e("DhAccountAddActivity", "account or pwd is null");
		}

	}
	
	@Override
	protected void showProgressDialog(String content) {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this,
					R.style.CustomProgressDialog);
		}
		// Set on every call, so a reused dialog also closes itself after 30000 ms.
		dialog.setAutoCloseTime(30000L);
		dialog.setMessage(content);

		try {
			dialog.show();
		} catch (Exception e) {
			KJLoger.debug("showdialog exception:", e);
		}
	}

	/**
	 * Each instance handles one step chosen by type: 1 is the upload and 3 is the SDK login. Type
	 * 2, used for the group list request, matches no case, so its results are ignored.
	 */
	private class DhSdkAddCallBack extends CommonSdkCallBack {
		
		private int type;
		public DhSdkAddCallBack(int type) {
			this.type = type ;
		}

		@Override
		public void subSuccess(CallResultEntity crEny) {
			
			switch (type) {
			case ADD_DPACCOUNT:{
				hideProgressDialog();
				ViewInject.toast(getString(R.string.dp_account_set_success));
				DhAccountAddActivity.this.finish();
				
				
				break;
			}
			case 3:
				InputMethodManager imm = (InputMethodManager) DhAccountAddActivity.this.getSystemService(
						DhAccountAddActivity.this.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtDhAccount.getWindowToken(), 0);
				dpService.getGroupList(new DhSdkAddCallBack(2));
				
				//send login info to vertual-terminal with command type.
				DhAccountEntity dha = new DhAccountEntity();
				// The fields are read again when the callback runs, so the values sent are
				// whatever the fields hold at that moment.
				dha.setUsername( mEtDhAccount.getText().toString());
				dha.setPassword( mEtDhPwd.getText().toString());
				dha.setCommandType(1);
				// Command type 1 is sent for an add. The result returns as type ADD_DPACCOUNT,
				// whose success hides the dialog and finishes the screen.
				ServiceFactory.getCentrumService().setDhAccount(dha, new DhSdkAddCallBack(ADD_DPACCOUNT));
				
				break;
			default:
				break;
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			KJLoger.debug("type = "+type+"rc = " + rc.getMsg() + ",msg =" + msg);
			
			
			switch (type) {
			case ADD_DPACCOUNT:{
						
				KJLoger.debug("error msg :" + msg);
				ViewInject.toast(getString(R.string.dp_account_set_failed));
				
				break;
				}
			case 3:{//dpsdk登陆失败
				hideProgressDialog();
				// msg is parsed as a numeric SDK return code. A non-numeric msg such as "timeout"
				// leaves -1, which DpsdkRetCodeEnum then looks up like any other code.
				int retCode = -1;
				try {
					retCode = Integer.valueOf(msg);
				} catch (NumberFormatException e) {
					KJLoger.debug("DhAccountAddActivity[failed]:RequessType="+type+" ,"+msg);
				}
				ViewInject.toast(DpsdkRetCodeEnum.valueOf(retCode).getErrMsg());
			
					break;
				}
		
				
			default:
				break;
			}
		}

	}
}
