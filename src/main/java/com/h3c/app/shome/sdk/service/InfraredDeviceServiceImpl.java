/*
 * Sends infrared transponder requests for the current gateway as SET_RED_TRANSPONDER messages.
 * Both methods get the HTTP client from checkSendBefore and validate their arguments with
 * paramsCheck. They then build parameters from the gateway SN, the MD5 of its control password, a
 * ctrlType and a JSON command string. For learn and relearn commands, a successful reply only
 * starts a background wait on the static redLearnSync monitor. A wake before the timeout counts as
 * a learned code, and the result is posted to the main looper. Other replies are parsed and passed
 * straight to the callback.
 */
package com.h3c.app.shome.sdk.service;

import android.os.Handler;
import android.os.Looper;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevAddOrDelEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevControlEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDeviceEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import com.h3c.app.shome.sdk.http.SHomeHttpParams;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SdkServiceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * <pre> 
 * 家居中枢红外设备
 *
 */
public class InfraredDeviceServiceImpl implements InfraredDeviceService{

	/**
	 * ctrlType values sent with the request: 1 adds or deletes devices, 2 sends a control command.
	 */
	private static final int ADD_DEL_RED_DEV = 1;
	private static final int COMMAND_RED_DEV = 2;
	

	/** * Message线程的睡眠回调锁对象 */
	public static Object redLearnSync =new Object(); 
	
	/**标记红外设备的学习结果*/
	boolean isLearnSuccess = false;
	
