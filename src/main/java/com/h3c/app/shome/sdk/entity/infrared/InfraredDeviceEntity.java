/*
 * Carries the identity of an appliance controlled by infrared as a call result: device id,
 * appliance type, brand and infrared port number, set through the four-argument constructor or the
 * setters.
 */
package com.h3c.app.shome.sdk.entity.infrared;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

public class InfraredDeviceEntity extends CallResultEntity{
	private int devId;
	private int eleType;
	private int eleBrand;// 电器品牌
	private int irPortNum;

	public InfraredDeviceEntity() {
		super();
	}
	
	public InfraredDeviceEntity(int devId, int eleType, int eleBrand,
			int irportNum) {
		super();
		this.devId = devId;
		this.eleType = eleType;
		this.eleBrand = eleBrand;
		this.irPortNum = irportNum;
	}

	/**
	 * Copies only the four own fields into an instance made by the no-arg constructor, so any
	 * state inherited from CallResultEntity comes from that constructor and not from this object.
	 */
	public InfraredDeviceEntity clone(){
		InfraredDeviceEntity RedDev = new InfraredDeviceEntity();
		RedDev.irPortNum = this.irPortNum;
		RedDev.devId = this.devId;
		RedDev.eleType = this.eleType;
		RedDev.eleBrand = this.eleBrand;
		return RedDev;
	}

	
	public int getDevId() {
		return devId;
	}
	public void setDevId(int devId) {
		this.devId = devId;
	}
	/**
	 * Returns the int field boxed as an Integer, so the result is never null.
	 */
	public Integer getEleType() {
		return eleType;
	}
	public void setEleType(int eleType) {
		this.eleType = eleType;
	}
	public int getEleBrand() {
		return eleBrand;
	}
	public void setEleBrand(int eleBrand) {
		this.eleBrand = eleBrand;
	}
	public int getIrPortNum() {
		return irPortNum;
	}

	public void setIrPortNum(int irportNum) {
		this.irPortNum = irportNum;
	}

}
