/*
 * Holds the list of devices in a scene plus a separate count. It is built empty or from a device
 * list. Its clone gives the copy its own list filled with each device's clone.
 */
package com.h3c.app.shome.sdk.entity.scene;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

/**
 *情景设备实体
 */
public class DeviceWorkListEntity extends CallResultEntity{

    /**
     * deviceList 情景设备列表
     */
    private List<DeviceEntity> deviceList;

    /**
     * deviceNum 情景设备数量
     */
    private int deviceNum;
    
    /**
     * Leaves deviceList null and deviceNum 0.
     */
    public DeviceWorkListEntity() {
	}
    
    /**
     * Keeps the caller's list reference and leaves deviceNum at 0, so the count must be set
     * separately.
     */
    public DeviceWorkListEntity(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }
    

   
    /**
     * super.clone copies deviceNum, then the list is rebuilt. A null or empty source gives an
     * empty, non-null list. Devices whose clone returns null are skipped. If super.clone fails, it
     * logs and returns null.
     */
    @Override
    public DeviceWorkListEntity clone(){
        DeviceWorkListEntity di = null;
        try {
            di = (DeviceWorkListEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        
        ArrayList<DeviceEntity> list = new ArrayList<DeviceEntity>();
        if (null != deviceList && deviceList.size() > 0) {
            for (DeviceEntity d : deviceList) {
                DeviceEntity obj = d.clone();
                if (null != obj) {
                    list.add(obj);
                }
            }
        }
        
        di.setDeviceList(list);
        return di;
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
