/*
 * Holds the state of one air-conditioner unit as plain ints (running status, current and set
 * temperature, mode, wind direction, blow rate, master-control settings and an error code) plus an
 * optional capability object. The nested enums list named options with 1-based indexes, while the
 * class keeps raw ints and neither converts nor checks them. clone copies every field and replaces
 * the capability with its own clone when one is present.
 */
package com.h3c.app.shome.sdk.entity;

public class RLAirconEntity extends DeviceEntity<RLAirconEntity>
{
    /**
     * Every int field is 0 until set, a value that none of the enums below uses.
     */
    private int machineNumber;
    
    private int runStatus;
    
    private int currTemp;
    
    private int setTemp;
    
    private int airConditionMode;
    
    private int windDirectionType;
    
    private int blowRateType;
    
    private int masterControlMode;
    
    private int masterInnerMachine;
    
    private int errorCode;
    
    private CapabilityAirConEntity capability;

    public RLAirconEntity()
    {
        super();
    }
    
    /**
     * Parameters come in a different order from the fields: currTemperate fills currTemp and
     * setTemperate fills setTemp. machineNumber, masterControlMode, masterInnerMachine, errorCode
     * and capability keep their defaults (0 or null).
     */
    public RLAirconEntity(int currTemperate, int setTemperate,
        int airConditionMode, int runStatus, int windDirectionType,
        int blowRateType)
    {
        super();
        this.currTemp = currTemperate;
        this.setTemp = setTemperate;
        this.airConditionMode = airConditionMode;
        this.runStatus = runStatus;
        this.windDirectionType = windDirectionType;
        this.blowRateType = blowRateType;
    }
    
    public int getAirConditionMode()
    {
        return airConditionMode;
    }

    public int getBlowRateType()
    {
        return blowRateType;
    }
    
    public CapabilityAirConEntity getCapability()
    {
        return capability;
    }
    
    public int getCurrTemp()
    {
        return currTemp;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
    
    public int getMachineNumber()
    {
        return machineNumber;
    }

    public int getMasterControlMode()
    {
        return masterControlMode;
    }
    
    public int getMasterInnerMachine()
    {
        return masterInnerMachine;
    }
    
    public int getRunStatus()
    {
        return runStatus;
    }
    
    public int getSetTemp()
    {
        return setTemp;
    }
    
    public int getWindDirectionType()
    {
        return windDirectionType;
    }
    
    public void setAirConditionMode(int airConditionMode)
    {
        this.airConditionMode = airConditionMode;
    }
    
    public void setBlowRateType(int blowRateType)
    {
        this.blowRateType = blowRateType;
    }

    public void setCapability(CapabilityAirConEntity capability)
    {
        this.capability = capability;
    }

    public void setCurrTemp(int currTemp)
    {
        this.currTemp = currTemp;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setMachineNumber(int machineNum)
    {
        this.machineNumber = machineNum;
    }
    
    public void setMasterControlMode(int masterControlMode)
    {
        this.masterControlMode = masterControlMode;
    }
    
    public void setMasterInnerMachine(int masterInnerMachine)
    {
        this.masterInnerMachine = masterInnerMachine;
    }
    
    public void setRunStatus(int runStatus)
    {
        this.runStatus = runStatus;
    }
    
    public void setSetTemp(int setTemp)
    {
        this.setTemp = setTemp;
    }


    public void setWindDirectionType(int windDirectionType)
    {
        this.windDirectionType = windDirectionType;
    }

    @Override
    public RLAirconEntity clone()
    {
        RLAirconEntity rle = new RLAirconEntity();
        rle.airConditionMode = this.airConditionMode;
        rle.blowRateType = this.blowRateType;
        rle.currTemp = this.currTemp;
        rle.machineNumber = this.machineNumber;
        rle.runStatus = this.runStatus;
        rle.setTemp = this.setTemp;
        // A null capability stays null in the copy; otherwise the clone result is cast, and a null
        // result also leaves the copy's capability null.
        if(null != this.capability)
        {
            // The result is held as Object and cast below, so a result that is not a
            // CapabilityAirConEntity throws ClassCastException.
            Object obj = this.capability.clone();
            if(null != obj)
            {
                rle.capability = (CapabilityAirConEntity)obj;
            }
        }
        rle.masterControlMode = this.masterControlMode;
        rle.masterInnerMachine = this.masterInnerMachine;
        rle.errorCode = this.errorCode;
        rle.windDirectionType = this.windDirectionType;
        return rle;
    }

    /**
     * Unlike the enums in RouterInternetEntity, none of these enums offers a lookup from index
     * back to constant, so callers must scan values() themselves.
     */
    public enum BlowRateEnum
    {
        /**
         * Indexes 1 to 5 follow declaration order, so each index equals ordinal() + 1, e.g.
         * BLOWRATE_HIGH is 4.
         */
        BLOWRATE_LLOW("1速", 1), BLOWRATE_LOW("2速", 2), BLOWRATE_NORMALL("3速", 3),
        BLOWRATE_HIGH("4速", 4), BLOWRATE_HHIGH("5速", 5);
        
        private String name;
        
        private int index;
        
        private BlowRateEnum(String name, int index)
        {
            this.name = name;
            this.index = index;
        }
        
        public int getIndex()
        {
            return index;
        }
        
        public String getName()
        {
            return name;
        }
    }
    
    
    /**
     * This is not the same type as LedColorLightEntity.ControlModeEnum; code that uses both must
     * qualify each by its outer class.
     */
    public enum ControlModeEnum
    {
        MODE_SUN("制热", 1), MODE_SNOW("制冷", 2), MODE_WIND("通风", 3),
        MODE_DRY("除湿", 4), MODE_AUTO("自动", 5);
        
        private String name;
        
        private int index;
        
        private ControlModeEnum(String name, int index)
        {
            this.name = name;
            this.index = index;
        }
        
        public int getIndex()
        {
            return index;
        }
        
        public String getName()
        {
            return name;
        }
    }
    
    public enum RunStatusEnum
    {
        /**
         * CLOSE is 1 and OPEN is 2, so a runStatus of 0 matches neither.
         */
        CLOSE("关闭", 1), OPEN("打开", 2);
        
        private String name;
        
        private int index;
        
        private RunStatusEnum(String name, int index)
        {
            this.name = name;
            this.index = index;
        }
        
        public int getIndex()
        {
            return index;
        }
        
        public String getName()
        {
            return name;
        }
    }
    
    public enum WindDirectionEnum
    {
        WIND_HORIZONTAL("水平风", 1), WIND_WERTICAL("垂直风", 2), WIND_SWING("摇摆风", 3);
        
        private String name;
        
        private int index;
        
        private WindDirectionEnum(String name, int index)
        {
            this.name = name;
            this.index = index;
        }
        
        public int getIndex()
        {
            return index;
        }
        
        public String getName()
        {
            return name;
        }
    }
}
