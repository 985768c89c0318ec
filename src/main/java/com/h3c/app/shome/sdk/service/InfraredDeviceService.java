package com.h3c.app.shome.sdk.service;

import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevAddOrDelEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDeviceEntity;

import java.util.List;

/** 
 * <pre> 
 * 家居中枢红外设备服务对外接口类
 *
 */
public interface InfraredDeviceService {
	/** 控制红外设备超时时间*/
	int CONTROLRED_TIMEOUT = 15000;
	
	/**
	 * 控制红外设备，学习或者重新学习红外数据
	 * 
	 * @param infraredEntity
	 * @param timeoutInterval 控制超时时间
	 * @param iscb 接收返回结果的回调接口
	 */
	void controlRedDevice(CommandInfraredEntity infraredEntity, int timeoutInterval, ISDKCallBack iscb);

	
	/**
	 * 添加或删除红外设备
	 * 
	 * @param eventEnum 增加或删除
	 * @param infraredEntity
	 * @param iscb 接收返回结果的回调接口
	 */
	void addOrDelInfraredDevices(int gwType, InfraredDevAddOrDelEnum eventEnum, List<InfraredDeviceEntity> infraredEntity, ISDKCallBack iscb);
}
