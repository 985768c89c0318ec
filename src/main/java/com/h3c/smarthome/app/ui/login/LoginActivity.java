/*
 * Drives the phone-number login screen. It fills the form from the last saved user, checks the
 * input and passes the credentials to the SDK user service. The service callback then opens the
 * main screen or the gateway manager, or explains the failure. A stored password is not put back
 * into the field: a fixed placeholder is shown instead and swapped for the stored password on
 * submit. For that to work, the placeholder must match exactly in onResume, the focus listener and
 * remoteLogin. Two intent extras read in initData also change where a successful login goes.
 */
package com.h3c.smarthome.app.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.UserLoginEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.AppUtil;
import com.h3c.smarthome.app.common.CommonDialog;
import com.h3c.smarthome.app.common.EditForBtnWatcher;
import com.h3c.smarthome.app.common.MaxLengthWatcher;
import com.h3c.smarthome.app.common.TopBarVisiEnum;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.data.db.AbsSmartHomeDB;
import com.h3c.smarthome.app.data.entity.UserEntity;
import com.h3c.smarthome.app.data.push.PushMsgDealService;
import com.h3c.smarthome.app.ui.AsyncActivity;
import com.h3c.smarthome.app.ui.MainActivity;
import com.h3c.smarthome.app.ui.route.BindGwThread;
import com.h3c.smarthome.app.ui.route.GwSwitchDeal;
import com.h3c.smarthome.app.ui.setting.GwManagerActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

public class LoginActivity extends AsyncActivity {
	@BindView(id = R.id.login_tb_topbar)
	RelativeLayout mRlTopbar;
	@BindView(id = R.id.login_et_username)
	EditText mEtUsername; // 登录账号
	@BindView(id = R.id.login_et_userpwd)
	EditText mEtUserpwd; // 登录密码
	@BindView(click = true, id = R.id.login_btn_login)
	Button mBtnYes; // 登录按钮
	@BindView(click = true, id = R.id.login_tv_forgetpwd)
	TextView mTvForgetPwd;
	@BindView(click = true, id = R.id.login_tv_skip)
	TextView mTvSkip;
	@BindView(click = true, id = R.id.login_rl_forgetpwd)
	RelativeLayout mRlForgetpwd;
	@BindView(click = true, id = R.id.login_btn_register)
	Button mBtnRegister;

	boolean isLogin = false;
	/**
	 * Holds the last persisted user, or an empty UserEntity when none is stored. remoteLogin reads
	 * its password when the placeholder is submitted, and successRemoteLogin updates or replaces
	 * it.
	 */
	UserEntity lastLoginUser = null;

	AbsSmartHomeDB kgdbAdapter;

	private boolean noBack = false;
	/**
	 * True when the caller sets the isUserMan extra. It hides the skip link and lets a successful
	 * login open MainActivity directly when the hub login also succeeded.
	 */
	private boolean isUserMan = false;   

	@Override
	protected void onResume() {
		// Reloaded on every resume so a user saved elsewhere appears here. The empty fallback
		// keeps later getUserName calls from dereferencing null.
		lastLoginUser = AppUtil.getLastLoginUser();
		if (lastLoginUser == null) {
			lastLoginUser = new UserEntity();
		}
		if (lastLoginUser != null && lastLoginUser.getUserName() != null
				&& !"".equals(lastLoginUser.getUserName())
				&& lastLoginUser.getUserPassword() != null
				&& !"".equals(lastLoginUser.getUserPassword())) {
			// The form is prefilled only when both name and password are stored. The password
			// field gets the placeholder, not the real password.
			mEtUsername.setText(lastLoginUser.getUserName());
			mEtUserpwd.setText(defaultPwd);
		}
		super.onResume();
	}

	@Override
	protected void onStopSelf() {

	}

