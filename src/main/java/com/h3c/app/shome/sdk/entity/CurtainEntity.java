/*
 * Holds a curtain's reported state as raw ints: control flag, work status, open ratio and mode.
 * The two nested enums give names and int indexes for the control-flag and work-status values.
 * Nothing here converts between the ints and the enums, so callers compare getIndex results with
 * the stored ints.
 */
package com.h3c.app.shome.sdk.entity;

/** 
 * 属性上报: 窗帘类
 * 
 */
public class CurtainEntity extends DeviceEntity<CurtainEntity>{
    // 窗帘控制标记
    private int controlFlag;
    // 窗帘当前状态
    private int workStatus;
    // 窗帘开启比例
    private int openRatio;
    //窗帘模式 1：普通窗帘    2：新风窗帘
    private int curtain_mode;
    
    /**
     * Builds a new instance and copies only the four curtain fields. Inherited device fields such
     * as portNum and eleType stay at their defaults; DeviceEntity.clone calls this method to copy
     * an attributeStatus object.
     */
    @Override
    public CurtainEntity clone() {
        CurtainEntity ce = new CurtainEntity();
        ce.controlFlag = this.controlFlag;
        ce.workStatus = this.workStatus;
        ce.openRatio = this.openRatio;
        ce.curtain_mode = this.curtain_mode;
        return ce;
    }

    /** 
     * 获取 controlFlag 
     * @return 返回 controlFlag
     */
    public int getControlFlag() {
        return controlFlag;
    }

    /** 
     * 获取 curtain_mode 
     * @return 返回 curtain_mode
     */
    public int getCurtain_mode() {
        return curtain_mode;
    }

    /** 
     * 获取 openRatio 
     * @return 返回 openRatio
     */
    public int getOpenRatio() {
        return openRatio;
    }

    /** 
     * 获取 workStatus 
     * @return 返回 workStatus
     */
    public int getWorkStatus() {
        return workStatus;
    }

    /** 
     * 设置 controlFlag 
     * @param controlFlag 
     */
    public void setControlFlag(int controlFlag) {
        this.controlFlag = controlFlag;
    }

    /** 
     * 设置 curtain_mode 
     * @param curtain_mode 
     */
    public void setCurtain_mode(int curtain_mode) {
        this.curtain_mode = curtain_mode;
    }

    /** 
     * 设置 openRatio 
     * @param openRatio 
     */
    public void setOpenRatio(int openRatio) {
        this.openRatio = openRatio;
    }

    /** 
     * 设置 workStatus 
     * @param workStatus 
     */
    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * 控制标志
     * 
     */
    public enum CurtainControlFlagEnum{
        /** 
         * 可控
         */
        CONTROL("可控", 1),
        /** 
        * 不可控
        */
       NO_CONTROL("不可控", 2),
       /** 
       * 测量中
       */
      MEASURING("测量中", 3);
        /**
         * Indexes start at 1, so the default 0 in a fresh CurtainEntity's controlFlag matches no
         * constant.
         */
        private String name;
        private int index;
        
        private CurtainControlFlagEnum(String name, int index) {
            this.name = name;
            this.index = index;
        }
        
        public int getIndex() {
            return index;
        }
        
        public String getName() {
            return name;
        }
    }
    
    /**
     * 当前状态
     * 
     */
    public enum CurtainCurStatusEnum{
        /** 
         * 关闭
         */
        CLOSE("关闭", 1),
        
        /** 
         * 开启
         */
        OPEN("开启", 2),
        /** 
         * 停止
         */
        STOP("停止", 3),
        /** 
        * 部分打开
        */
       PART("部分打开", 4);
        private String name;
        private int index;
        
        private CurtainCurStatusEnum(String name, int index) {
            this.name = name;
            this.index = index;
        }
        
        /**
         * Values run from 1 to 4. To map a raw workStatus such as 4 back to PART, scan values()
         * and compare this index.
         */
        public int getIndex() {
            return index;
        }
        
        public String getName() {
            return name;
        }
    }
}
