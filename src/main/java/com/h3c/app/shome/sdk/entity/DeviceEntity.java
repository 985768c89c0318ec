package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

/** 
 * 设备实体类基类
 * 
 */
public class DeviceEntity<T extends DeviceEntity> extends CallResultEntity {
    
    //group_id
    private int groupId;
    
    /** 
     * 设备编码
     */
    private int eleType;
    
    /** 
     * 设备名称
     */
    private String eleName;
    
    /** 
     * 端口号
     */
    private int portNum;
    
    
    /** 
     * 设备在线状态
     */
    private int onlineStatus;
    
    /** 
     * 属性状态
     */
    private T attributeStatus;

    private int mcType;
    
    /** 
     * 设备厂商
     */
    private String vendor;
    
    /** 
     * 设备型号
     */
    private String model;
    
    /** 
     * 设备索引，在多按键设备（如，插座）中用于区分多按键
     */
    private int eleSeq;
    
    private String deviceMac;
    
    private String deviceSn;
    
    /** 
     * 构造方法
     */
    public DeviceEntity() {
    }

    /** 
     * 构造方法
     * 
     * @param portNum 
     * @param eleType 
     */
    public DeviceEntity(int portNum, int eleType) {
        super();
        this.portNum = portNum;
        this.eleType = eleType;
    }

    /** 
     * 构造方法
     * 
     * @param portNum
     * @param eleName
     */
    public DeviceEntity(int portNum, String eleName) {
        super();
        this.portNum = portNum;
        this.eleName = eleName;
    }

    /** 
     * 构造方法
     * 
     * @param portNum
     * @param eleName
     * @param eleType
     * @param onlineStatus
     */
    public DeviceEntity(int portNum, String eleName, int eleType, int onlineStatus) {
        super();
        this.portNum = portNum;
        this.eleName = eleName;
        this.eleType = eleType;
        this.onlineStatus = onlineStatus;
    }

    /**
     * Object.clone copies every field shallowly; only attributeStatus is then cloned again, so the
     * copy does not share it. Strings stay shared.
     */
    @SuppressWarnings("unchecked")
    @Override
    public DeviceEntity<T> clone() {
        DeviceEntity<T> device = null;
        
        try {
            device = (DeviceEntity<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(getClass() + " clone exception!");
            return null;
        }
        
        if (this.attributeStatus != null) {
            // Delegates to the attribute's own clone, for example AirConEntity.clone, which copies
            // only that subclass's fields. The cast is unchecked because the bound of T is the raw
            // DeviceEntity.
            device.attributeStatus = (T) this.attributeStatus.clone();
        }
        
        return device;
    }

    /**
     * Identity is eleType plus portNum only; name, online status, eleSeq, groupId and
     * attributeStatus are ignored. Two keys of one multi-key device that differ only in eleSeq
     * therefore compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Classes must match exactly, so a DeviceEntity and a subclass with the same type and port
        // are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        DeviceEntity<?> other = (DeviceEntity<?>) obj;
        
        if (this.eleType != other.eleType) {
            return false;
        }
        if (this.portNum != other.portNum) {
            return false;
        }
        
        return true;
    }

    /** 
     * 获取 attributeStatus 
     * 
     * @return 返回 attributeStatus
     */
    public T getAttributeStatus() {
        return attributeStatus;
    }

    /** 
     * 获取 eleName 
     * 
     * @return 返回 eleName
     */
    public String getEleName() {
        return eleName;
    }

    /** 
     * 获取 设备Seq
     * 
     * @return 返回 设备Seq
     */
    public int getEleSeq() {
        return eleSeq;
    }

    /** 
     * 获取 eleType 
     * 
     * @return 返回 eleType
     */
    public int getEleType() {
        return eleType;
    }

    /** 
     * 获取 mcType 
     * 
     * @return 返回 mcType
     */
    public int getMcType() {
        return mcType;
    }

    /** 
     * 获取 model 
     * 
     * @return 返回 model
     */
    public String getModel() {
        return model;
    }

    /** 
     * 获取 onlineStatus 
     * 
     * @return 返回 onlineStatus
     */
    public int getOnlineStatus() {
        return onlineStatus;
    }

    /** 
     * 获取 portNum 
     * 
     * @return 返回 portNum
     */
    public int getPortNum() {
        return portNum;
    }

    
    /** 
     * 获取 vendor 
     * 
     * @return 返回 vendor
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * This must hash exactly the fields equals compares. For example, eleType 3 and portNum 5 give
     * 31 * (31 + 3) + 5 = 1059.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + eleType;
        result = prime * result + portNum;
        return result;
    }

    /** 
     * 判断设备是否在线（onlineStatus 为 1 表示在线）
     * 
     * @return true 在线  false 不在线
     */
    public boolean isDevOnline() {
        // Only the exact value 1 counts as online; 0 (the default) and any other value count as
        // offline.
        return 1 == this.onlineStatus;
    }

    /** 
     * 设置 attributeStatus 
     * 
     * @param attributeStatus 
     */
    public void setAttributeStatus(T attributeStatus) {
        this.attributeStatus = attributeStatus;
    }

    /** 
     * 设置 eleName 
     * 
     * @param eleName 
     */
    public void setEleName(String eleName) {
        this.eleName = eleName;
    }

    /** 
     * 设置 设备Seq
     * 
     * @param eleSeq 
     */
    public void setEleSeq(int eleSeq) {
        this.eleSeq = eleSeq;
    }

    /** 
     * 设置 eleType 
     * 
     * @param eleType 
     */
    public void setEleType(int eleType) {
        // eleType and portNum feed equals and hashCode. Changing either while the entity sits in a
        // HashSet or is a HashMap key leaves it unreachable there.
        this.eleType = eleType;
    }

    /** 
     * 设置 mcType 
     * 
     * @param mcType 
     */
    public void setMcType(int mcType) {
        this.mcType = mcType;
    }

    /** 
     * 设置 model 
     * 
     * @param model 
     */
    public void setModel(String model) {
        this.model = model;
    }

    /** 
     * 设置 onlineStatus 
     * 
     * @param onlineStatus 
     */
    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /** 
     * 设置 portNum 
     * 
     * @param portNum 
     */
    public void setPortNum(int portNum) {
        // Same as setEleType: changing the port of an entity stored in a hashed collection breaks
        // lookups for it.
        this.portNum = portNum;
    }

    /** 
     * 设置 vendor 
     * 
     * @param vendor 
     */
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
    
    /**
     * 获取组id
     * @return
     */
    public int getGroupId() {
        return groupId;
    }
    
    /**
     * 设置组id
     * @param groupId
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    
    /** 
     * 获取 deviceMac 
     *
     * @return 返回 deviceMac
     */
    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String devcieMac) {
        this.deviceMac = devcieMac;
    }

    /** 
     * 获取 deviceSn 
     *
     * @return 返回 deviceSn
     */
    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
