/*
 * Pairs a port number with an element type to identify one device within a group.
 */
package com.h3c.app.shome.sdk.entity.group;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

public class GroupDeviceEntity extends CallResultEntity {

    public GroupDeviceEntity() {
    }

    public GroupDeviceEntity(int portNum, int eleType) {
        this.portNum = portNum;
        this.eleType = eleType;
    }


    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public int getEleType() {
        return eleType;
    }

    public void setEleType(int eleType) {
        this.eleType = eleType;
    }

    private int portNum;
    private int eleType;

}
