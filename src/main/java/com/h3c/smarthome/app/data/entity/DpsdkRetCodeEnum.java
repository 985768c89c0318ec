/*
 * Maps numeric return codes from dpsdk and its server to user-facing messages. Several constants
 * share a message, but every code is distinct, so a code lookup can match at most one constant.
 * The int lookup falls back to the generic failure constant for any code not listed.
 */
package com.h3c.smarthome.app.data.entity;

import org.kymjs.kjframe.utils.KJLoger;

public enum DpsdkRetCodeEnum {
	 DPSDK_RET_FAILED("操作失败", -1),
	 DPSDK_RET_SUCCESS("成功", 0),
	 DPSDK_RET_SENDDATA_FAILED("服务器连接失败", 2),
	 DPSDK_RET_NET_CONNECT_FAILED("服务器连接失败", 3),
	 DPSDK_RET_ALREADY_LOGIN("账户已在别处登录", 4),
	 DPSDK_RET_ALREADY_LOGOUT("账户已登出", 5),
	 DPSDK_RET_NODE_NO_RIGHT("没有操作权限", 7),
	 DPSDK_RET_UNKNOW_DEVICE("设备通信异常", 8),
	 DPSDK_RET_UNKNOW_CHANNEL("设备通信异常", 9),
	 DPSDK_RET_DEVICE_OFFLINE("设备已离线", 10),
	 DPSDK_CORE_ERROR_CREATE_FAIL("创建失败", 1004),
	 DPSDK_CORE_ERROR_INIT_FAIL("初始化失败", 1005),
	 DPSDK_CORE_ERROR_TIMEOUT("操作超时", 1010),
	 DPSDK_CORE_ERROR_WITHOUT_LOGIN("账户没有登录", 1018),
	 SERVER_RET_CMS_ERR_NO_USER_ID("账户不存在", 1000421),
	 SERVER_RET_CMS_ERR_NO_USER_NAME("账户不存在", 1000423),
	 SERVER_RET_CMS_ERR_PASSWORD_INVALID("密码不正确", 1000424),
	 SERVER_RET_CMS_ERR_INVALID_USER_ID("账户不存在", 1000425),
	 SERVER_RET_CMS_ERR_USER_LOCKED("该账户被锁定", 1000426),
	 SERVER_RET_CMS_ERR_SESSION_EXIST("账户已在别处登录", 1000427),
	 SERVER_RET_CMS_ERR_DATABASE_NO_RECORD("账户不存在", 1000531);
   	
   	private String errMsg;
   	
   	private int retCode;
   	
   	DpsdkRetCodeEnum(String errMsg, int retCode){
   		this.errMsg = errMsg;
   		this.retCode = retCode;
   	}

	public String getErrMsg() {
		return errMsg;
	}

	public int getRetCode() {
		return retCode;
	}
	
	/**
	 * Overloads the generated valueOf(String) with a linear scan over values(). For example,
	 * valueOf(3) returns DPSDK_RET_NET_CONNECT_FAILED, while valueOf(6) matches nothing, logs the
	 * code and returns DPSDK_RET_FAILED (-1).
	 */
	public static DpsdkRetCodeEnum valueOf(int retCode){
    	for(DpsdkRetCodeEnum drce : DpsdkRetCodeEnum.values()){
    		if(drce.getRetCode() == retCode){
    			return drce;
    		}
    	}
		KJLoger.debug("DpsdkRetCodeEnum call dpsdk error , errCode:"+ retCode);
    	return DPSDK_RET_FAILED;
    }

}
