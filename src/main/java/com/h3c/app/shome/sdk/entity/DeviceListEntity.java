/*
 * Carries one page of devices returned by a device-list call, along with the end index of that
 * page. Its clone copies each device, so a caller can change the copy without changing this
 * result.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:设备列表的返回值
 * </p>
 *
 */
public class DeviceListEntity extends CallResultEntity {

	private List<DeviceEntity> appliances;
	
	private int endIndex;

	public DeviceListEntity() {
	};

	public DeviceListEntity(int endIndex, List<DeviceEntity> appliances) {
		super();
		this.endIndex = endIndex;
		this.appliances = appliances;
	}

	/**
	 * Sets only the list; endIndex stays at 0.
	 */
	public DeviceListEntity(List<DeviceEntity> appliances) {
		super();
		this.appliances = appliances;
	}

	@Override
	public DeviceListEntity clone() {
		DeviceListEntity di = null;
		try {
			di = (DeviceListEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			// Logs and returns null, so callers of clone must check for null.
			SDKKJLoger.debug(this.getClass() + " clone exception!");
			return null;
		}
		// Builds a new list from each device's own clone and skips any device whose clone is null.
		// A null or empty source gives an empty list rather than null, so the copy never shares
		// the original list.
		List<DeviceEntity> list = new ArrayList<DeviceEntity>();
		if ((this.appliances != null) && (this.appliances.size() > 0)) {
			for (DeviceEntity d : this.appliances) {
				DeviceEntity obj = d.clone();
				if (obj != null) {
					list.add(obj);
				}
			}
		}
		di.setAppliances(list);

		return di;
	}

	public List<DeviceEntity> getAppliances() {
		return appliances;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setAppliances(List<DeviceEntity> appliances) {
		this.appliances = appliances;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

}
