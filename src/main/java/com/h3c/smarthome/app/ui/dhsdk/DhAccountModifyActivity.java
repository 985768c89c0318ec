/*
 * Changes the password of the account currently logged into the SDK, then passes the new password
 * to the central service. The username is read from the SDK's stored user info and shown
 * read-only. Each of the two masked password fields has a tap area that switches it to plain
 * display. A tap on modify must pass the same network checks as the add screen; then changeUserPwd
 * validates the input and asks the SDK to change the password. The inner callback class chains the
 * steps by type code, 2 for the SDK change and then 1 for the upload, and the old and new
 * passwords are kept in fields so the later callbacks can read them.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
 * 大华-修改AutoVt-账号界面
 */
public class DhAccountModifyActivity extends AsyncActivity {
	
	@BindView(click = true, id = R.id.accountmodify_btn_modify)
	Button mBtnModify ;
	@BindView(id = R.id.accountmodify_et_username_new)
	EditText mEtDhAccountMod;
	/**
	 * click = true sends taps on each password field to widgetClick, which makes the cursor
	 * visible again after a visibility toggle has hidden it.
	 */
	@BindView(click = true, id = R.id.accountmodify_et_userpwd_new)
	EditText mEtDhPwdNew ;
	@BindView(click = true, id = R.id.accountmodify_et_userpwd_old)
	EditText mEtDhPwdOld ;
	@BindView(click = true, id = R.id.accountmodify_rl_newpwdvi)
	RelativeLayout mRlNewPwdvi ;
	@BindView(click = true, id = R.id.accountmodify_rl_oldpwdvi)
	RelativeLayout mRlOldPwdvi ;
	@BindView(id = R.id.accountmodify_iv_newpwdvi)
	ImageView mIvNewPwdvi ;
	@BindView(id = R.id.accountmodify_iv_oldpwdvi)
	ImageView mIvOldPwdvi ;
	@BindView(id = R.id.accountmodify_tb_topbar)
	RelativeLayout mRlTopbar ;				 	// top bar
	
	private final static int MODIFY_DPACCOUNT = 2 ;
	/**
	 * A SDK service status equal to this value makes widgetClick stop the change with the
	 * cloud-abnormal toast.
	 */
	private final static int NET_DISCONNECT = 2 ; // Network disconnection
	
