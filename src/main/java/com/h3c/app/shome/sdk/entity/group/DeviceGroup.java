/*
 * Models a device group by id and name. Equality and hashing use groupId alone. clone copies the
 * id, and copies the name only when it is not the empty string.
 */
package com.h3c.app.shome.sdk.entity.group;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

/**
 * 设备分组
 */
public class DeviceGroup extends CallResultEntity {
    public DeviceGroup(int groupId) {
        this.groupId = groupId;
    }

    public DeviceGroup(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private int groupId;
    private String groupName;

    public DeviceGroup() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceGroup that = (DeviceGroup) o;
        // Names are ignored, so groups with id 2 named differently are equal.
        return (groupId == that.groupId);
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    @Override
    public DeviceGroup clone() {
        DeviceGroup group = new DeviceGroup();
        group.setGroupId(this.groupId);
        // An empty name is skipped, leaving the clone's groupName at its default of null; a null
        // name passes the check and is copied as null.
        if (!"".equals(this.groupName))
            group.setGroupName(this.groupName);
        return group;
    }
}
