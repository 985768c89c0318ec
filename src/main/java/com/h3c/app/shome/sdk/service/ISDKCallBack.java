package com.h3c.app.shome.sdk.service;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

/** 
 * <pre> 
 * 服务调用回调接口
 *
 */
public interface ISDKCallBack {

	/** 
	 * <pre> 服务调用失败后回调
	 * @param errCode 错误码 
	 * @param errMsg  错误信息
	 */
	void failed(RetCodeEnum errCode, String errMsg);
	
	/** 
	 * <pre> 服务调用成功后回调
	 * @param result
	 */
	void success(CallResultEntity result);
}
