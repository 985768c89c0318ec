package com.h3c.app.shome.sdk.entity;

/** 
 * 告警上报：告警类
 * 
 */
public class AlarmPostEntity extends DeviceEntity<AlarmPostEntity>{
    // 是否告警
    private int alarm;
    // 是否需要告警
    private int needAlarm;
    
    /**
     * Copies only alarm and needAlarm into a new instance; inherited DeviceEntity fields are left
     * at their defaults.
     */
    @Override
    public AlarmPostEntity clone() {
        AlarmPostEntity ap = new AlarmPostEntity();
        ap.alarm = this.alarm;
        ap.needAlarm = this.needAlarm;
        return ap;
    }

    /** 
     * 获取 alarm 
     * 
     * @return 返回 alarm
     */
    public int getAlarm() {
        return alarm;
    }

    /** 
     * 获取 needAlarm 
     * 
     * @return 返回 needAlarm
     */
    public int getNeedAlarm() {
        return needAlarm;
    }

    /** 
     * 设置 alarm 
     * 
     * @param alarm 
     */
    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    /** 
     * 设置 needAlarm 
     * 
     * @param needAlarm 
     */
    public void setNeedAlarm(int needAlarm) {
        this.needAlarm = needAlarm;
    }
    
    /**
     * 告警与否
     * 
     */
    public enum AarmEnum{
        /** 
         * 未告警
         */
        ALARM_OFF("销警", 1),
        /** 
         * 已告警
         */
        ALARM_ON("报警", 2);
        
        /** 
         * 名称 
         */
        private String name;
        
        /** 
         * 索引 
         */
        private int index;
        
        /**
         * ALARM_OFF is 1 and ALARM_ON is 2, so the default alarm value of 0 matches neither.
         * Compare against getIndex rather than treating the field as a boolean.
         */
        private AarmEnum(String name, int index) {
            this.name = name;
            this.index = index;
        }
        

        /** 
         * 获取 index 
         * 
         * @return 返回 index
         */
        public int getIndex() {
            return index;
        }
        
        /** 
         * 获取 name 
         * 
         * @return 返回 name
         */
        public String getName() {
            return name;
        }
    }

    /**
     * 需要告警与否
     * 
     */
    public enum NeedAarmEnum{
        /** 
         * 不需要告警
         */
        NEED_ALARM_OFF("不推送告警消息", 1),
        /** 
         * 需要告警
         */
        NEED_ALARM_ON("推送告警消息", 2);
        
        /** 
         * 名称 
         */
        private String name;
        
        /** 
         * 索引 
         */
        private int index;
        
        /**
         * This uses the same 1/2 scheme as AarmEnum: NEED_ALARM_OFF is 1 and NEED_ALARM_ON is 2,
         * so an unset needAlarm of 0 is neither.
         */
        private NeedAarmEnum(String name, int index) {
            this.name = name;
            this.index = index;
        }
        

        /** 
         * 获取 index 
         * 
         * @return 返回 index
         */
        public int getIndex() {
            return index;
        }
        
        /** 
         * 获取 name 
         * 
         * @return 返回 name
         */
        public String getName() {
            return name;
        }
    }
}
