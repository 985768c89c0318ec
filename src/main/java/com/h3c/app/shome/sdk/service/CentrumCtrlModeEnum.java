/*
 * Lists the hub control modes: not logged in, LAN and remote.
 */
package com.h3c.app.shome.sdk.service;

/**
 * 中枢的控制模式
 */
public enum CentrumCtrlModeEnum {
	NOT_LOGIN,
	CTRL_MODEL_LOCATION,// 中枢的控制模式 局域网控制
	CTRL_MODEL_REMOTE;// 中枢的控制模式 远程控制

}
