/*
 * Wraps a list of DeviceCode entries as a call result. The list is kept by reference and stays
 * null after the empty constructor.
 */
package com.h3c.app.shome.sdk.entity;

import java.util.List;

public class DeviceCodeList extends CallResultEntity {
	
	private List<DeviceCode> appliances;
	public DeviceCodeList() {
		super();
	}
	public DeviceCodeList(List<DeviceCode> appliances) {
		super();
		this.appliances = appliances;
	}

	public List<DeviceCode> getAppliances() {
		return appliances;
	}

	public void setAppliances(List<DeviceCode> appliances) {
		this.appliances = appliances;
	}
}
