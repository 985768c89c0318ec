package com.h3c.app.shome.sdk.service;

/**
 * Set and read through UserService.setUserLoginStatus and getUserLoginStatus.
 */
public enum UserLoginEnum {

	USER_NOT_LOGIN,		// 没开始登陆
	USER_LOGINING,		// 正在登陆中
	USER_LOGIN_SUCCESS,	// 登陆成功
	USER_LOGIN_EXCEPTION; // 登陆异常
	
}
