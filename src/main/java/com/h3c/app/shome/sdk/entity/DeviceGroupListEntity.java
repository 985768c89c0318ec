/*
 * Wraps a list of device groups as a call result. The list is stored by reference and stays null
 * when the no-argument constructor is used.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.entity.group.DeviceGroup;

import java.util.List;

/** 
 * 设备组信息实体
 * 
 */
public class DeviceGroupListEntity extends CallResultEntity {
    
    private List<DeviceGroup> groupList;

    
    public DeviceGroupListEntity() {
        super();
    }

    public DeviceGroupListEntity(List<DeviceGroup> groupList) {
        super();
        this.groupList = groupList;
    }

    public List<DeviceGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<DeviceGroup> groupList) {
        this.groupList = groupList;
    }

    
    
    

}
