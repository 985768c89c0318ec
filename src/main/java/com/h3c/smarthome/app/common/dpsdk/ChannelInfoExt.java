/*
 * Plain holder for one channel's values from the video platform. Only the id and the name have
 * getters; the device id, type, state and rights are kept with the channel as they were set.
 */
package com.h3c.smarthome.app.common.dpsdk;

/**
 * A channel (camera) of a video platform device, as kept on its node of the group tree.
 */
public class ChannelInfoExt {

    private String szId;

    private String szName;

    private String deviceId;

    private int devType;

    /** The channel's status from the platform: 1 online, 2 offline. */
    private int state;

    private int right;

    public String getSzId() {
        return szId;
    }

    public void setSzId(String szId) {
        this.szId = szId;
    }

    public String getSzName() {
        return szName;
    }

    public void setSzName(String szName) {
        this.szName = szName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
