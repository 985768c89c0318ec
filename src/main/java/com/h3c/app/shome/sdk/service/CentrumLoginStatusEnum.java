/*
 * Lists the hub login states: not logged in, logging in, success, exception.
 */
package com.h3c.app.shome.sdk.service;

/**
 * 中枢服务的登录状态
 */
public enum CentrumLoginStatusEnum {
	CENTRUM_NOT_LOGIN, // 中枢没有登录
	CENTRUM_LOGINING,// 中枢登录中
	CENTRUM_LOGIN_SUCCESS,// 中枢登录成功
	CENTRUM_LOGIN_EXCEPTION;// 中枢登录异常
}
