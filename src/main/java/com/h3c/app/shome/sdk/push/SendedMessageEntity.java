/*
 * Outgoing counterpart of ReceivedMessageEntity. optType takes a SendTypeEnum index, userName and
 * gwSn identify the account and gateway, and taskId and message carry a forwarded command. The
 * constructors cover the gateway notice, a forwarded message, and a forwarded message with a
 * device type. Any field a constructor does not take stays null until its setter is called.
 */
package com.h3c.app.shome.sdk.push;

import java.io.Serializable;

/**
 * 推送消息发送实体类
 *
 */
public class SendedMessageEntity implements Serializable {

    /**
     * 推送消息类型枚举
     */
    public enum SendTypeEnum {
        /**
         * 心跳消息
         */
        HEART_MSG(0),
        /**
         * 通知服务器当前网关信息
         */
        NOTIFY_SERVER_CUR_GWSN(13),
        /**
         * 透传消息
         */
        FORWARD_MSG(14);

        /**
         * Codes are per direction: a sent FORWARD_MSG is 14, which the receiving side treats as
         * CLOUD_PARSE_WRONG_MSG, while received replies use 2. Only the heartbeat code 0 matches
         * both ways.
         */
        private int index;

        SendTypeEnum(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * 消息类型
     */
    private int optType;
    /**
     * 消息的唯一标识
     */
    private String taskId;
    /**
     * 透传的组合消息
     */
    private String message;
    /**
     * 用户账号
     */
    private String userName;

    private String gwSn;

    /**
     * Kept as Integer so it can stay null. Only the six-argument constructor or setDeviceType
     * fills it.
     */
    private Integer deviceType;

    public SendedMessageEntity() {
    }

    /**
     * Shape used for the gateway notice: taskId, message and deviceType stay null.
     */
    public SendedMessageEntity(int optType, String userName, String gwSn) {
        this.optType = optType;
        this.userName = userName;
        this.gwSn = gwSn;
    }

    /**
     * Forwarded-command shape without a device type, so deviceType stays null.
     */
    public SendedMessageEntity(int optType, String taskId, String message, String userName, String gwSn) {
        this.optType = optType;
        this.taskId = taskId;
        this.message = message;
        this.userName = userName;
        this.gwSn = gwSn;
    }

    public SendedMessageEntity(int optType, String taskId, String message, String userName, String gwSn, Integer deviceType) {
        this.optType = optType;
        this.taskId = taskId;
        this.message = message;
        this.userName = userName;
        this.gwSn = gwSn;
        this.deviceType = deviceType;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getGwSn() {
        return gwSn;
    }

    public String getMessage() {
        return message;
    }

    public int getOptType() {
        return optType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setGwSn(String gwSn) {
        this.gwSn = gwSn;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
