/*
 * Static entry points for the SDK: initSDK stores the application context and starts the caller's
 * push service, and the other calls depend on that stored context. resumeLogin reads the last user
 * and gateway credentials from a shared-preferences file and probes the gateway on the LAN. It
 * then chooses localLogin or remoteLogin, and localLogin falls back to remoteLogin on most
 * failures. logout and modifyCloudParam reset the shared login flags held by the user and centrum
 * services, stop push services, and clear cached credentials or cloud server settings. Results
 * come back through ISDKCallBack, often from nested asynchronous callbacks.
 */
package com.h3c.app.shome.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.http.SHomeHttpParams;
import com.h3c.app.shome.sdk.push.SendedMessageEntity;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.ISDKCallBack;
import com.h3c.app.shome.sdk.service.LocalPushService;
import com.h3c.app.shome.sdk.service.NetWorkChangeReceiver;
import com.h3c.app.shome.sdk.service.RemotePushService;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.service.UserLoginEnum;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 这个类主要对外提供SDK的一些功能接口.
 */
public class SmartHomeManager {

	/**
	 * Set only by initSDK; while it is null, logout and resumeLogin report RET_SDK_NOT_INIT.
	 */
	public static Context context;

	public static final NetWorkChangeReceiver NET_WORK_CHANGE_BROADCAST_RECEIVE = new NetWorkChangeReceiver();

	/**
	 * 初始化连接服务.
	 * 
	 * @param ctx
	 *            上下文 .
	 * @param pushService
	 *            推送服务，从上层应用中传入.
	 * @param isCB
	 *            初始化回调 .
	 * 
	 * */
	@SuppressWarnings("rawtypes")
	public synchronized static void initSDK(Context ctx, Class pushService, ISDKCallBack isCB) {
		// The whole method is guarded by the callback, so every outcome, including the argument
		// checks, is reported through it.
		if (isCB != null) {
			if (ctx == null) {
				isCB.failed(RetCodeEnum.RET_SDK_INIT_FAILED, "");
				return;
			}
			if (pushService == null) {
				isCB.failed(RetCodeEnum.RET_SDK_INIT_FAILED, "");
				return;
			}
			// The context is stored before the service starts so that later calls see an
			// initialised SDK; the synchronized modifier keeps concurrent initialisations from
			// interleaving.
			context = ctx;

			// 启动服务
			Intent intent = new Intent(context, pushService);
			// Marks the start with an "appstart" boolean extra that the started service can read.
			intent.putExtra("appstart", true);
			context.startService(intent);

			// Success is reported as soon as startService returns, which on Android does not wait
			// for the service to run.
			isCB.success(new CallResultEntity());
		}
	}

