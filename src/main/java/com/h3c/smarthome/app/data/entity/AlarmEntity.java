/*
 * Holds one alarm as a plain row: the gateway serial and port number it belongs to, the alarm
 * text, and its time kept as formatted text rather than as a number.
 */
package com.h3c.smarthome.app.data.entity;

/**
 * An alarm of a gateway's device, kept with KJDB per gateway (column gwSn). Alarms raised by a
 * push have alertId 0; those fetched from the cloud carry the cloud's id.
 */
public class AlarmEntity {

    //主键
    private int id;

    /** 云端告警ID，本地推送产生的告警为0 */
    private int alertId;

    private String gwSn;

    private int portNum;

    private String alertContent;

    /** yyyy-MM-dd HH:mm:ss */
    private String alertTime;

    public AlarmEntity() {
        super();
    }

    /**
     * Takes portNum last, unlike the field order; id is left at 0 here.
     */
    public AlarmEntity(int alertId, String gwSn, String alertContent, String alertTime, int portNum) {
        super();
        this.alertId = alertId;
        this.gwSn = gwSn;
        this.alertContent = alertContent;
        this.alertTime = alertTime;
        this.portNum = portNum;
    }

    /**
     * alertId has no setter, so in this class only the five-argument constructor gives it a value
     * other than 0.
     */
    public int getAlertId() {
        return alertId;
    }

    public String getGwSN() {
        return gwSn;
    }

    public void setGwSN(String gwSn) {
        this.gwSn = gwSn;
    }

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public String getAlertContent() {
        return alertContent;
    }

    public void setAlertContent(String alertContent) {
        this.alertContent = alertContent;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }
}
