package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

/** 
 * 空调能力集
 * 
 */
public class CapabilityAirConEntity extends CallResultEntity {
	
	/**
	 * 是否支持制冷 0：否 1：是
	 */
	int coldStatus;	
	/**
	 * 制冷是否可自定义温度 0：否 1：是
	 */
	int rateStatus;	
	/**
	 * 是否支持制热 0：否 1：是
	 */
	int hotStatus;	
	/**
	 * 制热是否可自定义温度 0：否 1：是
	 */
	int huminityStatus;	
	/**
	 * 是否支持自动调节 0：否 1：是
	 */
	int autoStatus;	
	/**
	 * 阻值区分制热制冷 0：在同一温度区找温度值 1：在不同的日温度区间找采样温度
	 */
	int coldHotChoice;
	/**
	 * 最小制冷温度
	 */
	int minColdTemperate;	
	/**
	 * 最大制冷温度
	 */
	int maxColdTemperate;	
	/**
	 * 最小制热温度
	 */
	int minHotTemperate;	
	/**
	 * 最大制热温度
	 */
	int maxHotTemperate;	
	/**
	 * 风速模式
	 */
	int windSpeedMode;	
	/**
	 * 是否有风管 0：无 1：有
	 */
	int windStatus;	
	/**
	 * 扫风是否可调 0:不可调 1:可调
	 */
	int redirectStatus;	
	/**
	 * 导风板页数
	 */
	int laminaNumber;
	/**
	 * All fields are ints, so the shallow Object.clone gives a fully independent copy. The fields
	 * have package access, so classes in this package can read and write them without the
	 * accessors.
	 */
	@Override
	public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            // The failure is only logged; the method then returns null.
            SDKKJLoger.debug(getClass() + " clone exception!");
        }
        return obj;
	}
    /** 
     * 获取 autoStatus 
     * 是否支持自动调节 0：否 1：是
     * @return 返回 autoStatus
     */
    public int getAutoStatus() {
        return autoStatus;
    }
    /** 
     * 获取 coldHotChoice 
     * 阻值区分制热制冷 0：在同一温度区找温度值 1：在不同的日温度区间找采样温度
     * @return 返回 coldHotChoice
     */
    public int getColdHotChoice() {
        return coldHotChoice;
    }
    /** 
     * 获取 coldStatus 
     * 是否支持制冷 0：否 1：是
     * @return 返回 coldStatus
     */
    public int getColdStatus() {
        // Holds whatever int the setter stored. The 0/1 meaning is by convention only; nothing
        // here restricts it.
        return coldStatus;
    }
    /** 
     * 获取 hotStatus 
     * 是否支持制热 0：否 1：是
     * @return 返回 hotStatus
     */
    public int getHotStatus() {
        return hotStatus;
    }
    /** 
     * 获取 huminityStatus 
     * 制热是否可自定义温度 0：否 1：是
     * @return 返回 huminityStatus
     */
    public int getHuminityStatus() {
        return huminityStatus;
    }
    /** 
     * 获取 laminaNumber 
     * 导风板页数
     * @return 返回 laminaNumber
     */
    public int getLaminaNumber() {
        return laminaNumber;
    }
    /** 
     * 获取 maxColdTemperate 
     * 最大制冷温度
     * @return 返回 maxColdTemperate
     */
    public int getMaxColdTemperate() {
        return maxColdTemperate;
    }
    /** 
     * 获取 maxHotTemperate 
     * 最大制热温度
     * @return 返回 maxHotTemperate
     */
    public int getMaxHotTemperate() {
        return maxHotTemperate;
    }
    /** 
     * 获取 minColdTemperate 
     * 最小制冷温度
     * @return 返回 minColdTemperate
     */
    public int getMinColdTemperate() {
        return minColdTemperate;
    }
    /** 
     * 获取 minHotTemperate 
     * 最小制热温度
     * @return 返回 minHotTemperate
     */
    public int getMinHotTemperate() {
        return minHotTemperate;
    }
    /** 
     * 获取 rateStatus 
     * 制冷是否可自定义温度 0：否 1：是
     * @return 返回 rateStatus
     */
    public int getRateStatus() {
        return rateStatus;
    }
    /** 
     * 获取 redirectStatus 
     * 扫风是否可调 0:不可调 1:可调
     * @return 返回 redirectStatus
     */
    public int getRedirectStatus() {
        return redirectStatus;
    }
    /** 
     * 获取 windSpeedMode 
     * 风速模式
     * @return 返回 windSpeedMode
     */
    public int getWindSpeedMode() {
        // This is a raw int; nothing in this class ties it to AirConEntity.WindSpeModeEnum or
        // converts it.
        return windSpeedMode;
    }
    /** 
     * 获取 windStatus 
     * 是否有风管 0：无 1：有
     * @return 返回 windStatus
     */
    public int getWindStatus() {
        return windStatus;
    }
    /** 
     * 设置 autoStatus 
     * 是否支持自动调节 0：否 1：是
     * @param autoStatus 
     */
    public void setAutoStatus(int autoStatus) {
        this.autoStatus = autoStatus;
    }
    /** 
     * 设置 coldHotChoice 
     * 阻值区分制热制冷 0：在同一温度区找温度值 1：在不同的日温度区间找采样温度
     * @param coldHotChoice 
     */
    public void setColdHotChoice(int coldHotChoice) {
        this.coldHotChoice = coldHotChoice;
    }
    /** 
     * 设置 coldStatus 
     * 是否支持制冷 0：否 1：是
     * @param coldStatus 
     */
    public void setColdStatus(int coldStatus) {
        this.coldStatus = coldStatus;
    }
    /** 
     * 设置 hotStatus 
     * 是否支持制热 0：否 1：是
     * @param hotStatus 
     */
    public void setHotStatus(int hotStatus) {
        this.hotStatus = hotStatus;
    }
    /** 
     * 设置 huminityStatus 
     * 制热是否可自定义温度 0：否 1：是
     * @param huminityStatus 
     */
    public void setHuminityStatus(int huminityStatus) {
        this.huminityStatus = huminityStatus;
    }
    /** 
     * 设置 laminaNumber 
     * 导风板页数
     * @param laminaNumber 
     */
    public void setLaminaNumber(int laminaNumber) {
        // A count with no lower bound here; 0 or negative values are stored as given.
        this.laminaNumber = laminaNumber;
    }
    /** 
     * 设置 maxColdTemperate 
     * 最大制冷温度
     * @param maxColdTemperate 
     */
    public void setMaxColdTemperate(int maxColdTemperate) {
        // Stored as given. Nothing here keeps maxColdTemperate at or above minColdTemperate, nor
        // inside any range.
        this.maxColdTemperate = maxColdTemperate;
    }
    /** 
     * 设置 maxHotTemperate 
     * 最大制热温度
     * @param maxHotTemperate 
     */
    public void setMaxHotTemperate(int maxHotTemperate) {
        // Same as the cold pair: the hot minimum and maximum are independent fields with no
        // cross-check.
        this.maxHotTemperate = maxHotTemperate;
    }
    /** 
     * 设置 minColdTemperate 
     * 最小制冷温度
     * @param minColdTemperate 
     */
    public void setMinColdTemperate(int minColdTemperate) {
        this.minColdTemperate = minColdTemperate;
    }
    /** 
     * 设置 minHotTemperate 
     * 最小制热温度
     * @param minHotTemperate 
     */
    public void setMinHotTemperate(int minHotTemperate) {
        this.minHotTemperate = minHotTemperate;
    }
    /** 
     * 设置 rateStatus 
     * 制冷是否可自定义温度 0：否 1：是
     * @param rateStatus 
     */
    public void setRateStatus(int rateStatus) {
        this.rateStatus = rateStatus;
    }
    /** 
     * 设置 redirectStatus 
     * 扫风是否可调 0:不可调 1:可调
     * @param redirectStatus 
     */
    public void setRedirectStatus(int redirectStatus) {
        this.redirectStatus = redirectStatus;
    }
    /** 
     * 设置 windSpeedMode 
     * 风速模式
     * @param windSpeedMode 
     */
    public void setWindSpeedMode(int windSpeedMode) {
        this.windSpeedMode = windSpeedMode;
    }
    /** 
     * 设置 windStatus 
     * 是否有风管 0：无 1：有
     * @param windStatus 
     */
    public void setWindStatus(int windStatus) {
        this.windStatus = windStatus;
    }
}
