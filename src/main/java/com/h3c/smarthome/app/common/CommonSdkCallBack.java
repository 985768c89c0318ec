/*
 * Wraps an SDK callback so that results reach the subclass's subSuccess and subFailed only while
 * the activity that created it is still alive, or always when no activity was given. For certain
 * failure codes, failed first opens a recovery dialog on that activity. Three dialogs cover a
 * wrong gateway control password, a gateway needing factory setup, and a user login that needs the
 * user password again. The password dialogs start a new SDK login with a nested callback. Static
 * flags shared by every instance keep each kind of dialog from being opened twice while one is
 * already up.
 */
package com.h3c.smarthome.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.service.UserLoginEnum;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.ui.MainActivity;

public abstract class CommonSdkCallBack implements ISDKCallBack
{
	protected Activity dependentAty;
	/**
	 * Becomes true only through the one-argument constructor. The nested callbacks built inside
	 * the dialogs use the no-argument form, so they never open dialogs themselves and always
	 * forward their results.
	 */
	private boolean hasAty = false;

	/**
	 * These flags are static, so every callback instance sees the same value. Each is set true
	 * when its dialog shows or regains window focus, and false on dismiss, focus loss, or an
	 * exception while building the dialog. A burst of identical failures therefore opens one
	 * dialog, but a dialog that has lost focus no longer blocks a second one of its kind.
	 */
	public static boolean centrumLoginExceptionDialogIsShowing = false;
	public static boolean userLoginExceptionDialogIsShowing = false;
	public static boolean centrumFactoryDialogIsShowing = false;


	public CommonSdkCallBack()
	{
	}

	public CommonSdkCallBack(Activity depentAty)
	{
		dependentAty = depentAty;
		hasAty = true;
	}

	@Override
	public void success(CallResultEntity crEny)
	{
		// A successful result is dropped silently if the attached activity has finished.
		if (isCanContinue())
		{
			subSuccess(crEny);
		}
	}

	public abstract void subSuccess(CallResultEntity crEny);

	@Override
	public void failed(RetCodeEnum rc, String msg)
	{
		// Recovery dialogs need a live activity to attach to, so the whole return-code dispatch is
		// skipped for callbacks built without one.
		if (hasAty && dependentAty != null && !dependentAty.isFinishing())
		{
			if( rc == RetCodeEnum.RET_CTRLPASSWORD_ERR )
			{
			 	if(!centrumLoginExceptionDialogIsShowing)
			 	{
			 		ViewInject.toast(dependentAty.getString(R.string.commonsdkcb_gwpwd_mod));
					optCtrlpwdFailed();
			 	}
			}
			else if( rc == RetCodeEnum.RET_FACTORY_CONFIG )
			{
			 	if(!centrumFactoryDialogIsShowing)
			 	{
					showFactoryDialog(false);
			 	}
			}
			else if( rc == RetCodeEnum.RET_FACTORY_CONFIG_LOCAL )
			{
			 	if(!centrumFactoryDialogIsShowing)
			 	{
					showFactoryDialog(true);
			 	}
			}
			else if( rc == RetCodeEnum.RET_LOGIN_FAILED || rc == RetCodeEnum.RET_PWD_ERROR  )
			{
				// The name comes from the remote HTTP layer first, then falls back to the last
				// logged-in user. With neither available, no dialog opens, because the dialog
				// needs a name to log in with.
				String userName = RemoteModeHttp.userName;
				if( userName == null || "".equals(userName) )
				{
					userName = AppUtil.getLastLoginUser().getUserName();
				}

			 	if(!userLoginExceptionDialogIsShowing && userName != null && !"".equals(userName) )
			 	{
			 		ViewInject.toast(dependentAty.getString(R.string.commonsdkcb_userpwd_mod));
					showUserPwdDialog(userName);
			 	}
			}
			else if( rc == RetCodeEnum.RET_USER_NOT_SUCCESS )
			{
				// This code prompts only when the user session is in the exception state while the
				// gateway login itself still succeeded. Any other combination goes straight to
				// subFailed.
				boolean userLoginExcep = ServiceFactory.getUserService().getUserLoginStatus()==UserLoginEnum.USER_LOGIN_EXCEPTION;
				boolean centrumLoginSuccess = ServiceFactory.getCentrumService().getCentrumLoginStatus()== CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS;
				if( userLoginExcep &&  centrumLoginSuccess )
				{
					String userName = RemoteModeHttp.userName;
					if( userName == null || "".equals(userName) )
					{
						userName = AppUtil.getLastLoginUser().getUserName();
					}

					if(!userLoginExceptionDialogIsShowing && userName != null && !"".equals(userName) )
					{
						ViewInject.toast(dependentAty.getString(R.string.commonsdkcb_userlogin_failed));
						showUserPwdDialog(userName);
					}
				}
			}
		}
		// The subclass hears about every failure, whether or not a dialog was shown above.
		if (isCanContinue())
		{
			subFailed(rc, msg);
		}
	}

