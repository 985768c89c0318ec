/*
 * Holds one appliance code with its name and type. It is filled only through the three-argument
 * constructor, since no no-argument constructor is declared.
 */
package com.h3c.app.shome.sdk.entity;

public class DeviceCode extends CallResultEntity {
	
	String deviceCode;
	String eleName;
	int eleType;
	/**
	 * deviceName and deviceType are stored as eleName and eleType.
	 */
	public DeviceCode(String deviceCode, String deviceName, int deviceType) {
		super();
		this.deviceCode = deviceCode;
		this.eleName = deviceName;
		this.eleType = deviceType;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public String getEleName() {
		return eleName;
	}
	public void setEleName(String eleName) {
		this.eleName = eleName;
	}
	public int getEleType() {
		return eleType;
	}
	public void setEleType(int eleType) {
		this.eleType = eleType;
	}
}