	/**
	 * Set in changeUserPwd and read later by the callbacks, so these fields must hold the
	 * submitted values until the chain ends.
	 */
	private String pwdOld ;
	private String pwdNew ;
	/**
	 * Visibility flags for the new and old password fields: 0 means masked and 1 means shown as
	 * plain text.
	 */
	private int PWD_NEW_TAG = 0 ;
	private int PWD_OLD_TAG = 0 ;
	private DpsdkService dpService = DpsdkService.getInstance();
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_accountmodify);
	}

	private void initTopbar() {
		mRlTopbar.setBackgroundColor(getResources().getColor(R.color.color_main_top_blue)) ;
		String title = getResources().getString(R.string.modify_autovt) ;

		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {				
				case R.id.topbar_rl_left:
					DhAccountModifyActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
		
		setTopBar(R.id.accountmodify_tb_topbar, title, listener, TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		
		initTopbar() ;
		// The stored username bytes are decoded with the platform default charset. The field is
		// disabled because only the password changes on this screen.
		mEtDhAccountMod.setText(new String (dpService.getmUserInfo().szUsername));
		mEtDhAccountMod.setEnabled(false);
		//set button can click
		mEtDhPwdOld.addTextChangedListener(new EditForBtnWatcher(2,
				mEtDhPwdOld,mEtDhPwdNew,null,
				mBtnModify));
		// Both password fields share watchers over the same pair, so a change in either one
		// re-evaluates the modify button against both.
		mEtDhPwdNew.addTextChangedListener(new EditForBtnWatcher(2,
				mEtDhPwdOld,mEtDhPwdNew,null,
				mBtnModify));
		mEtDhPwdOld.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtDhPwdNew.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		//限制输入长度
		mEtDhPwdOld.addTextChangedListener(new MaxLengthWatcher(64, false, true,mEtDhPwdOld));
		mEtDhPwdNew.addTextChangedListener(new MaxLengthWatcher(64, false, true,mEtDhPwdNew));
		mBtnModify.setClickable(false);
	}



	@Override
	public void widgetClick(View v) {
	    super.widgetClick(v);
		switch (v.getId()) {
		case R.id.accountmodify_et_userpwd_old:
			/** cursor position **/
			mEtDhPwdOld.setSelection(mEtDhPwdOld.getSelectionStart());
			mEtDhPwdOld.setCursorVisible(true);
			break;
		case R.id.accountmodify_rl_oldpwdvi:
			pwdOldVisibility(mIvOldPwdvi,mEtDhPwdOld);
			break;
		case R.id.accountmodify_et_userpwd_new:
			/** cursor position **/
			mEtDhPwdNew.setSelection(mEtDhPwdNew.getSelectionStart());
			mEtDhPwdNew.setCursorVisible(true);
			break;
		case R.id.accountmodify_rl_newpwdvi:
			pwdNewVisibility(mIvNewPwdvi,mEtDhPwdNew);
			break;
		case R.id.accountmodify_btn_modify:
			if(ServiceFactory.getCentrumService().getCentrumLoginStatus() != CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS){
				ViewInject.toast(getString(R.string.dp_is_network_abnormal));
			}else if(dpService.getnStatus() == NET_DISCONNECT){//云中心异常
				ViewInject.toast(getString(R.string.dp_is_cloud_abnormal));
			}else{
				changeUserPwd() ;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * new passwd visibility modification
	 * @param pwdvi 			 	「visibility」
	 * @param userpwd 	       「user password」
	 */
	private void pwdNewVisibility(ImageView pwdvi, EditText userpwd) {

		// The flag flips on each tap. With flag 0, a tap shows the text with the visible icon and
		// sets the flag to 1; the next tap masks the text again and sets it back to 0.
		if ( PWD_NEW_TAG == 0) {
			pwdvi.setImageResource(R.drawable.pwd_visibility);
			userpwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			PWD_NEW_TAG = 1 ;
		} else {
			pwdvi.setImageResource(R.drawable.pwd_invisibility);
			userpwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			PWD_NEW_TAG = 0 ;
		}
		// The cursor is hidden after every toggle; a tap on the field shows it again.
		userpwd.setCursorVisible(false);
	}

	/**
	 * old passwd visibility modification
	 * @param pwdvi 			 	「visibility」
	 * @param userpwd 	       「user password」
	 */
	private void pwdOldVisibility(ImageView pwdvi, EditText userpwd) {

		if ( PWD_OLD_TAG == 0) {
			pwdvi.setImageResource(R.drawable.pwd_visibility);
			userpwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			PWD_OLD_TAG = 1 ;
		} else {
				pwdvi.setImageResource(R.drawable.pwd_invisibility);
			userpwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			PWD_OLD_TAG = 0 ;
		}
		userpwd.setCursorVisible(false);
	}
	
	private void changeUserPwd() {
		
			
			 // A handle of 0 means there is no SDK session, so there is no account to change.
			 if ( dpService.getDpsdkHandle() == 0) {
					ViewInject.toast(getString(R.string.dpaccount_not_login_alert));
				}else {
					
					  pwdOld = mEtDhPwdOld.getText().toString() ;
					  pwdNew = mEtDhPwdNew.getText().toString() ;
					  // The checks run in order: the old password must be present, then the new
					  // one, then the two must differ. Only input that passes all three reaches
					  // the SDK.
					  if (pwdOld == null || pwdOld.equals("")) {
						ViewInject.toast(getString(R.string.dpaccount_input_old_pwd));
						
					} else if (pwdNew == null || pwdNew.equals("") ) {
						ViewInject.toast(getString(R.string.dpaccount_input_new_pwd));
					} else if (pwdOld.equals(pwdNew) ) {
						ViewInject.toast(getString(R.string.dpaccount_oldpwd_equals_newpwd));
					} else {
						showProgressDialog(getString(R.string.dp_is_updating_password));
						// The new password comes first in the argument list. Type 2 makes success
						// continue to the upload and makes failure report an SDK error.
						dpService.changeUserPassword(
								pwdNew, pwdOld,new DhSdkModifyCallBack(2));
					}
				}
	}
	
	@Override
	protected void showProgressDialog(String content) {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this,
					R.style.CustomProgressDialog);
		}
		dialog.setAutoCloseTime(30000L);
		dialog.setMessage(content);

		try {
			dialog.show();
		} catch (Exception e) {
			KJLoger.debug("showdialog exception:", e);
		}
	}

	/**
	 * Each instance handles one step chosen by type: 2 for the SDK password change and 1 for the
	 * upload to the central service.
	 */
	private class DhSdkModifyCallBack extends CommonSdkCallBack {
		
		private int type;
		public DhSdkModifyCallBack(int type) {
			this.type = type ;
		}
	
		
		@Override
		public void subSuccess(CallResultEntity crEny) {
			
			switch (type) {
		
			case 1:
				hideProgressDialog();
				ViewInject.toast(getString(R.string.dp_account_modify_success));
				DhAccountModifyActivity.this.finish();
				break;
			case 2:
				
				DhAccountEntity dha = new DhAccountEntity();
				 dha.setUsername( new String (dpService.getmUserInfo().szUsername));
				 dha.setPassword( pwdNew);
				 // Command type 2 is sent for a change, against 1 in the add screen. The result
				 // returns as type 1, whose success hides the dialog and closes the screen.
				 dha.setCommandType(2);
				 ServiceFactory.getCentrumService().setDhAccount(dha, new DhSdkModifyCallBack(1));
				
				
				break;

			default:
				break;
			}
		}

		@Override
		public void subFailed(RetCodeEnum rc, String msg) {
			KJLoger.debug("type = "+type+"rc = " + rc.getMsg());
			
			switch (type) {
		
			case 1:{
				KJLoger.debug("error msg :" + msg);
				hideProgressDialog();
				ViewInject.toast(getString(R.string.dp_account_modify_save_to_mc));
				
				//upload to vertual-terminal failed,save new passwd into dpsdk manually
				dpService.changeUserPassword(pwdNew, pwdOld, null);
				break;
				
				}
			case 2:{//change passwd is failed
				hideProgressDialog();
				// A non-numeric msg leaves ret at -1, which is then compared like any other code.
				// Only the invalid-password code gets the wrong-old-password message; every other
				// failure gets the general one.
				int ret = -1;
				try {
					ret = Integer.valueOf(msg);
				} catch (NumberFormatException e) {
					KJLoger.debug("DhAccountAddActivity[failed]:RequessType="+type+" ,"+msg);
				}
			
				if(ret == DpsdkRetCodeEnum.SERVER_RET_CMS_ERR_PASSWORD_INVALID.getRetCode()){//password is not right
					ViewInject.toast(getString(R.string.dpaccount_old_pwd_wrong));
				}else{
					ViewInject.toast(getString(R.string.dpaccount_change_pwd_error));
				}
		
					break;
				}
		
				
			default:
				break;
			}
		}

	}
}
