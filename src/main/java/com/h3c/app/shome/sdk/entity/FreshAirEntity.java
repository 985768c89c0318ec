/*
 * Holds a fresh-air unit's CO2 value, work status, set frequency and actual fan speed as raw ints.
 * Two nested enums map status codes and wind-speed codes to display names. Clone copies the four
 * values into a new instance.
 */
package com.h3c.app.shome.sdk.entity;

public class FreshAirEntity extends DeviceEntity<FreshAirEntity> {

	/** co2值 */
	int CO2;
	/** 工作状态 */
	int workStatus;
	/** 设置频率 */
	int setFreq;
	/** 实际风速 */
	int blowRate;

	public int getCO2() {
		return CO2;
	}

	public void setCO2(int cO2) {
		CO2 = cO2;
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(int workStatus) {
		this.workStatus = workStatus;
	}

	public int getSetFreq() {
		return setFreq;
	}

	public void setSetFreq(int setFreq) {
		this.setFreq = setFreq;
	}

	public int getBlowRate() {
		return blowRate;
	}

	public void setBlowRate(int blowRate) {
		this.blowRate = blowRate;
	}

	@Override
	public FreshAirEntity clone() {
		FreshAirEntity fe = new FreshAirEntity();
        fe.setFreq = setFreq;
        fe.CO2 = CO2;
        fe.workStatus = workStatus;
        fe.blowRate = blowRate;
        return fe;
	}

	
	/**
	 * Codes 1 and 2 mean closed and open. Nothing in this class converts workStatus to this enum.
	 */
	public enum WorkStatusEnum{
		CLOSE("关闭", 1),
		OPEN("打开", 2);
		private String name;
		private int index;
		private WorkStatusEnum(String name, int index) {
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
	
	public enum WindSpeModeEnum{
		BREEZE("小风", 1),
		STROKE("中风", 2),
		GALE("大风", 3);
		private String name;
		private int index;
		private WindSpeModeEnum(String name, int index) {
			this.name = name;
			this.index = index;
		}
		public int getIndex() {
			return index;
		}
		public String getName() {
			return name;
		}
		
		/**
		 * Searches the three speeds linearly by code. Any unmatched code, such as 0 or 4, falls
		 * back to BREEZE instead of null. This is separate from the built-in valueOf, which takes
		 * a name.
		 */
		public static WindSpeModeEnum valueof(int mode) {
	    	WindSpeModeEnum[] values = WindSpeModeEnum.values();
	    	
	    	for (WindSpeModeEnum wme : values) {
	    		if (wme.getIndex() == mode) {
	    			return wme;
				}
			}
	    	
	    	return BREEZE;
	    }
	}
}
