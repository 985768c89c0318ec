/*
 * Plain serializable holder for one message from the push server, filled by Gson in
 * RemotePushMsgHandler.onTextMessage. There, optType is compared with the ReceiveTypeEnum indexes
 * to choose the handling, taskId links a command reply to its pending task, and result carries the
 * reply text.
 */
package com.h3c.app.shome.sdk.push;

import java.io.Serializable;

/**
 * 接收推送消息实体类
 * <p>
 * 推送服务器发过来的JSON对象反序列化成该实体对象
 */
public class ReceivedMessageEntity implements Serializable {

    /**
     * 接收消息类型枚举
     */
    public enum ReceiveTypeEnum {
        /**
         * 心跳消息
         */
        HEART_MSG(0),
        /**
         * 正常命令响应消息
         */
        FORWARD_MSG(2),
        /**
         * 告警或设备升级消息
         */
        ALARM_OR_DEVUPDATE_MSG(12),
        /**
         * 云服务器解析参数错误消息
         */
        CLOUD_PARSE_WRONG_MSG(14),
        /**
         * 用户密码修改消息
         */
        USERPASSWORD_MODIFY_MSG(16);

        /**
         * Numeric code compared with ReceivedMessageEntity.optType. Enum constants are shared
         * singletons, so setIndex changes the code for every caller that uses the constant.
         */
        private int index;

        ReceiveTypeEnum(int index) {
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
     * 任务ID
     */
    private String taskId;
    /**
     * 返回结果
     */
    private String result;

    private String gwSn;
    private String message;

    public ReceivedMessageEntity() {
    }

    /**
     * Leaves gwSn and message null. Gson fills every field after calling the no-argument
     * constructor.
     */
    public ReceivedMessageEntity(int optType, String taskId, String result) {
        this.optType = optType;
        this.taskId = taskId;
        this.result = result;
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

    public String getResult() {
        return result;
    }

    public String getTaskId() {
        return taskId;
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

    public void setResult(String result) {
        this.result = result;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