	@Override
	protected void onResumeself() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_login);
	}

	@Override
	public void initData() {
		super.initData();
		kgdbAdapter = AbsSmartHomeDB.getInstance();
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Without extras, both flags stay false.
		if (b != null) {
			noBack = b.getBoolean("noBack");
			isUserMan = b.getBoolean("isUserMan");
		}
		// LogoActivity's startLogin sends exit=logout. isUserLogout is then read by initWidget to
		// swap the back icon for a logout icon.
		String msg = intent.getStringExtra("exit");
		if (msg != null && msg.equals("logout")) {
			isUserLogout = true;
			//退出程序
        	KJActivityStack.create().finishOthersActivity(LoginActivity.class);
        	// The SDK is initialised again with the push message service, and both callback
        	// outcomes are ignored.
        	SmartHomeManager.initSDK(getApplicationContext(),PushMsgDealService.class, new ISDKCallBack() {	
    			@Override
    			public void success(CallResultEntity crEny) {
    			}
    			
    			@Override
    			public void failed(RetCodeEnum rc,String msg) {
    			} 			
    		});
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mTvForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvForgetPwd.getPaint().setAntiAlias(true);
		mTvSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvSkip.getPaint().setAntiAlias(true);
		// The button starts unclickable and dimmed. Both fields register an EditForBtnWatcher
		// bound to it, so their text changes can enable it again.
		mBtnYes.setClickable(false);
		mBtnYes.setAlpha(0.5f);
		// Usernames are capped at 11 characters while typing; remoteLogin still checks the
		// phone-number format.
		mEtUsername.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		mEtUsername.addTextChangedListener(new EditForBtnWatcher(2,
				mEtUsername, mEtUserpwd, null, mBtnYes));
		// Passwords are capped at 16 characters. The placeholder is 16 characters long, so it fits
		// within this limit.
		mEtUserpwd.addTextChangedListener(new MaxLengthWatcher(16, false, true,
				mEtUserpwd));
		mEtUserpwd.addTextChangedListener(new EditForBtnWatcher(2, mEtUsername,
				mEtUserpwd, null, mBtnYes));
		mEtUserpwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置密码输入框
		// Resets the typeface that the password input type changes.
		mEtUserpwd.setTypeface(Typeface.DEFAULT);
		mEtUserpwd.setTransformationMethod(new PasswordTransformationMethod());

		// Focusing the password field clears it only while it still holds the placeholder, so the
		// user types a fresh password. A password the user typed is left as it is.
		mEtUserpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus
						&& defaultPwd.equals(mEtUserpwd.getText().toString())) {
					mEtUserpwd.setText(null);
				}

			}
		});
		if (isUserMan) {   //个人用户时，不允许跳过登录
			mTvSkip.setVisibility(View.GONE);
		}
		String title = "";
		ImageView mIvLeft = (ImageView) mRlTopbar
				.findViewById(R.id.topbar_iv_left);
		mIvLeft.setImageResource(R.drawable.back_black);
		if (isUserLogout){
			mIvLeft.setImageResource(R.drawable.logout);
			RelativeLayout.LayoutParams ivLeftp = new RelativeLayout.LayoutParams(
					(int)this.getResources().getDimension(R.dimen.length_16),(int)this.getResources().getDimension(R.dimen.length_16));
			// -1 is RelativeLayout.TRUE, which centres the resized logout icon vertically.
			ivLeftp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			mIvLeft.setLayoutParams(ivLeftp);
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Only the top bar's left area is handled, and it closes this screen.
				case R.id.topbar_rl_left:
					finish();
					break;
				default:
					break;
				}
			}
		};
		setTopBar(R.id.login_tb_topbar, title, listener,
				TopBarVisiEnum.ONLY_LEFT_IV_VISIBILITY);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv_skip: // 跳过登录
			// Skipping calls startGwMgr(false), which first retries a background login with the
			// stored user.
			startGwMgr(false);
			break;
		case R.id.login_tv_forgetpwd:
			forgetPwd();
			break;
		case R.id.login_btn_login:
			remoteLogin(); // 远程登录
			break;
		case R.id.login_btn_register: // 注册
			regUser();
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}

	
	
	/**
	 * Runs only from the userLogin success callback. After clearing both gateway lists, it keeps
	 * the entity and refreshes its password when the same name logs in again. A different name
	 * replaces the entity: with last user A and login as B, a new entity holding B's name and
	 * password is created.
	 */
	private void successRemoteLogin() {
		// 清空
		GwSwitchDeal.onLineGwList.clear();
		GwSwitchDeal.offLineGwList.clear();
		if (userName != null && !"".equals(userName)
				&& userName.equals(lastLoginUser.getUserName())) {
			lastLoginUser.setUserPassword(passWord);
		} else {
			// 切换用户，与上一次登录的用户不一致
			lastLoginUser = new UserEntity();
			lastLoginUser.setUserName(userName);
			lastLoginUser.setUserPassword(passWord);
		}
		// A successful login with the isUserMan flag and a successful hub login fetches the bound
		// gateway and opens MainActivity's home. Every other success goes through the gateway
		// manager.
		if(isUserMan&&(
				 ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS)){
			//成功登录之后取一次绑定网关
			BindGwThread.handBindGw();
			Intent intent = new Intent();
			MainActivity.isToHome = true;
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}else{
			startGwMgr(true);
		}
	}

	private String userName = "";
	private String passWord = "";
	/**
	 * Stands in for a stored password. Submitting this exact text is read as "use the stored
	 * password".
	 */
	private final String defaultPwd = "~!@#$%^&*()_+$%$";
	private boolean isUserLogout = false ;

	/**
	 * Copies the form into userName and passWord, which successRemoteLogin later stores. A
	 * username that is not a phone number gets a toast. Otherwise the SDK login runs
	 * asynchronously behind a progress dialog.
	 */
	private void remoteLogin() {
		userName = mEtUsername.getText().toString();
		passWord = mEtUserpwd.getText().toString();
		if (!AppUtil.isPhoneNum(userName)) {
			ViewInject.toast(getString(R.string.msg_pn_format_wrong));
		} else {
			// The placeholder means the password was not retyped, so the stored one is sent
			// instead.
			if (defaultPwd.equals(passWord)) {
				passWord = lastLoginUser.getUserPassword();
			}
			// 清空
			GwSwitchDeal.onLineGwList.clear();
			GwSwitchDeal.offLineGwList.clear();

			KJLoger.debug("LoginActivity[remoteLogin]：userName=" + userName);
			showProgressDialog(getString(R.string.msg_logining));
			ServiceFactory.getUserService().userLogin(userName, passWord,
					new ISDKCallBack() {
						@Override
						public void success(CallResultEntity crEny) {
							// Callbacks that arrive while the screen is finishing are dropped, so
							// the dialog and navigation are left alone.
							if (LoginActivity.this == null
									|| LoginActivity.this.isFinishing()) {
								return;
							}
							hideProgressDialog();
							successRemoteLogin();
						}

						@Override
						public void failed(RetCodeEnum rc, String msg) {
							if (LoginActivity.this == null
									|| LoginActivity.this.isFinishing()) {
								return;
							}
							hideProgressDialog();
							// A generic failure or a timeout offers a local LAN login instead of
							// showing an error toast.
							if (rc.getRetCode() == RetCodeEnum.RET_FAILED
									.getRetCode()
									|| rc.getRetCode() == RetCodeEnum.RET_TIME_OUT
											.getRetCode()) {
								showLocalLoginAlert();
							} else {
								// 用户输入密码错误达5次及以上的提示
								if (msg != null && !"".equals(msg)) {
									UserLoginEntity ulEnty = null;
									try {
										ulEnty = GsonUtil.getInstance()
												.fromJson(msg,
														UserLoginEntity.class);
									} catch (Exception e) {
									}
									if (ulEnty != null) {
										int errNum = ulEnty.getPwdErrNum();
										// Counts 0–4 show the return code, with RET_USER_NOT_EXIST
										// shown as RET_LOGIN_FAILED. Counts 5–9 show the tries
										// left, so errNum 7 shows 3. A count of 10 or more shows
										// the locked-out message.
										if (errNum < 5) {
											if (rc.getRetCode() == RetCodeEnum.RET_USER_NOT_EXIST
													.getRetCode()) {
												ViewInject
														.toast(RetCodeEnum.RET_LOGIN_FAILED);
											} else {
												ViewInject.toast(rc);
											}
										} else if (errNum < 10) {
											// 输入错误次数超过5次后，还有剩余机会登录的提示
											ViewInject
													.toast(String
															.format(getString(R.string.user_login_remain_time),
																	(10 - errNum)
																			+ ""));
										} else {
											// 用户输入错误的次数已达10次以上;表示用户输入已被限制;
											ViewInject
													.toast(getString(R.string.user_login_failed_out));
										}
									} else {
										ViewInject.toast(rc.getRetCode() == RetCodeEnum.RET_USER_NOT_EXIST
												.getRetCode() ? RetCodeEnum.RET_LOGIN_FAILED : rc);
									}
								} else {
									ViewInject.toast(rc.getRetCode() == RetCodeEnum.RET_USER_NOT_EXIST
											.getRetCode() ? RetCodeEnum.RET_LOGIN_FAILED : rc);
								}
							}
						}
					});
		}
	}

	private void regUser() {
		showActivity(this, RegisterActivity.class);
	}

	private void forgetPwd() {
		showActivity(this, ForgetPwdActivity.class);
	}

	// 通过本地登录按钮处理本地局域网登录
	private void showLocalLoginAlert() {
		// The anonymous dialog fills in its texts and wires its buttons inside show() before
		// calling super.show(). "Local login" opens the gateway manager as a skip; cancel only
		// closes the dialog.
		Dialog dialog = new CommonDialog(LoginActivity.this, false,
				R.layout.dialog_alert_noinput, true, true) {
			@Override
			public void show() {
				Button local = (Button) findViewById(R.id.alert_noinput_btn_yes);
				Button cancel = (Button) findViewById(R.id.alert_noinput_btn_cancel);
				TextView mTvContent = (TextView) findViewById(R.id.alert_noinput_tv_content);
				local.setText(context.getResources().getString(
						R.string.local_login));
				cancel.setText(context.getResources()
						.getString(R.string.cancel));
				mTvContent.setText(context.getResources().getString(
						R.string.msg_gateway_local_login));
				local.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startGwMgr(false);
						dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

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

	/**
	 * With false, as on skip or local login, it first sends a background login for the persisted
	 * user and ignores the result. It does this only when the user's name and password are both
	 * non-null. In both cases it resets the current gateway to an empty entity before opening
	 * GwManagerActivity.
	 */
	private void startGwMgr(boolean isRetLoginSuccess) {
		if (!isRetLoginSuccess) {// 仅是跳过登录时
			// 中枢断开链接，再次登录;
			UserEntity ue = AppUtil.getLastLoginUser();
			if (ue != null && ue.getUserName() != null
					&& ue.getUserPassword() != null) {
				ServiceFactory.getUserService().userLogin(ue.getUserName(),
						ue.getUserPassword(), new ISDKCallBack() {

							@Override
							public void success(CallResultEntity crEny) {
							}

							@Override
							public void failed(RetCodeEnum rc, String msg) {
							}
						});
			}
		}
		AbsSmartHomeHttp.curGwInfo = new GatewayEntity();
		showActivity(this, GwManagerActivity.class);
	}

}
