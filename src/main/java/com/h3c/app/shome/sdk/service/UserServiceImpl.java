/*
 * Runs the account and gateway-binding requests of the SDK against the remote server through one
 * lazily created instance. Each public method puts its inputs in a ParamsType map for
 * SdkServiceUtil.paramsCheck, reports RET_PARAM_ERROR naming the rejected field, and otherwise
 * sends one RemoteModeHttp request whose JSON reply is turned into an ISDKCallBack success or
 * failure. Login state is kept in the static userLoginState, and the credentials in
 * RemoteModeHttp's static userName, userPwd and token. userLogin and the password methods also
 * save the credentials to shared preferences. Gateway calls therefore only work after userLogin
 * has succeeded for the same user name.
 */
package com.h3c.app.shome.sdk.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.h3c.app.shome.sdk.entity.AuthCodeEntity;
import com.h3c.app.shome.sdk.entity.BindGwListEntity;
import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.RetCode;
import com.h3c.app.shome.sdk.entity.UserLoginEntity;
import com.h3c.app.shome.sdk.entity.UserQryEntity;
import com.h3c.app.shome.sdk.entity.doorlock.VersionMD5Entity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.http.SHomeHttpParams;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil.CheckResult;
import com.h3c.app.shome.sdk.util.SdkServiceUtil.ParamsType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class UserServiceImpl implements UserService {
	/**
	 * Held instance handed out by getInstance; created on first call and never replaced.
	 */
	private static UserService us;
	/**
	 * Shared, publicly writable login state: userLogin moves it through LOGINING, SUCCESS and
	 * NOT_LOGIN, and setUserLoginStatus lets callers overwrite it directly.
	 */
	public static UserLoginEnum userLoginState = UserLoginEnum.USER_NOT_LOGIN;	//用户默认未登录状态

	/**
	 * 获取用户业务服务操作实现类单例实例
	 * @return  返回用户操作的单例实例
	 */
	public static UserService getInstance() {
		// Creation is lazy: the first call builds the object and every later call returns that
		// same object.
		if (us == null) {
			us = new UserServiceImpl();
		}
		return us;
	}
	
	private UserServiceImpl() {
	}
	
	/**
	 * 判断入参中的用户是否为当前已登录用户，不是则返回提示
	 * @param userName
	 * @param iSCB
	 * @return  true:入参用户为当前登录用户；false:入参用户非当前登录用户
	 */
	private boolean checkUserName(String userName, final ISDKCallBack iSCB){
		// RemoteModeHttp.userName is only set after a login or password update succeeds, so before
		// that every gateway call fails here with RET_PARAM_ERROR.
		if(userName != null && userName.equals(RemoteModeHttp.userName)){
			return true;
		}else{
			if (iSCB != null) {	
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The userName is not current loginuser!"); 
			}
			return false;
		}
	}

	/**
	 * 用户绑定网关
	 * @param userName   用户名
	 * @param gwSn       网关序列号
	 * @param iSCB       绑定网关后的回调函数
	 */
	@Override
	public void bindGateway(String userName, String gwSn, final ISDKCallBack iSCB) {
		// checkUserLoginSuccess is given the callback and gates everything below; when it returns
		// false this method sends nothing and makes no callback of its own.
		if(SdkServiceUtil.checkUserLoginSuccess(iSCB)){
			Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.USER_NAME, userName);
			paramsMap.put(ParamsType.GW_SN, gwSn);
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
			if(!cr.cResult){
				if (iSCB != null) {	
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
				}
			}else if(checkUserName(userName, iSCB)){
				final String lastLoginGw = SdkServiceUtil.getStringPref("lastGwSn");
				// Binding also needs the centrum service to be logged in and gwSn to equal the
				// "lastGwSn" preference. For example, with "lastGwSn" = A, a call for gateway B
				// fails with RET_BIND_EXCEPTION without any request being sent.
				if(ServiceFactory.getCentrumService().getCentrumLoginStatus()==CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS && lastLoginGw != null && gwSn.equals(lastLoginGw)){
					SHomeHttpParams params = new SHomeHttpParams();
					params.put("userName", userName);
					params.put("gwSn", gwSn);
					RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.BIND_GW,  params,  new HttpCallBack() {
						@Override
						public void onFailure(int errorNo,String strMsg) {
							// RetCodeEnum.valueOf is given the int error number from the HTTP
							// layer, so transport errors reach the caller as SDK return codes.
							iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
						}

						@Override
						public void onSuccess(String t) {
							// The reply is parsed as CallResultEntity, and parseResult decides
							// whether iSCB.success or iSCB.failed is called.
							SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);

						}
					});
				}else{
					//回调失败：未登录网关
					iSCB.failed(RetCodeEnum.RET_BIND_EXCEPTION, "");
				}
			}
		}

	}

	/**
	 * 获取验证码
	 * @param userName  用户名
	 * @param phoneSnV  手机SN校验码
	 * @param phoneSn  手机SN码
	 * @param iSCB 获取验证码后的回调函数
	 */
	@Override
	public void getAuthCode(String userName, String phoneSnV, String phoneSn,
			final ISDKCallBack iSCB) {
		// No login check here: an auth code can be requested before any user is logged in.
		Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
		paramsMap.put(ParamsType.USER_NAME, userName);
		paramsMap.put(ParamsType.PHONE_SN_VERIFY, phoneSnV);
		paramsMap.put(ParamsType.PHONE_SN, phoneSn);
		paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
		CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
		if(!cr.cResult){
			if (iSCB != null) {	
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
			}
		}else{
			SHomeHttpParams params = new SHomeHttpParams();
			params.put("userName", userName);
			params.put("phoneSnVerify", phoneSnV);
			params.put("phoneSn", phoneSn);
			RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.GET_AUTHCODE,  params,  new HttpCallBack() {
				@Override
				public void onFailure(int errorNo,String strMsg) {
					iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
				}

				@Override
				public void onSuccess(String t) {
					SdkServiceUtil.parseResult(t, iSCB, AuthCodeEntity.class);
				}
			});
		}


	}

	/**
	 * 获取绑定的网关列表
	 * @param userName  用户名
	 */
	@Override
	public void getBindingGwList(String userName, final ISDKCallBack iSCB) {
		if(SdkServiceUtil.checkUserLoginSuccess(iSCB)){
			Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.USER_NAME, userName);
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
			if(!cr.cResult){
				if (iSCB != null) {	
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
				}
			}else if(checkUserName(userName,iSCB)){
				final String lastUserName = SdkServiceUtil.getStringPref("lastUserName");
				// Besides the name check, the stored "lastUserName" preference must match and
				// userLoginState must be exactly USER_LOGIN_SUCCESS. LOGINING or EXCEPTION states
				// end in RET_GET_BINDING_GWLIST_EXCEPTION.
				if(userLoginState == UserLoginEnum.USER_LOGIN_SUCCESS && lastUserName != null && userName.equals(lastUserName)){
					SHomeHttpParams params = new SHomeHttpParams();
					params.put("userName", userName);
					RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.GET_GWLIST, params, new HttpCallBack(){
						@Override
						public void onFailure(int errorNo, String strMsg) {
							iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
						}

						@Override
						public void onSuccess(String t) {
							SdkServiceUtil.parseResult(t, iSCB, BindGwListEntity.class);

						}
					});
				}else{
					//回调失败：用户未登录
					iSCB.failed(RetCodeEnum.RET_GET_BINDING_GWLIST_EXCEPTION, "");
				}
			}
		}

	}

	/**
	 * 获取当前用户的登录状态
	 * @return 用户登录状态，（详见#{@link UserLoginEnum}）
	 */
	@Override
	public UserLoginEnum getUserLoginStatus() {
		return userLoginState;
	}

	/**
	 * 修改用户密码
	 * @param userName   用户名
	 * @param oldPassword  用户旧密码
	 * @param newPassword  用户新密码
	 * @param iSCB  成功修改密码后的回调函数
	 */
	@Override
	public void modifyPassword(final String userName,
			String oldPassword, final String newPassword,final ISDKCallBack iSCB) {
		Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
		paramsMap.put(ParamsType.USER_NAME, userName);
		paramsMap.put(ParamsType.USER_OLD_PASSWORD, oldPassword);
		paramsMap.put(ParamsType.USER_NEW_PASSWORD, newPassword);
		paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
		CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
		if(!cr.cResult){
			if (iSCB != null) {	
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
			}
		}else{
			SHomeHttpParams params = new SHomeHttpParams();
			params.put("userName", userName);
			// Both passwords go through CommonUtils.encryptMD5 before sending, while newPassword
			// stays unchanged for updateUserPwd after success.
			params.put("userOldPass", CommonUtils.encryptMD5(oldPassword));
			params.put("userNewPass", CommonUtils.encryptMD5(newPassword));
			RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.MOD_USER_PW,  params, new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
				}

				@Override
				public void onSuccess(String t) {
					// The two-argument parseResult only returns whether the reply succeeded. This
					// method then builds the success payload itself as an empty CallResultEntity,
					// after the stored credentials have been updated.
					if(SdkServiceUtil.parseResult(t, iSCB)){
						updateUserPwd(userName, newPassword);
						if(iSCB!=null){
							iSCB.success(new CallResultEntity());
						}
					}
				}
			});
		}

	}
	
	/**
	 * Login-specific reply check: returns true only when the reply's retCode equals RET_SUCCESS
	 * and the whole reply also parses as callBackEny into a CallResultEntity; every false return
	 * has already called iSCB.failed.
	 */
	private boolean parseResultUs(String retCode, final ISDKCallBack iSCB, Class callBackEny){
		RetCode rmr = null;
		try {
			rmr = GsonUtil.getInstance().fromJson(retCode,RetCode.class);
		} catch (Exception e) {}
		// Malformed JSON or a null body leaves rmr null because the parse exception is swallowed,
		// giving RET_FAILED with an empty message.
		if( rmr == null){
			iSCB.failed(RetCodeEnum.RET_FAILED,"");
		}else if(rmr.getRetCode() == RetCodeEnum.RET_SUCCESS.getRetCode()){
			Object obj = null;
			try {
				obj = GsonUtil.getInstance().fromJson(retCode,callBackEny);
			} catch (Exception e) {}
			// The instanceof test means callBackEny must be CallResultEntity or a subclass; any
			// other class is reported as RET_FAILED with the raw reply as message.
			if(obj ==null || !(obj instanceof CallResultEntity)){
				iSCB.failed(RetCodeEnum.RET_FAILED,retCode);
			}else{
				return true;
			}
			
		}else{
			// A server-side failure code is mapped through RetCodeEnum.valueOf and the raw JSON is
			// passed along as the message.
			iSCB.failed(RetCodeEnum.valueOf(rmr.getRetCode()),retCode);
		}
		return false;
	}

	/**
	 * 查询用户信息
	 * @param iSCB   查询成功后回调函数
	 */
	@Override
	public void queryUser(String userName, final ISDKCallBack iSCB) {
		Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
		paramsMap.put(ParamsType.USER_NAME, userName);
		paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
		CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
		if(!cr.cResult){
			if (iSCB != null) {	
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
			}
		}else{
			SHomeHttpParams params = new SHomeHttpParams();
			params.put("userName", userName);
			RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.USER_QUERY,  params,  new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
				}

				@Override
				public void onSuccess(String t) {
					SdkServiceUtil.parseResult(t, iSCB, UserQryEntity.class);
				}
			});
		}

	}

	/**
	 * 注册新用户
	 * @param userName  用户名
	 * @param userPwd   用户密码
	 * @param iSCB      新用户注册成功后回调函数
	 */
	@Override
	public void register(String userName, String userPwd, final ISDKCallBack iSCB) {
		Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
		paramsMap.put(ParamsType.USER_NAME, userName);
		paramsMap.put(ParamsType.USER_PASSWORD, userPwd);
		paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
		CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
		if(!cr.cResult){
			if (iSCB != null) {	
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
			}
		}else{
			SHomeHttpParams params = new SHomeHttpParams();
			params.put("userName", userName);
			// The server receives only the encryptMD5 result of the password, the same form
			// userLogin sends, so later logins match.
			params.put("userPassword", CommonUtils.encryptMD5(userPwd));
			RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.REG_USER,  params,  new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
				}

				@Override
				public void onSuccess(String t) {
					SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
				}
			});
		}

	}

	/**
	 * 重置用户密码
	 * @param userName   用户名
	 * @param userPwd   用户新密码
	 * @param iSCB   成功重置密码后的回调函数
	 */
	@Override
	public void resetPassword(final String userName, final String userPwd, final ISDKCallBack iSCB) {
		Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
		paramsMap.put(ParamsType.USER_NAME, userName);
		paramsMap.put(ParamsType.USER_PASSWORD, userPwd);
		paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
		CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
		if(!cr.cResult){
			if (iSCB != null) {	
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
			}
		}else{
			SHomeHttpParams params = new SHomeHttpParams();
			params.put("userName", userName);
			params.put("userPassword", CommonUtils.encryptMD5(userPwd));
			RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.REST_USER_PW,  params,  new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
				}

				@Override
				public void onSuccess(String t) {
					// On success the stored credentials are switched to the reset password so
					// later automatic logins use the new one.
					if(SdkServiceUtil.parseResult(t, iSCB)){
						updateUserPwd(userName, userPwd);
						if(iSCB!=null){
							iSCB.success(new CallResultEntity());
						}
					}
				}
			});
		}

	}

	/**
	 * 设置用户的登录状态
	 * @param ule  用户登录状态，（详见#{@link UserLoginEnum}）
	 */
	@Override
	public void setUserLoginStatus(UserLoginEnum ule) {
		// No validation or side effects: the value is stored as given and later governs userLogin
		// and getBindingGwList.
		userLoginState = ule;
	}

	/**
	 * 用户解绑指定网关
	 * @param userName  用户名
	 * @param gwSn  网关序列号
	 * @param iSCB   解绑成功后的回调函数
	 */
	@Override
	public void unbindGateway(String userName, String gwSn, final ISDKCallBack iSCB) {
		if(SdkServiceUtil.checkUserLoginSuccess(iSCB)){
			Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
			paramsMap.put(ParamsType.USER_NAME, userName);
			paramsMap.put(ParamsType.GW_SN, gwSn);
			paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
			CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
			if(!cr.cResult){
				if (iSCB != null) {	
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
				}
			}else if(checkUserName(userName,iSCB)){
				// Unlike bindGateway, unbinding does not consult the centrum login state or the
				// last gateway preference.
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("userName", userName);
				params.put("gwSn", gwSn);
				RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.DEL_GATEWAY,  params,  new HttpCallBack(){
					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
					}

					@Override
					public void onSuccess(String t) {
						SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				});
			}
		}
	}
	
	/**
	 * Used on every failed login path: a remote-mode centrum session marked successful is demoted
	 * to CENTRUM_LOGIN_EXCEPTION, while local-mode sessions are left as they are.
	 */
	private void updateCentrumLoginStatus(){
		if (CentrumServiceImpl.loginMode==CentrumCtrlModeEnum.CTRL_MODEL_REMOTE
				&& CentrumServiceImpl.centrumLoginState == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
			CentrumServiceImpl.centrumLoginState = CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION;
		}
	}

	/**
	 * 用户登录
	 * @param userName   用户名
	 * @param userPwd    用户密码
	 * @param iSCB       用户登录成功后的回调函数
	 */
	@Override
	public void userLogin(String userName, final String userPwd, final ISDKCallBack iSCB) {
		Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
		paramsMap.put(ParamsType.USER_NAME, userName);
		paramsMap.put(ParamsType.USER_PASSWORD, userPwd);
		paramsMap.put(ParamsType.SDK_CALLBACK, iSCB);
		CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
		if(rcr.cResult){
			// LOGINING is set only from NOT_LOGIN-type states; an existing SUCCESS or EXCEPTION is
			// kept while the new login is in flight.
			if(userLoginState != UserLoginEnum.USER_LOGIN_EXCEPTION && userLoginState != UserLoginEnum.USER_LOGIN_SUCCESS){
				userLoginState = UserLoginEnum.USER_LOGINING;
			}
			// Any running push service is stopped first; it is started again only after the server
			// accepts the credentials.
			if(RemotePushService.rPServiceInstance != null){
				RemotePushService.rPServiceInstance.stopSelf();
			}
			HttpParams params = new HttpParams();
			params.put("userName", userName);
			params.put("userPassword", CommonUtils.encryptMD5(userPwd));
			// The same fields are also serialised into a JSON body, which jsonPost sends to the
			// REMOTE_LOGIN URL instead of the generic http() helper.
			params.putJsonParams(GsonUtil.getParamWithJson(params.urlParams));
			final String username = userName;
			final String usePwd = userPwd;
			RemoteModeHttp remote = RemoteModeHttp.getInstance();
			remote.getClient().jsonPost(remote.getHttpUrl(AbsSmartHomeHttp.MessageType.REMOTE_LOGIN),  params,  false, new HttpCallBack(){
			  @Override
			  public void onFailure(int errorNo, String strMsg) {
				  // The server message is dropped here; callers only get the mapped error code.
				  iSCB.failed(RetCodeEnum.valueOf(errorNo), "");
				  if(userLoginState != UserLoginEnum.USER_LOGIN_EXCEPTION && userLoginState != UserLoginEnum.USER_LOGIN_SUCCESS){
					  userLoginState = UserLoginEnum.USER_NOT_LOGIN;
				  }
				  updateCentrumLoginStatus();
			  }

			  @Override
			  public void onSuccess(Map<String, String> headers, byte[] t) {
				  // Only the part before the first ';' of the "token" header is kept. For example,
				  // "abc123;Path=/" becomes "abc123", which the push wait loop below checks for.
				  String token = headers.get("token");
				  if(token != null && !"".equals(token)){
					  RemoteModeHttp.token = token.split(";")[0];
				  }
				  // The base class's default handling of the response still runs after the token
				  // has been taken.
				  super.onSuccess(headers, t);
			  }

			  @Override
			public void onSuccess(String t) {
				// parseResultUs has already called iSCB.failed when it returns false, so the else
				// branch below only resets state.
				if(parseResultUs(t, iSCB, UserLoginEntity.class)){
					if(AbsPushService.pushServiceMonitor != null){
						SharedPreferences pref = AbsPushService.pushServiceMonitor.getSharedPreferences("com.h3c.app.shome.sdk.gwinfo", 0);
						// Credentials are committed to RemoteModeHttp and preferences before the
						// push connection is confirmed, so they stay set even if the wait below
						// times out.
						RemoteModeHttp.userName = username;
						RemoteModeHttp.userPwd = usePwd;
						if(pref != null){
							SharedPreferences.Editor edit = pref.edit();
							edit.putString("lastUserName", RemoteModeHttp.userName);
							edit.putString("lastUserPwd", RemoteModeHttp.userPwd);
							edit.putString("cloudAddr", RemoteModeHttp.CLOUD_ADDRESS);
							edit.putString("cloudHttpPort", RemoteModeHttp.HTTP_PORT);
							edit.putString("cloudHttpsPort", RemoteModeHttp.HTTPS_PORT);
							edit.commit();
						}
						// The "appstart" extra is set on the Intent that starts RemotePushService
						// for this login.
						Intent intent = new Intent(AbsPushService.pushServiceMonitor, RemotePushService.class);
						intent.putExtra("appstart", true);
						AbsPushService.pushServiceMonitor.startService(intent);
							// 最多等待8秒，直到推送连接建立且已获取token
							new Thread(new Runnable(){
								@Override
								public void run() {
									// The state becomes USER_LOGIN_SUCCESS at the start of the
									// wait, so other callers see a logged-in user while the push
									// link is still pending.
									userLoginState = UserLoginEnum.USER_LOGIN_SUCCESS;
									long currentTime = System.currentTimeMillis();
									boolean isWsConnect = false;
									// Polls every 100 ms for up to 8000 ms, about 80 checks at
									// most, and does not block the main thread.
									while((System.currentTimeMillis()- currentTime) < 8000){
										 // Success needs three things at once: a live push service
										 // instance, an established push connection, and a
										 // non-empty token from the login response header.
										 if(RemotePushService.rPServiceInstance != null && RemotePushService.rPServiceInstance.isPushConnected() && RemoteModeHttp.token != null && !"".equals(RemoteModeHttp.token)){
											 isWsConnect = true;
											 break;
										 }else{
											 try {
												 TimeUnit.MILLISECONDS.sleep(100);
											 } catch (InterruptedException e) {
												 e.printStackTrace();
											 }
										 }
									}
									// Both outcomes are posted to the main looper, so iSCB is
									// called on the UI thread even though the wait ran on a worker
									// thread.
									final Handler handler = new Handler(Looper.getMainLooper());
									 if(isWsConnect){
								    	   handler.post(new Runnable() {
												@Override
												public void run() {
													CallResultEntity cre = null;
													try {
														// A parse failure leaves cre null, and success is
														// still reported with that null payload.
														cre = GsonUtil.getInstance().fromJson(t,UserLoginEntity.class);
													} catch (Exception e1) {
													}
													userLoginState = UserLoginEnum.USER_LOGIN_SUCCESS;
													iSCB.success(cre);
													}
										});
									 }else{
								    	   // On timeout the push service is stopped again, so no
								    	   // half-started service is left running.
								    	   if(RemotePushService.rPServiceInstance != null){
												RemotePushService.rPServiceInstance.stopSelf();
											}
										   handler.post(new Runnable() {
													@Override
													public void run() {
														// The SUCCESS set at the start of the wait is rolled
														// back to NOT_LOGIN unless another path has moved
														// the state to EXCEPTION meanwhile.
														if(userLoginState != UserLoginEnum.USER_LOGIN_EXCEPTION){
															userLoginState = UserLoginEnum.USER_NOT_LOGIN;
														}
														updateCentrumLoginStatus();
														iSCB.failed(RetCodeEnum.RET_USER_LOGIN_EXCEPTION, "请检查网络");
													}
											  
										   });
			
									 }
								}
							}).start();
					}else{
						// Reached when no push service monitor context exists; the login is
						// reported as RET_SDK_NOT_INIT even though the server accepted it.
						if(userLoginState != UserLoginEnum.USER_LOGIN_EXCEPTION && userLoginState != UserLoginEnum.USER_LOGIN_SUCCESS){
							userLoginState = UserLoginEnum.USER_NOT_LOGIN;
						}
						updateCentrumLoginStatus();
						iSCB.failed(RetCodeEnum.RET_SDK_NOT_INIT, "");
					}
				}else{
					// Only state is reset here; the failure callback was already made inside
					// parseResultUs.
					if(userLoginState != UserLoginEnum.USER_LOGIN_EXCEPTION && userLoginState != UserLoginEnum.USER_LOGIN_SUCCESS){
						userLoginState = UserLoginEnum.USER_NOT_LOGIN;
					} 
					updateCentrumLoginStatus();
				}
			}
		  });
		}else{
			if (iSCB != null) {	
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+rcr.type.getMsg()+" is invalid!"); 
			}
		}
	}
	
	private void updateUserPwd(String userName,String userPwd){
		// Uses the same preference file as userLogin but writes only the name and password keys,
		// leaving the stored cloud address and ports untouched.
		SharedPreferences pref = AbsPushService.pushServiceMonitor.getSharedPreferences("com.h3c.app.shome.sdk.gwinfo", 0);
		RemoteModeHttp.userName = userName;
		RemoteModeHttp.userPwd = userPwd;
		if(pref != null){
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("lastUserName", RemoteModeHttp.userName);
			edit.putString("lastUserPwd", RemoteModeHttp.userPwd);
			edit.commit();
		}
	}

	/**
	 * 将当前应用的版本提交服务器，获取版本MD5信息
	 * @param curVersion  当前应用版本
	 * @param iSCB        获取回调函数
	 */
	@Override
	public void getAppVersionMd5(String curVersion,final ISDKCallBack iSCB) {
		Map<ParamsType,Object> paramsMap = new HashMap<ParamsType, Object>();
		// The check map is empty and curVersion is never put into it, so the outcome depends only
		// on what paramsCheck returns for no entries.
		CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
		if(!cr.cResult){
			if (iSCB != null) {	
				iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The "+cr.type.getMsg()+" is invalid!"); 
			}
		}else{
			SHomeHttpParams params = new SHomeHttpParams();
			params.put("appVer", curVersion);
			// Fixed appType and terType values are sent with every version request; only appVer
			// varies.
			params.put("appType", 3);
			params.put("terType", 1);
			RemoteModeHttp.getInstance().http(AbsSmartHomeHttp.MessageType.APP_VERSION_MD5, params, new HttpCallBack(){
				@Override
				public void onFailure(int errorNo, String strMsg) {
					iSCB.failed(RetCodeEnum.valueOf(errorNo),strMsg);
				}

				@Override
				public void onSuccess(String t) {
					SdkServiceUtil.parseResult(t, iSCB, VersionMD5Entity.class);
				}
			});
		}

	}

}