	public abstract void subFailed(RetCodeEnum rc, String msg);

	/**
	 * Returns true when there is no activity, or when the activity exists and is not finishing. A
	 * callback built with an activity that has since finished returns false.
	 */
	private boolean isCanContinue()
	{
		return (!hasAty || (dependentAty != null && !dependentAty.isFinishing()));
	}

	/**
	 * 网关登录密码错误，重新输入网关密码
	 */
	private void optCtrlpwdFailed()
	{
		try
		{
			// The name and LAN IP are read before the dialog exists. They are written back into
			// curGwInfo after a successful login, together with the new password.
			final String gwName = AbsSmartHomeHttp.curGwInfo.getGwName();
			final String gwIp = AbsSmartHomeHttp.curGwInfo.getGwLanIp();
			// If reading curGwInfo or building the dialog throws, the catch below clears the flag
			// so a later failure can prompt again.
			CommonDialog dialog = new CommonDialog(dependentAty, false,R.layout.dialog_alert_inputgwpwd, true, true)
			{
				@Override
				public void show()
				{
					centrumLoginExceptionDialogIsShowing = true;

					Button yesBtn = (Button) this.findViewById(R.id.inputgwpwd_btn_yes);
					Button cancelBtn = (Button) this.findViewById(R.id.inputgwpwd_btn_cancel);
					
					TextView nameTitle = (TextView) this.findViewById(R.id.inputgwpwd_tv_gwnametitle);
					nameTitle.setText(context.getString(R.string.gw_name));

					TextView gwNameView = (TextView) this.findViewById(R.id.inputgwpwd_tv_gwname);
					gwNameView.setText(gwName);

					TextView title = (TextView) this.findViewById(R.id.inputgwpwd_tv_title);
					title.setText(context.getString(R.string.ctrl_pwd));

					final EditText ctrlPwd= (EditText) this.findViewById(R.id.inputgwpwd_et_ctrlpwd);
					ctrlPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ctrlPwd.addTextChangedListener(new MaxLengthWatcher(31,false,true,ctrlPwd));
					
					yesBtn.setOnClickListener( new View.OnClickListener()
					{
						public void onClick(View v)
						{
							if( ctrlPwd.getText().toString().equals("") || ctrlPwd.getText().toString() == null)
							{
								ViewInject.toast(context.getString(R.string.msg_diag_input_ctrl_pw));
								return;
							}

							final String pwdString = ctrlPwd.getText().toString();

							String ip = "";
							// The LAN IP is passed only in local control mode. In any other mode
							// the login gets an empty IP string.
							if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION) {
								ip = AbsSmartHomeHttp.curGwInfo.getGwLanIp();
							}

							// This callback has no activity, so a repeated password error here
							// only toasts the code and does not reopen this dialog.
							ServiceFactory.getCentrumService().centrumLogin(AbsSmartHomeHttp.curGwInfo.getGwSn(), pwdString, ip, new CommonSdkCallBack()
							{
								@Override
								public void subSuccess(final CallResultEntity crEny)
								{
									//保存网关密码
									AbsSmartHomeHttp.curGwInfo.setCtrlPassword(pwdString);
									AbsSmartHomeHttp.curGwInfo.setGwName(gwName);
									AbsSmartHomeHttp.curGwInfo.setGwLanIp(gwIp);
									// The updated gateway record is saved through AppUtil only
									// after the gateway accepts the password.
									AppUtil.updateGwInfo(AbsSmartHomeHttp.curGwInfo);
								}

								@Override
								public void subFailed(RetCodeEnum rc, String msg)
								{
									ViewInject.toast(rc);
								}
							});

							// The dialog closes as soon as the login request is issued, without
							// waiting for its result.
							dismiss();
						}
					});
					cancelBtn.setOnClickListener( new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dismiss();
						}
					});	

					// super.show runs only after the views are filled and the listeners are set.
					super.show();
				}
				@Override
				public void dismiss()
				{
					centrumLoginExceptionDialogIsShowing = false;
					super.dismiss();
				}
				// Focus changes toggle the shared flag. When another window covers this dialog,
				// failed may open the same prompt again.
				public void onWindowFocusChanged(boolean hasFocus)
				{
					if (hasFocus)
					{
						centrumLoginExceptionDialogIsShowing = true;
					} else
					{
						centrumLoginExceptionDialogIsShowing = false;
					}
					super.onWindowFocusChanged(hasFocus);
				}
			};
			dialog.show();
		} catch (Exception e)
		{
			centrumLoginExceptionDialogIsShowing = false;
		}
	}
	private void showFactoryDialog(final boolean isLocal)
	{
		try
		{
			Dialog dialog = new CommonDialog(dependentAty, false,R.layout.dialog_alert_noinput, true, false)
			{
				@Override
				public void show()
				{
					centrumFactoryDialogIsShowing = true;

					Button yesBtn = (Button) this.findViewById(R.id.alert_noinput_btn_yes);
					Button cancelBtn = (Button) this.findViewById(R.id.alert_noinput_btn_cancel);

					TextView textView = (TextView) this.findViewById(R.id.alert_noinput_tv_content);
					// The local variant, from RET_FACTORY_CONFIG_LOCAL, offers to open the
					// gateway's web page. The remote variant only informs the user and hides
					// Cancel, leaving the Yes button as the one way out.
					if (isLocal) {
						textView.setText(context.getString(R.string.gwfactory_please_set));
					} else {
						textView.setText(context.getString(R.string.gwfactory_please_set_remote));
						cancelBtn.setVisibility(View.GONE);
					}

					yesBtn.setOnClickListener( new View.OnClickListener()
					{
						public void onClick(View v)
						{
							if (isLocal) {
								try {
									String ssid = "http://"+AbsSmartHomeHttp.curGwInfo.getGwLanIp();
									// 创建一个URI ，对象
									Uri uri = Uri.parse(ssid);
									// 构造Intent 指定action为VIEW
									Intent intent =new Intent(Intent.ACTION_VIEW, uri);
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							dismiss();
						}
					});
					cancelBtn.setOnClickListener( new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dismiss();
						}
					});	

					super.show();
				}
				@Override
				public void dismiss()
				{
					centrumFactoryDialogIsShowing = false;
					super.dismiss();
				}
				public void onWindowFocusChanged(boolean hasFocus)
				{
					if (hasFocus)
					{
						centrumFactoryDialogIsShowing = true;
					} else
					{
						centrumFactoryDialogIsShowing = false;
					}
					super.onWindowFocusChanged(hasFocus);
				}
			};
			dialog.show();
		} catch (Exception e)
		{
			centrumFactoryDialogIsShowing = false;
		}
	}


	private void showUserPwdDialog(final String userName)
	{
		try
		{

			// These values are captured so they can be restored into curGwInfo after the resumed
			// remote login succeeds.
			final String gwName = AbsSmartHomeHttp.curGwInfo.getGwName();
			final String gwIp = AbsSmartHomeHttp.curGwInfo.getGwLanIp();

			Dialog dialog = new CommonDialog(dependentAty, false,R.layout.dialog_alert_inputgwpwd, false, false)
			{
				@Override
				public void show()
				{
					userLoginExceptionDialogIsShowing = true;

					Button yesBtn = (Button) this.findViewById(R.id.inputgwpwd_btn_yes);
					Button cancelBtn = (Button) this.findViewById(R.id.inputgwpwd_btn_cancel);
					
					TextView nameTitle = (TextView) this.findViewById(R.id.inputgwpwd_tv_gwnametitle);
					// This dialog reuses the gateway-password layout, relabelling its name and
					// title fields for a user name and user password.
					nameTitle.setText(context.getString(R.string.username));

					TextView gwNameView = (TextView) this.findViewById(R.id.inputgwpwd_tv_gwname);
					gwNameView.setText(userName);

					TextView title = (TextView) this.findViewById(R.id.inputgwpwd_tv_title);
					title.setText(context.getString(R.string.userpwd));

					final EditText ctrlPwd= (EditText) this.findViewById(R.id.inputgwpwd_et_ctrlpwd);
					ctrlPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ctrlPwd.addTextChangedListener(new MaxLengthWatcher(16,false,true,ctrlPwd));
					
					yesBtn.setOnClickListener( new View.OnClickListener()
					{
						public void onClick(View v)
						{
							if( ctrlPwd.getText().toString().equals("") || ctrlPwd.getText().toString() == null)
							{
								ViewInject.toast(context.getString(R.string.msg_pwd_empry));
								return;
							}
							String pwdString = ctrlPwd.getText().toString();
							// This logs in with the name shown in the dialog, which may have come
							// from the last login user.
							ServiceFactory.getUserService().userLogin(userName, pwdString, new CommonSdkCallBack()
							{
								@Override
								public void subSuccess(CallResultEntity crEny)
								{
									//验证是否当前为远程模式
									boolean isRemote = ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE;
									// In local mode, nothing follows a successful user login. Only
									// remote mode resumes the SDK session.
									if( isRemote )
									{
										SmartHomeManager.resumeLogin(new CommonSdkCallBack()
										{
											@Override
											public void subSuccess(CallResultEntity crEny)
											{
												AbsSmartHomeHttp.curGwInfo.setGwName(gwName);
												AbsSmartHomeHttp.curGwInfo.setGwLanIp(gwIp);
												// The gateway name and IP are restored first, and
												// then MainActivity is notified with code 0.
												MainActivity.loginException(0);
											}

											// A failure of the resumed login is ignored, with no
											// toast and no retry.
											@Override
											public void subFailed(RetCodeEnum rc, String msg)
											{

											}
										});
									}
								}

								@Override
								public void subFailed(RetCodeEnum rc, String msg)
								{
									ViewInject.toast(rc);
								}
							});
							dismiss();
						}
					});
					cancelBtn.setOnClickListener( new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dismiss();
						}
					});	

					super.show();
				}
				@Override
				public void dismiss()
				{
					userLoginExceptionDialogIsShowing = false;
					super.dismiss();
				}
				public void onWindowFocusChanged(boolean hasFocus)
				{
					if (hasFocus)
					{
						userLoginExceptionDialogIsShowing = true;
					} else
					{
						userLoginExceptionDialogIsShowing = false;
					}
					super.onWindowFocusChanged(hasFocus);
				}
			};
			dialog.show();
		} catch (Exception e)
		{
			userLoginExceptionDialogIsShowing = false;
		}
	}
}
