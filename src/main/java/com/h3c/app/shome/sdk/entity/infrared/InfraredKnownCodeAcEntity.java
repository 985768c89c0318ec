/*
 * Models an air conditioner driven by known infrared codes: the gateway port it is bound to, the
 * device id the gateway assigned, its brand, and an inner AirCondition that holds set temperature,
 * wind speed, work mode, on/off state and the capability limits. Clone copies the whole tree,
 * cloning AirCondition and its capability instead of sharing them. Three static helpers turn ints
 * such as those stored in AirCondition into WorkStatusEnum, ConModeEnum or WindSpeedEnum
 * constants, and return null when no constant matches.
 */
package com.h3c.app.shome.sdk.entity.infrared;

import com.h3c.app.shome.sdk.entity.DeviceEntity;

public class InfraredKnownCodeAcEntity extends DeviceEntity<InfraredKnownCodeAcEntity> {

	private int bindportnum; // 绑定的网关的红外端口号
	private int devid; // 网关分配的设备id
	private int elebrand; // 电器品牌
	private AirCondition airCondition;


	/**
	 * The copy gets its own clone of the AirCondition object, so a change made through
	 * either is not seen by the other.
	 */
	public InfraredKnownCodeAcEntity clone(){
		InfraredKnownCodeAcEntity aircon = new InfraredKnownCodeAcEntity();
		aircon.bindportnum = this.bindportnum;
		aircon.devid = this.devid;
		aircon.elebrand = this.elebrand;
		aircon.airCondition = this.airCondition == null ? null : this.airCondition.clone();
		return aircon;
	}

	public int getBindportnum() {
		return bindportnum;
	}

	public void setBindportnum(int bindportnum) {
		this.bindportnum = bindportnum;
	}

	public int getDevid() {
		return devid;
	}

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public int getElebrand() {
		return elebrand;
	}

	public void setElebrand(int elebrand) {
		this.elebrand = elebrand;
	}

	public AirCondition getAirCondition() {
		return airCondition;
	}

	public void setAirCondition(AirCondition airCondition) {
		this.airCondition = airCondition;
	}

	/**
	 * AirCondition is an inner, non-static class, so each instance is tied to an enclosing
	 * InfraredKnownCodeAcEntity and can only be created through one.
	 */
	public class AirCondition {
		private CapabilityInfraredAirConEntity capability;
		private int setTemp;  //设定温度
		private int windSpeed;//风速
		private int workMode;//工作模式
		private int workStatus;//开关状态

		public AirCondition clone(){
			// Because this is an inner class, the new copy is bound to the same enclosing entity
			// as the original, not to the entity whose clone asked for it.
			AirCondition ac =  new AirCondition();
			ac.setTemp = this.setTemp;
			ac.windSpeed = this.windSpeed;
			ac.workMode = this.workMode;
			ac.workStatus = this.workStatus;
			// The copy's capability stays null when the original has none, or when the
			// capability's clone returns null after a failed copy.
			if(this.capability != null){
				Object obj = capability.clone();
				if(obj != null){
					ac.capability = (CapabilityInfraredAirConEntity) obj;
				}
			}
			return ac;
		}

		public int getSetTemp() {
			return setTemp;
		}

		public void setSetTemp(int setTemp) {
			this.setTemp = setTemp;
		}

		public int getWindSpeed() {
			return windSpeed;
		}

		public void setWindSpeed(int windSpeed) {
			this.windSpeed = windSpeed;
		}

		public int getWorkMode() {
			return workMode;
		}

		public void setWorkMode(int workMode) {
			this.workMode = workMode;
		}

		public int getWorkStatus() {
			return workStatus;
		}

		public void setWorkStatus(int workStatus) {
			this.workStatus = workStatus;
		}

		public CapabilityInfraredAirConEntity getCapability() {
			return capability;
		}

		public void setCapability(CapabilityInfraredAirConEntity capability) {
			this.capability = capability;
		}
	}

	/**
	 * 整形转状态枚举的工具类
	 * @param integer
	 * @return
	 */
	public static WorkStatusEnum switchIntegerToStatus(Integer integer){
		// Scans the constants in declaration order and compares each index with the unboxed
		// argument; for example 2 returns OPEN, while 0 or 3 match nothing and give null, as does
		// a null argument.
		if(integer != null) {
			for (WorkStatusEnum wse : WorkStatusEnum.values()) {
				if (wse.getIndex() == integer) {
					return wse;
				}
			}
			return null;
		}else{
			return null;
		}
	}

	/**
	 * 整形转模式枚举的工具类
	 * @param integer
	 * @return
	 */
	public static ConModeEnum switchIntegerToMode(Integer integer){
		if(integer != null) {
			for (ConModeEnum cme : ConModeEnum.values()) {
				// Indices run from 1 to 4, so 2 maps to MODE_SNOW and 0 returns null.
				if (cme.getIndex() == integer) {
					return cme;
				}
			}
			return null;
		}else{
			return null;
		}
	}

	/**
	 * 整形转风速枚举的工具类
	 * @param integer
	 * @return
	 */
	public static WindSpeedEnum switchIntegerToSpeed(Integer integer){
		if(integer!=null) {
			for (WindSpeedEnum wse : WindSpeedEnum.values()) {
				if (wse.getIndex() == integer) {
					return wse;
				}
			}
			return null;
		}else{
			return null;
		}
	}

	/**
	 * Index values start at 1, so switchIntegerToSpeed(3) returns LOW and switchIntegerToSpeed(0)
	 * returns null.
	 */
	public enum WindSpeedEnum {
		SLIENCE("静音", 1),
		AUTO("自动", 2),
		LOW("低", 3),
		NORMAL("中", 4),
		HIGH("高", 5);

		private String name;
		private int index;

		WindSpeedEnum(String name, int index) {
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

	public enum ConModeEnum {
		MODE_SUN("制热", 1),
		MODE_SNOW("制冷", 2),
		MODE_WIND("送气", 3),
		MODE_DRY("除湿", 4);

		private String name;
		private int index;

		ConModeEnum(String name, int index) {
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

	public enum WorkStatusEnum {
		CLOSE("关", 1),
		OPEN("开", 2);

		private String name;
		private int index;

		WorkStatusEnum(String name, int index) {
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
}