	@Override
	public void addOrDelInfraredDevices(int gwType, InfraredDevAddOrDelEnum eventEnum, List<InfraredDeviceEntity> infraredDevList,
			final ISDKCallBack iSCB) {

		// A null client ends the call here with no request sent.
		final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			// 内部保存参数，可用于后续参数的验证
			Map<SdkServiceUtil.ParamsType, Object> paramsMap = new HashMap<SdkServiceUtil.ParamsType, Object>();
			paramsMap.put(SdkServiceUtil.ParamsType.RED_REGUL_ENUM, eventEnum);
			paramsMap.put(SdkServiceUtil.ParamsType.INFRARED_DEV_LIST, infraredDevList);
			paramsMap.put(SdkServiceUtil.ParamsType.SDK_CALLBACK, iSCB);

			// 校验请求参数
			SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			// When a check fails, the failing parameter type is named in a RET_PARAM_ERROR
			// message, but only if a callback exists.
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				// curGwInfo is static state, for example filled by LocalPushService.onCreate from
				// saved preferences.
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("ctrlType", String.valueOf(ADD_DEL_RED_DEV));
				
				//组织command json 格式
				StringBuilder command = new StringBuilder();
				// The JSON is assembled by hand. With gwType 3, an index of 1 and two devices it
				// gives {"portNum":3,"commandType":1,"deviceNum":2,"deviceList":[...]}. deviceNum
				// always equals the list size.
				command.append("{");
				command.append("\"portNum\":");
				command.append(gwType);
				command.append(",");
				command.append("\"commandType\":");
				command.append(eventEnum.getIndex());
				command.append(",");
				command.append("\"deviceNum\":");
				command.append(infraredDevList.size());
				command.append(",");
				command.append("\"deviceList\":");
				command.append(GsonUtil.getInstance().toJson(infraredDevList));
				command.append("}");
				
				params.put("command", command.toString());
				
				absHttp.http(AbsSmartHomeHttp.MessageType.SET_RED_TRANSPONDER, params, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						 SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
					}
				}); 
			} else if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
			}
		}
	}

	
	@Override
	public void controlRedDevice(final CommandInfraredEntity infraredEntity, final int timeout, final ISDKCallBack iSCB) {

		final AbsSmartHomeHttp absHttp = SdkServiceUtil.checkSendBefore(iSCB);
		if (absHttp != null) {
			// 内部保存参数，可用于后续参数的验证
			Map<SdkServiceUtil.ParamsType, Object> paramsMap = new HashMap<SdkServiceUtil.ParamsType, Object>();
			paramsMap.put(SdkServiceUtil.ParamsType.INFRARED_COMMAND_ENTITY, infraredEntity);
			paramsMap.put(SdkServiceUtil.ParamsType.SDK_CALLBACK, iSCB);

			// 校验请求参数
			SdkServiceUtil.CheckResult rcr = SdkServiceUtil.paramsCheck(paramsMap);
			if (rcr.cResult) {
				SHomeHttpParams params = new SHomeHttpParams();
				params.put("gwSn", AbsSmartHomeHttp.curGwInfo.getGwSn());
				params.put("ctrlPassword", CommonUtils.encryptMD5(AbsSmartHomeHttp.curGwInfo.getCtrlPassword()));
				params.put("ctrlType", String.valueOf(COMMAND_RED_DEV));
				
				//组织command json 格式
				String command = GsonUtil.getInstance().toJson(infraredEntity);
				
				params.put("command", command);
				
				absHttp.http(AbsSmartHomeHttp.MessageType.SET_RED_TRANSPONDER, params, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						iSCB.failed(RetCodeEnum.valueOf(errorNo), strMsg);
					}

					@Override
					public void onSuccess(String t) {
						
						// Learn and relearn replies only confirm that the hub accepted the
						// command; the learned result arrives later, so these take the waiting
						// branch.
						if ((infraredEntity.getCommandType() == InfraredDevControlEnum.DEV_LEARN.getIndex()) ||
								(infraredEntity.getCommandType() == InfraredDevControlEnum.DEV_RELEARN.getIndex())) {
							
							//判断是否远程成功,未返回false，返回true
							if (!SdkServiceUtil.parseResult(t, iSCB)) {
								return ;
							}
							
							//创建后台线程，等待学习结果
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									
									int time = 0;
									// A timeout of zero or less falls back to CONTROLRED_TIMEOUT,
									// 15000 ms.
									if (timeout <= 0) {
										time = InfraredDeviceService.CONTROLRED_TIMEOUT;
									} else {
										time = timeout;
									}
									
									isLearnSuccess = false;
									try {
										//系统开始时间
										long beginTime = System.currentTimeMillis();
										// The static lock is swapped for this command entity, so
										// only a notify on the current redLearnSync object wakes
										// this waiter.
										InfraredDeviceServiceImpl.redLearnSync = infraredEntity;
										synchronized(InfraredDeviceServiceImpl.redLearnSync) {
											InfraredDeviceServiceImpl.redLearnSync.wait(time);
										}
										//系统结束时间
										long entTime = System.currentTimeMillis();
										// Success is judged by elapsed time alone. With time
										// 15000, a wake after 4200 ms gives 4200 < 15000 and
										// counts as learned. A full wait of 15000 ms or more is a
										// timeout. An interrupt skips this check, so
										// isLearnSuccess stays false.
										if (entTime - beginTime < time) {
											isLearnSuccess = true;
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch(Exception e) {}
									
									// A fresh object replaces the entity, so later notifies no
									// longer target this finished request.
									InfraredDeviceServiceImpl.redLearnSync =new Object(); 
									
									// The outcome is delivered on the main thread, since this
									// worker thread is not the UI thread.
									Handler handler = new Handler(Looper.getMainLooper());
									//返回主线程
									handler.post(new Runnable() {
										public void run() {
											if (isLearnSuccess) {
												if (iSCB != null) {
													iSCB.success(new CallResultEntity());
												}
											} else {
												if (iSCB != null) {
													iSCB.failed(RetCodeEnum.RET_TIME_OUT, "学习/重新学习超时");
												}
											}
										}
									});
								}
							}).start();
							
							
						} else {
							SdkServiceUtil.parseResult(t, iSCB, CallResultEntity.class);
						}
					}
				});
			} else if (iSCB != null) {
					iSCB.failed(RetCodeEnum.RET_PARAM_ERROR, "The " + rcr.type.getMsg() + " is invalid!");
			}
		}
	}
}
