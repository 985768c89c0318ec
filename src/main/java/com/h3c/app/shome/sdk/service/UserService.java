/*
 * Declares the SDK's account operations on users and their bound gateways. Every method except the
 * login-status pair takes an ISDKCallBack and returns void, so results come through the callback.
 * The status pair sets and reads a UserLoginEnum directly.
 */
package com.h3c.app.shome.sdk.service;

public interface UserService {

	/*
	 * 用户登录接口
	 */
	void userLogin(String userName, String password, ISDKCallBack iSCB);
	
	void queryUser(String userName, ISDKCallBack iSCB);

	void resetPassword(String userName, String password, ISDKCallBack iSCB);

	/**
	 * Binding and unbinding both pair a user name with a gateway serial string.
	 */
	void bindGateway(String userName, String gwSn, ISDKCallBack iSCB);

	void unbindGateway(String userName, String gwSn, ISDKCallBack iSCB);

	void getBindingGwList(String userName, ISDKCallBack iSCB);

	/*
	 * 用户注册接口
	 */
	void register(String userName, String password, ISDKCallBack iSCB);
	
	/*
	 * 获取应用版本的MD5码
	 */
	void getAppVersionMd5(String appVersion, ISDKCallBack iSCB);

	/*
	 * 用户登录状态设置接口
	 */
	void setUserLoginStatus(UserLoginEnum status);

	/*
	 * 用户登录状态获取接口
	 */
	UserLoginEnum getUserLoginStatus();

	/*
	 * 修改密码接口
	 */
	void modifyPassword(String phoneNumber, String oldPassword, String newPassword, ISDKCallBack iSCB);
	
	/*
	 * 获取认证码接口
	 */
	void getAuthCode(String phoneNumber,String type, String target,ISDKCallBack iSCB);
}
