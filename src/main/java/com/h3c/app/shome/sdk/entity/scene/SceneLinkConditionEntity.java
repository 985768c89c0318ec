/*
 * Holds the devices used as scene link conditions plus a separate count. Its clone gives the copy
 * its own list of cloned devices.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

/**
 *联动设备实体
 */
public class SceneLinkConditionEntity extends CallResultEntity{

    /**
     * deviceNum 联动设备数量
     */
    private int deviceNum;
    
    /**
     * deviceList 联动设备列表
     */
    private List<DeviceEntity> deviceList;

    /**
     * Leaves deviceList null and deviceNum 0.
     */
    public SceneLinkConditionEntity() {
    }
    
    /**
     * Keeps the caller's list reference. deviceNum stays 0 until it is set.
     */
    public SceneLinkConditionEntity(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }
    
    /**
     * super.clone copies deviceNum. The list field is then assigned a new list directly and filled
     * with each device's clone. Devices whose clone returns null are skipped, so the count can
     * differ from the list size.
     */
    @Override
    public SceneLinkConditionEntity clone(){
        SceneLinkConditionEntity le = null;
        try {
            le = (SceneLinkConditionEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        
        // Created even when the source list is null, so a successful clone always has a non-null
        // deviceList.
        le.deviceList = new ArrayList<DeviceEntity>();
        if (null != deviceList && deviceList.size() > 0) {
            for (DeviceEntity d : deviceList) {
                DeviceEntity obj = d.clone();
                if (null != obj) {
                    le.deviceList.add(obj);
                }
            }
        }
        
        return le;
    }

    public List<DeviceEntity> getDeviceList() {
        return deviceList;
    }
    
    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceList(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }
    
    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

}