	/**
	 * 注销操作 .
	 * 
	 * @param isCB
	 *            注册 回调 .
	 * */
	public static void logout(ISDKCallBack isCB) {
		if (context == null) {
			if (isCB != null) {
				isCB.failed(RetCodeEnum.RET_SDK_NOT_INIT, "");
			}
		} else {
			if (isCB != null) {
				// All three shared login flags are reset to their not-logged-in values before any
				// cached data is removed.
				ServiceFactory.getCentrumService().setCentrumLoginStatus(CentrumLoginStatusEnum.CENTRUM_NOT_LOGIN);
				ServiceFactory.getCentrumService().setCentrumCtrlMode(CentrumCtrlModeEnum.NOT_LOGIN);
				ServiceFactory.getUserService().setUserLoginStatus(UserLoginEnum.USER_NOT_LOGIN);

				// 清除缓存
				SharedPreferences sharedPreferences = context.getSharedPreferences("com.h3c.app.shome.sdk.gwinfo",
						Context.MODE_PRIVATE);
				if (sharedPreferences != null) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Clearing this file removes the lastGwSn and lastGwSnPwd entries that
					// resumeLogin requires, so a later resume fails with RET_CENTRUM_LOGIN_FAILED.
					editor.clear();
					// commit writes synchronously, so the cache is gone before success is
					// reported.
					editor.commit();
				}

				// Each push service is stopped only if its static instance field is set.
				if (LocalPushService.lPServiceInstance != null) {
					LocalPushService.lPServiceInstance.stopSelf();
				}
				if (RemotePushService.rPServiceInstance != null) {
					RemotePushService.rPServiceInstance.stopSelf();
				}
				// Resets the current gateway and remote credentials; resumeLogin falls back to
				// RemoteModeHttp.userName when no user is stored, and that value is now empty.
				AbsSmartHomeHttp.curGwInfo = new GatewayEntity();
				RemoteModeHttp.userName = "";
				RemoteModeHttp.userPwd = "";
				RemoteModeHttp.token = "";
				isCB.success(new CallResultEntity());

			}
		}
	}

	/**
	 * 修改云配置参数 .
	 * 
	 * @param fileName
	 *            配置文件名字 .
	 * @param isCB
	 *            注册 回调 .
	 * */
	public static void modifyCloudParam(String fileName, ISDKCallBack isCB) {
		// The context, file name and callback go through SdkServiceUtil.paramsCheck, which returns
		// a result flag and, on failure, the parameter type named in the error message.
		Map<SdkServiceUtil.ParamsType, Object> paramsMap = new HashMap<SdkServiceUtil.ParamsType, Object>();
		paramsMap.put(SdkServiceUtil.ParamsType.MC_CONTEXT, context);
		paramsMap.put(SdkServiceUtil.ParamsType.MC_FILENAME, fileName);
		paramsMap.put(SdkServiceUtil.ParamsType.SDK_CALLBACK, isCB);

		SdkServiceUtil.CheckResult cr = SdkServiceUtil.paramsCheck(paramsMap);
		if (!cr.cResult) {
			if (isCB != null) {
				isCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + cr.type.getMsg() + " is invalid!");
			}
		} else {
			try {
				// The file is read from the app's assets; a missing file or unreadable properties
				// land in the catch and are reported as RET_CLOUDCFG_NOT_EXIST.
				InputStream is = context.getAssets().open(fileName);
				Properties props = new Properties();
				props.load(is);

				// Each key missing from the file keeps the current value as its default, so a file
				// containing only server_http_port changes just that port.
				String serverAddress = props.getProperty("server_addr", RemoteModeHttp.CLOUD_ADDRESS);
				String serverHttpPort = props.getProperty("server_http_port", RemoteModeHttp.HTTP_PORT);
				String serverHttpsPort = props.getProperty("server_https_port", RemoteModeHttp.HTTPS_PORT);

				RemoteModeHttp.CLOUD_ADDRESS = serverAddress;
				RemoteModeHttp.HTTP_PORT = serverHttpPort;
				RemoteModeHttp.HTTPS_PORT = serverHttpsPort;
				
				// reset login flag
				if (ServiceFactory.getUserService() != null && ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS) {
					ServiceFactory.getUserService().setUserLoginStatus(UserLoginEnum.USER_LOGIN_EXCEPTION);
				}
				if (ServiceFactory.getCentrumService() != null 
						&& ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE
						&& ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
					ServiceFactory.getCentrumService().setCentrumLoginStatus(CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION);
				}
				
				// Only the remote push service is stopped here; the local push service keeps
				// running.
				if (RemotePushService.rPServiceInstance != null) {
					RemotePushService.rPServiceInstance.stopSelf();
				}
				
				isCB.success(new CallResultEntity());

			} catch (Exception e) {

				isCB.failed(RetCodeEnum.RET_CLOUDCFG_NOT_EXIST, "");
			}

		}
	}

	/**
	 * 恢复用户登录 .
	 * 
	 * @param isCB
	 *            注册 回调 .
	 * */
	public static void resumeLogin(final ISDKCallBack isCB) {

		if (context == null) {
			if (isCB != null) {
				isCB.failed(RetCodeEnum.RET_SDK_NOT_INIT, "");
			}
		} else {

			SharedPreferences sharedPreferences = context.getSharedPreferences("com.h3c.app.shome.sdk.gwinfo",
					Context.MODE_PRIVATE);
			if (sharedPreferences == null) {
				if (isCB != null) {
					isCB.failed(RetCodeEnum.RET_CENTRUM_LOGIN_FAILED, "");
				}
			} else {
				// Missing user credentials default to those currently held in RemoteModeHttp, and
				// missing gateway values default to empty strings.
				String userName = sharedPreferences.getString("lastUserName", RemoteModeHttp.userName);
				final String userPwd = sharedPreferences.getString("lastUserPwd", RemoteModeHttp.userPwd);				
				final String gwSn = sharedPreferences.getString("lastGwSn", "");
				final String gwPwd = sharedPreferences.getString("lastGwSnPwd", "");
				final String gwLanip = sharedPreferences.getString("lastGwIp", "");
				final String userNameFinal = userName;
				// Without a stored gateway serial and password neither login path is possible, so
				// the call fails before any network probe.
				if (gwSn == null || "".equals(gwSn) || gwPwd == null || "".equals(gwPwd)) {
					if (isCB != null) {
						isCB.failed(RetCodeEnum.RET_CENTRUM_LOGIN_FAILED, "");
					}
				} else {
					// Probes the stored LAN address, and the result picks the login path.
					ServiceFactory.getCentrumService().getLocalGw(gwLanip, new ISDKCallBack() {
						@Override
						public void success(CallResultEntity crEny) {
							if (crEny != null && crEny instanceof GatewayEntity) {
								GatewayEntity gateWay = (GatewayEntity) crEny;
								// Local login is chosen only when the gateway found on the LAN
								// reports the stored serial; a stored serial X with a LAN gateway
								// reporting Y goes remote, as does a probe failure or a result
								// that is not a GatewayEntity.
								if (gateWay.getGwSn() == null || "".equals(gateWay.getGwSn()) || !gateWay.getGwSn().equals(gwSn)) {
									// remote login
									remoteLogin(gwSn, gwPwd, userNameFinal, userPwd, isCB);
								} else {
									// local login
									localLogin(gwSn, gwPwd, userNameFinal, userPwd, gwLanip, isCB);
								}
							} else {
								// remote login
								remoteLogin(gwSn, gwPwd, userNameFinal, userPwd, isCB);
							}
						}

						@Override
						public void failed(RetCodeEnum rc, String msg) {
							// remote login
							remoteLogin(gwSn, gwPwd, userNameFinal, userPwd, isCB);
						}
					});

				}

			}

		}
	}

	/**
	 * Logs in to the gateway over the LAN, falling back to remoteLogin when the address is not an
	 * IP string or the gateway login fails for any reason other than factory configuration.
	 */
	private static void localLogin(String gwSn, String gwPwd, String userName, String userPwd, String gwLanip, final ISDKCallBack isCB) {
		if (gwSn != null && !"".equals(gwSn) && gwPwd != null && !"".equals(gwPwd)) {
			final String gwSnFinal = gwSn;
			final String gwPwdFinal = gwPwd;
			final String userNameFinal = userName;
			final String userPwdFinal = userPwd;
			
			if (CommonUtils.isIpStr(gwLanip)) {
				// Here the validated LAN IP is passed to centrumLogin, whereas remoteLogin passes
				// an empty address.
				ServiceFactory.getCentrumService().centrumLogin(gwSnFinal, gwPwdFinal , gwLanip, new ISDKCallBack() {
					@Override
					public void success(CallResultEntity crEny) {
						if (isCB != null) {
							isCB.success(new CallResultEntity());
						}
					}

					@Override
					public void failed(RetCodeEnum rc, String msg) {
						// A gateway still in factory configuration is reported as
						// RET_FACTORY_CONFIG_LOCAL and is not retried remotely.
						if (rc.getRetCode() == RetCodeEnum.RET_FACTORY_CONFIG.getRetCode()) {
							if (isCB != null) {
								isCB.failed(RetCodeEnum.RET_FACTORY_CONFIG_LOCAL, msg);
							}
						} else {
							remoteLogin(gwSnFinal, gwPwdFinal, userNameFinal, userPwdFinal, isCB);
						}
					}
				});
			} else {
				remoteLogin(gwSn, gwPwd, userName, userPwd, isCB);
			}
		}
	}
	
	/**
	 * Reuses an existing remote session when all three flags show success; otherwise it performs a
	 * user login followed by a centrum login.
	 */
	private static void remoteLogin(String gwSn, String gwPwd, String userName, String userPwd, final ISDKCallBack isCB) {
		// The service factory may return null, in which case no login is attempted.
		if (ServiceFactory.getUserService() == null || ServiceFactory.getCentrumService() == null) {
			if (isCB != null) {
				isCB.failed(RetCodeEnum.RET_CENTRUM_LOGIN_FAILED, "");
			}
			return;
		}
		if ((ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS)
				&& (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE)
				&& (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS)) {
			// 用户当前登录状态为：已经登录状态 AND 远程模式 AND 登录成功；
			if (isCB != null) {
				// Success is reported before the server is told which gateway is current.
				isCB.success(new CallResultEntity());
			}

			// Sends the server the selected gateway serial together with the user name held in
			// RemoteModeHttp, not the one read from preferences.
			RemotePushService.sendMessage(SendedMessageEntity.SendTypeEnum.NOTIFY_SERVER_CUR_GWSN, RemoteModeHttp.userName, gwSn, "", 10000, null);
		} else {
			// 用户没有登录
			// 恢复用户最后一次使用的数据，发起远程重新登录。
			if (userName == null || "".equals(userName) || userPwd == null || "".equals(userPwd)
					|| RemoteModeHttp.CLOUD_ADDRESS == null || "".equals(RemoteModeHttp.CLOUD_ADDRESS)) {
				if (isCB != null) {
					isCB.failed(RetCodeEnum.RET_CENTRUM_LOGIN_FAILED, "");
				}
			} else {
				final String gwSnFinal = gwSn;
				final String gwPwdFinal = gwPwd;
				ServiceFactory.getUserService().userLogin(userName, userPwd, new ISDKCallBack() {
					@Override
					public void success(CallResultEntity crEny) {
						// Centrum login runs only after the user login succeeds.
						ServiceFactory.getCentrumService().centrumLogin(gwSnFinal, gwPwdFinal, "", new ISDKCallBack() {
							@Override
							public void success(CallResultEntity crEny) {
								if (isCB != null) {
									isCB.success(crEny);
								}
							}

							@Override
							public void failed(RetCodeEnum rc, String msg) {
								if (isCB != null) {
									isCB.failed(rc, msg);
								}
								// The flag is set after the caller is notified, so a callback that
								// reads the centrum status still sees the earlier value.
								ServiceFactory.getCentrumService().setCentrumLoginStatus(CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION);
							}
						});
					}

					@Override
					public void failed(RetCodeEnum rc, String msg) {
						if (isCB != null) {
							isCB.failed(rc, msg);
						}
						// Both flags become exception states, which are not the success values
						// remoteLogin checks, so a later call does not treat the session as live.
						ServiceFactory.getUserService().setUserLoginStatus(UserLoginEnum.USER_LOGIN_EXCEPTION);
						ServiceFactory.getCentrumService().setCentrumLoginStatus(CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION);
					}
				});
			}
		}
	}
	
	/**
	 * Sends onForeground as the appStatus string (1 becomes "1") with the current gateway serial
	 * and the MD5 of its control password; nothing is sent when checkSendBefore returns null.
	 */
	public static void sendAppStatus(int onForeground) {
		AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(null);
		if (absHttp != null) {
			SHomeHttpParams params = new SHomeHttpParams();
			params.put("appStatus", String.valueOf(onForeground));
			params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
			params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
			// Both callbacks only delegate to the base class, so the request's result is not acted
			// on.
			absHttp.http(AbsSmartHomeHttp.MessageType.SEND_APP_STATUS, params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
				}
			});
		}
	}

}
