/*
 * Holds one video platform device's address, login, channel count and status as the platform
 * reports them. Every field is written through a setter and none is read back within this class,
 * so the object carries the values for its tree node.
 */
package com.h3c.smarthome.app.common.dpsdk;

/**
 * A device of the video platform, as kept on its node of the group tree.
 */
public class DeviceInfo {

    private String deviceId;

    private String deviceName;

    private String deviceIp;

    private int devicePort;

    private String userName;

    private String passWord;

    private int channelCount;

    private int factory;

    /** 1 online, 2 offline. */
    private int status;

    private int deviceType;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setFactory(int factory) {
        this.factory = factory;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Spelled with a lower-case d, unlike the other setters; calls must match this spelling.
     */
    public void setdeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
