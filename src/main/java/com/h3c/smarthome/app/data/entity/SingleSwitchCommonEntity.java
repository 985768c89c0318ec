/*
 * Carries one key's position, name, status and app type, all set once by the constructor with no
 * setters; getters exist for the name and app type.
 */
package com.h3c.smarthome.app.data.entity;

/**
 * One key of a multi-key device (switch panel, socket, dimmer) with the app type it is shown as.
 */
public class SingleSwitchCommonEntity {

    /** The key's position on the device, from 0. */
    private int index;

    private String name;

    /** On/off status, or lightness for a dimmer key. */
    private int status;

    private AppDevTypeEnum appType;

    public SingleSwitchCommonEntity(int index, String name, int status, AppDevTypeEnum appType) {
        this.index = index;
        this.name = name;
        this.status = status;
        this.appType = appType;
    }

    public String getName() {
        return name;
    }

    public AppDevTypeEnum getAppType() {
        return appType;
    }
}
