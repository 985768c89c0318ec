/*
 * Describes a group deletion: a count and the list of groups concerned. The count is stored on its
 * own and is never derived from the list size.
 */
package com.h3c.app.shome.sdk.entity.group;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupEntity extends CallResultEntity {
    private int groupNum;

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public List<DeviceGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<DeviceGroup> groupList) {
        this.groupList = groupList;
    }

    /**
     * Starts as an empty list, so an instance built with the no-arg constructor returns a non-null
     * list.
     */
    private List<DeviceGroup> groupList=new ArrayList<>();

    public DeleteGroupEntity() {
    }

    public DeleteGroupEntity(int groupNum,List<DeviceGroup> groups) {
        this.groupNum = groupNum;
        // Replaces the default list with the caller's reference without copying it, so a null
        // argument leaves groupList null.
        this.groupList=groups;
    }


}
