package com.h3c.app.shome.sdk.entity;

/** 
 * 属性上报：空调类
 * 
 */
public class AirConEntity extends DeviceEntity<AirConEntity>{
    // 控制角色
    private int controlRole;
    // 当前温度
    private int currTemp;
    // 设置温度
    private int setTemp;
    // 风速模式
    private int windSpeMode;
    // 工作模式
    private int workMode;
    // 工作状态
    private int workStatus;
    
    /** 
     * 不带属性状态的构造方法
     */
    public AirConEntity(){
    }
    
    /** 
     * 构造方法 
     * 
     * @param currTemplate
     * @param setTemplate
     * @param workMode
     */
    public AirConEntity(int currTemplate, int setTemplate, int workMode) {
        // Fields not passed here keep 0. controlRole then reads as NOROLE, while 0 matches no
        // WindSpeModeEnum, WorkModeEnum or WorkStatusEnum index.
        super();
        this.currTemp = currTemplate;
        this.setTemp = setTemplate;
        this.workMode = workMode;
    }
    
    /**
     * This builds a new instance instead of calling super.clone, so only the six air-con fields
     * reach the copy. Inherited DeviceEntity fields such as portNum, eleType and attributeStatus
     * stay at their defaults. DeviceEntity.clone calls this for an AirConEntity held as
     * attributeStatus, and copies the outer fields there.
     */
    @Override
    public AirConEntity clone() {
        AirConEntity deviceContext = new AirConEntity();
        deviceContext.controlRole = this.controlRole;
        deviceContext.currTemp = this.currTemp;
        deviceContext.setTemp = this.setTemp;
        deviceContext.windSpeMode = this.windSpeMode;
        deviceContext.workMode = this.workMode;
        deviceContext.workStatus = this.workStatus;
        return deviceContext;
    }

    /** 
     * 获取 controlRole 
     * 
     * @return 返回 controlRole
     */
    public int getControlRole() {
        return controlRole;
    }

    /** 
     * 获取 currTemp 
     * 
     * @return 返回 currTemp
     */
    public int getCurrTemp() {
        return currTemp;
    }

    /** 
     * 获取 setTemp 
     * 
     * @return 返回 setTemp
     */
    public int getSetTemp() {
        return setTemp;
    }

    /** 
     * 获取 windSpeMode 
     * 
     * @return 返回 windSpeMode
     */
    public int getWindSpeMode() {
        return windSpeMode;
    }

    /** 
     * 获取 workMode 
     * 
     * @return 返回 workMode
     */
    public int getWorkMode() {
        return workMode;
    }

    /** 
     * 获取 workStatus 
     * 
     * @return 返回 workStatus
     */
    public int getWorkStatus() {
        return workStatus;
    }

    /** 
     * 设置 controlRole 
     * 
     * @param controlRole 
     */
    public void setControlRole(int controlRole) {
        this.controlRole = controlRole;
    }

    /** 
     * 设置 currTemp 
     * 
     * @param currTemp 
     */
    public void setCurrTemp(int currTemp) {
        this.currTemp = currTemp;
    }

    /** 
     * 设置 setTemp 
     * 
     * @param setTemp 
     */
    public void setSetTemp(int setTemp) {
        this.setTemp = setTemp;
    }

    /** 
     * 设置 windSpeMode 
     * 
     * @param windSpeMode 
     */
    public void setWindSpeMode(int windSpeMode) {
        this.windSpeMode = windSpeMode;
    }

    /** 
     * 设置 workMode 
     * 
     * @param workMode 
     */
    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    /** 
     * 设置 workStatus 
     * 
     * @param workStatus 
     */
    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * 控制角色
     * 
     */
    public enum ContrlRoleEnum{
    	 /** 
         * 空调
         */
        NOROLE("空调", 0),
        /** 
         * 空调
         */
        AIRCON("空调", 1),
        
        /** 
         * 新风
         */
        FRESHAIR("新风", 2),
        
        /** 
         * 地暖
         */
        FLOORHEATING("地暖", 3);
        
        /** 
         * 名称 
         */
        private String name;
        
        /** 
         * 索引 
         */
        private int index;
        
        /**
         * Names are not unique: NOROLE and AIRCON carry the same label, so look constants up by
         * index, not by name.
         */
        private ContrlRoleEnum(String name, int index) {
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
     * 风速模式
     * 
     */
    public enum WindSpeModeEnum{
    	/** 
         * 停风
         */
        STOP("停风", 1),
        
        /** 
         * 小风
         */
        BREEZE("小风", 2),
        
        /** 
         * 中风
         */
        STROKE("中风", 3),
        /** 
         * 大风
         */
        GALE("大风", 4),
        /** 
         * 自动
         */
        AUTO("自动", 5);
        
        /** 
         * 名称 
         */
        private String name;
        
        /** 
         * 索引 
         */
        private int index;
        
        /**
         * Indices run 1 to 5 with no gaps. valueof below returns the first match, so each index
         * must stay unique.
         */
        private WindSpeModeEnum(String name, int index) {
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
        /**
         * 返回index对应的风速模式，无匹配时返回 AUTO
         * 1. STOP("停风", 1),
         * 2. BREEZE("小风", 2),
         * 3. STROKE("中风", 3),
         * 4. GALE("大风", 4),
         * 5. AUTO("自动", 5);
         * @param index
         * @return
         * 
         */
        public static WindSpeModeEnum valueof(int index){
           // This is distinct from the generated valueOf(String), which takes a constant name and
           // throws when nothing matches; this one takes the numeric index.
           WindSpeModeEnum[] wsmes = values(); 
           for(WindSpeModeEnum wsme: wsmes){
               if(wsme.getIndex() == index){
                   return wsme;
               }
           }
           // Any unknown index maps to AUTO rather than null, including the 0 of an unset
           // windSpeMode or a negative value. Callers therefore cannot tell an unknown speed from
           // a real AUTO report (5).
           return AUTO;
        }
    }
    
    /**
     * 工作模式
     * 
     */
    public enum WorkModeEnum{
    	  /** 
         * 制热
         */
        WARM("制热", 1),
        
        /** 
         * 制冷
         */
        COLD("制冷", 2),
        
        /** 
         * 通风
         */
        VENTILATE("通风", 3);
        
        /** 
         * 名称 
         */
        private String name;
        
        /** 
         * 索引 
         */
        private int index;
        
        /**
         * Indices start at 1 and there is no lookup helper like WindSpeModeEnum.valueof, so an
         * unset workMode of 0 matches no constant.
         */
        private WorkModeEnum(String name, int index) {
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
     * 工作状态
     * 1. CLOSE("关闭", 1),
     * 2. OPEN("打开", 2);
     * 
     */
    public enum WorkStatusEnum{
    	  /** 
         * 空调关闭
         */
        CLOSE("关闭", 1),
        /** 
         * 空调打开
         */
        OPEN("打开", 2);
        
        /** 
         * 名称 
         */
        private String name;
        
        /** 
         * 索引 
         */
        private int index;
        
        /**
         * CLOSE is 1 and OPEN is 2, not 0 and 1, so an unset workStatus of 0 is neither.
         */
        private WorkStatusEnum(String name, int index) {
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
