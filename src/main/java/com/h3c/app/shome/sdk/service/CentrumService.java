package com.h3c.app.shome.sdk.service;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DhAccountEntity;
import com.h3c.app.shome.sdk.entity.RouterTypeEnum;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockLogRequestEntity;
import com.h3c.app.shome.sdk.entity.doorlock.DoorLockPwdEntity;

import java.util.List;

/** 
 * <pre>
 * 家居中枢设备服务对外接口类
 *
 */
public interface CentrumService extends DeviceService, SceneService, InfraredDeviceService {

	/** 
	 * 中枢登录
	 * @param username 用户认证信息用户名
	 * @param password 用户认证信息密码
	 * @param gwSn 需要访问的中枢SN串
	 * @param isc 接收返回结果的回调接口
	 */
	void centrumLogin(String username, String password, String gwSn, ISDKCallBack isc);


	/**
	 * 中枢重命名
	 * @param newGwName 新中枢名称
	 * @param isc
	 */
	void modifyGwName(String newGwName, ISDKCallBack isc);

	/**
	 * 获取本地中枢信息
	 * @param gwSn 本地中枢SN
	 * @param isc 接收返回结果的回调接口
	 */
	void getLocalGw(String gwSn, ISDKCallBack isc);
	
	/** 
	 *  <pre> 获取中枢支持能力信息接口
	 *  @param isc 接收返回结果的回调接口
	 */
	void getGwCapability(ISDKCallBack isc);
	
	/** 
	 * <pre> 
	 * 获取防区指定消息
	 * @param alertType 消息类型
	 * @param alertId 消息ID
	 * @param isc 接收返回结果的回调接口
	 */
	void getAlert(int alertType, int alertId, ISDKCallBack isc);

	/** 
	 * <pre> 
	 * 删除防区消息（全部）
	 * @param isc 接收返回结果的回调接口
	 */
	void delAlertAll(ISDKCallBack isc);


	/** 
	 * <pre> 
	 * 二维码模式下接受外部设备加入请求
	 * @param isc 接收返回结果的回调接口
	 */
	void acceptDeviceJoin(int acceptType,ISDKCallBack isc);
	
	
	/** 
	 *  <pre>获取路由器支持配置能力信息接口
	 *  @param isc 接收返回结果的回调接口
	 */
	void getRouteConfiguration(RouterTypeEnum routerTypeEnum,ISDKCallBack isc);
	
	/**
	 * 配置路由器
	 * @param entity
	 * @param isc 接收返回结果的回调接口
	 */
	void setRouteConfiguration(DeviceEntity entity, ISDKCallBack isc);

	/**
	 * 更改报警状态
	 * @param status
	 * @param isc 接收返回结果的回调接口
	 */
	void setNeedAlarm(int status, ISDKCallBack isc);
	
	
	/**
	 * 更新语音面板
	 * 
	 * @param isc 接收返回结果的回调接口
	 */
	void updateVoicePanel(ISDKCallBack isc);
	
	
	/**
	 *  <pre>获取路由器默认配置信息
	 *  @param isc 接收返回结果的回调接口
	 */
	void getRemoteGwDefCfg(String defSN,ISDKCallBack isc);
	
	/**
	 *  <pre>获取路由器默认配置信息
	 *  @param isc 接收返回结果的回调接口
	 */
	void getGwDefCfg(String devRemoteID, ISDKCallBack isc);
	
	/**
	 * 取当前中枢登录的模式
	 * 
	 * @return centrumCtrlMode 中枢模式(1-局域网，2-服务器端)
	 */
	CentrumCtrlModeEnum getCentrumCtrlMode();
	
	/**
	 * 设置中枢登录的模式
	 * 
	 * @param centrumCtrlMode 中枢模式(1-局域网，2-服务器端)
	 */
	void setCentrumCtrlMode(CentrumCtrlModeEnum centrumCtrlMode);
	
	/**
	 * 获取中枢当前的登录状态
	 * 
	 * @return centrumLoginStatus 中枢登录状态
	 */
	CentrumLoginStatusEnum getCentrumLoginStatus();
	
	/**
	 * 设置中枢当前的登录状态
	 * 
	 * @param centrumLoginStatus 中枢登录状态
	 */
	void setCentrumLoginStatus(CentrumLoginStatusEnum centrumLoginStatus);
	
	/**
	 * 查询中枢版本信息
	 * 
	 */
	void getGwVersion(ISDKCallBack isc);
	
	/**
	 * 获取中枢状态
	 * 
	 * @param dfSn 中枢的设备ID
	 */
	void getGwStatus(String dfSn, ISDKCallBack isc);
	
	/**
	 * 获取门锁的开锁记录
	 * @param logRequest 请求记录结构体
	 */
	void getDoorLockOpenLogs(DoorLockLogRequestEntity logRequest, ISDKCallBack callBack);
	
	/**
	 * 获取门锁的报警记录
	 * @param logRequest 请求记录结构体
	 */
	void getDoorLockAlarmLogs(DoorLockLogRequestEntity logRequest, ISDKCallBack callBack);
	
	/**
	 * 配置门锁的开锁密码
	 * @param snDevId 门锁的设备ID
	 * @param validityStart 密码的有效期开始时间
	 * @param validityEnd 密码的有效期结束时间
	 */
	void createDoorLockPwd(int snDevId, long validityStart, long validityEnd, String pwd, ISDKCallBack callBack);
	
	/**
	 * 获取门锁的开锁密码
	 * @param snDevId 门锁的设备ID
	 */
	void getDoorLockPwds(int snDevId, ISDKCallBack callBack);
	
	/**
	 * 删除门锁的开锁密码
	 * @param snDevId 门锁的设备ID
	 * @param pwdObj 需要删除的密码
	 */
	void deleteDoorLockPwd(int snDevId, List<DoorLockPwdEntity> pwdObj, ISDKCallBack callBack);
	
	/**
	 * 获取DH账号
	 * 
	 * @param callBack
	 */
	void getDhAccount(ISDKCallBack callBack);
	
	/**
	 * 设置DH账号
	 * 
	 * @param callBack
	 */
	void setDhAccount(DhAccountEntity dhAccountEntity, ISDKCallBack callBack);
}
