package com.h3c.app.shome.sdk.service;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;
import com.h3c.app.shome.sdk.entity.group.DeviceGroup;
import com.h3c.app.shome.sdk.entity.group.GroupDeviceEntity;

import java.util.List;

/** 
 * <pre>
 * 家居中枢设备相关服务接口类
 *
 */
public interface DeviceService {

	/**
	 * 删除断线设备
	 * @param deviceEntity
	 * @param isc 
	 */
	void delOutlineDevice(DeviceEntity deviceEntity, ISDKCallBack isc);

	
	/**
	 *设置 联动设备/分布式设备 
	 * @param deviceEntity
	 * @param isc
	 */
	void setDeviceCommand(DeviceEntity deviceEntity, ISDKCallBack isc);
	
	/**
	 * 修改设备名称
	 * 
	 * @param devId 设备Id号
	 * @param newDevName 新设备名称
	 * @param isc 接收返回结果的回调接口
	 */
	void modifyDeviceName(int devId, String newDevName, ISDKCallBack isc);
	
	/**
	 * @param isc 
	 * @param deviceEntity
	 */
	void setNewDevice(ISDKCallBack isc, DeviceEntity deviceEntity);


	/**
	 * 获取我的设备的SN号
	 * @param isc
	 */
	void getDeviceCode(ISDKCallBack isc);


	/**
	 * 修改设备分组
	 * @param deviceEntity
	 * @param isc
	 */
	void modifyDeviceGroup(DeviceEntity deviceEntity, ISDKCallBack isc);

	/**
	 * 获取分组的设备
	 * @param type
	 * @param pageNum
	 * @param pageSize
	 * @param isc 接收返回结果的回调接口
	 */
	public void getDeviceByType(DeviceTypeEnum type, int pageNum, int pageSize, final ISDKCallBack isc);
	
	
	/**
	 * 获取分组的设备
	 * @param type
	 * @param pageNum
	 * @param isc 接收返回结果的回调接口
	 */
	public void getDeviceByType(DeviceTypeEnum type, int pageNum, final ISDKCallBack isc);
	
	/**
	 * 新建分组
	 * @param deviceGroup 需要新建的分组
	 * @param isc 接收返回结果的回调接口
	 */
	public void addGroup(DeviceGroup deviceGroup, final ISDKCallBack isc);
	
	/**
	 * 获取设备分组
	 * @param isc 接收返回结果的回调接口
	 */
	public void getGroups(final ISDKCallBack isc);
	
	/**
	 * 获取单个设备组
	 * @param groupId 用户指定需要查找的设备组
	 * @param isc 接收返回结果的回调接口
	 */
	public void getGroup(int groupId, final ISDKCallBack isc);
	
	/**
	 * 删除分组
	 * @param deviceGroup 设备组
	 * @param isc 接收返回结果的回调接口
	 */
	public void deleteGroup(List<DeviceGroup> deviceGroup, final ISDKCallBack isc);
	
	/**
	 * 修改分组名称
	 * @param deviceGroup 设备组
	 * @param isc 接收返回结果的回调接口
	 */
	public void modifyGroupName(DeviceGroup deviceGroup, final ISDKCallBack isc);
	
	
	/**
	 * 设备组修改组员
	 * @param addOrDel 
	 * @param groupDeviceEntity
	 * @param isc 接收返回结果的回调接口
	 */
	public void modifyGroupDevices(int addOrDel, List<GroupDeviceEntity> groupDeviceEntity, final ISDKCallBack isc);
	
	/**
	 * 根据端口号获取设备
	 * @param portId
	 * @param type
	 * @param isc 接收返回结果的回调接口
	 */
	public void getDeviceByPortNum(int portId, int type , final ISDKCallBack isc);
}
