/*
 * Holds the capability limits of an infrared air conditioner: minimum and maximum set temperatures
 * for heating, cooling and dehumidifying, plus a status value for each mode and a wind speed mode,
 * all as plain ints with matching getters and setters. It extends CallResultEntity, so it can be
 * passed around as a call result, and AirCondition.clone in InfraredKnownCodeAcEntity copies it
 * through its clone. No setter checks ranges, so a minimum larger than its maximum is stored as
 * given.
 */
package com.h3c.app.shome.sdk.entity.infrared;

import com.h3c.app.shome.sdk.entity.CallResultEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

/**
 * 关于设备信息
 */
public class CapabilityInfraredAirConEntity extends CallResultEntity {

    int minHotTemperate;//制热设定温度最小值
    int maxHotTemperate; //制热设定温度最大值
    int minColdTemperate; //制冷设定温度最小值
    int maxColdTemperate;//制冷设定温度最大值
    int minHuminityTemperate;//除湿设定温度最小值
    int maxHuminityTemperate;//除湿设定温度最大值
    int windStatus;//送风状态
    int coldStatus;//制冷状态
    int hotStatus;  //制热状态
    int huminityStatus; //除湿状态
    int windSpeedMode; //风速模式

    /**
     * Returns the object from super.clone() cast to this type; every own field is an int, so the
     * copy's values do not change when the original's setters are called later. If super.clone()
     * throws CloneNotSupportedException, the failure is only logged at debug level and null is
     * returned, so callers must test for null before using the result.
     */
    @Override
    public Object clone() {
        CapabilityInfraredAirConEntity  obj=null;
        try {
            obj= (CapabilityInfraredAirConEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            SDKKJLoger.debug(this.getClass() + " clone exception!");
        }
        return obj;
    }


    public int getMinHotTemperate() {
        return minHotTemperate;
    }

    public void setMinHotTemperate(int minHotTemperate) {
        this.minHotTemperate = minHotTemperate;
    }

    public int getMaxHotTemperate() {
        return maxHotTemperate;
    }

    public void setMaxHotTemperate(int maxHotTemperate) {
        this.maxHotTemperate = maxHotTemperate;
    }

    public int getMinColdTemperate() {
        return minColdTemperate;
    }

    public void setMinColdTemperate(int minColdTemperate) {
        this.minColdTemperate = minColdTemperate;
    }

    public int getMaxColdTemperate() {
        return maxColdTemperate;
    }

    public void setMaxColdTemperate(int maxColdTemperate) {
        this.maxColdTemperate = maxColdTemperate;
    }

    public int getMinHuminityTemperate() {
        return minHuminityTemperate;
    }

    public void setMinHuminityTemperate(int minHuminityTemperate) {
        this.minHuminityTemperate = minHuminityTemperate;
    }

    public int getMaxHuminityTemperate() {
        return maxHuminityTemperate;
    }

    public void setMaxHuminityTemperate(int maxHuminityTemperate) {
        this.maxHuminityTemperate = maxHuminityTemperate;
    }

    public int getWindStatus() {
        return windStatus;
    }

    public void setWindStatus(int windStatus) {
        this.windStatus = windStatus;
    }

    public int getColdStatus() {
        return coldStatus;
    }

    public void setColdStatus(int coldStatus) {
        this.coldStatus = coldStatus;
    }

    public int getHotStatus() {
        return hotStatus;
    }

    public void setHotStatus(int hotStatus) {
        this.hotStatus = hotStatus;
    }

    public int getHuminityStatus() {
        return huminityStatus;
    }

    public void setHuminityStatus(int huminityStatus) {
        this.huminityStatus = huminityStatus;
    }

    public int getWindSpeedMode() {
        return windSpeedMode;
    }

    public void setWindSpeedMode(int windSpeedMode) {
        this.windSpeedMode = windSpeedMode;
    }
}
