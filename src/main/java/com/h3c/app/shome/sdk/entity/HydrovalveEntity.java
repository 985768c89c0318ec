/*
 * Holds a water valve's open status and remaining open time as raw ints. Clone copies both values
 * into a new instance.
 */
package com.h3c.app.shome.sdk.entity;

public class HydrovalveEntity extends DeviceEntity<HydrovalveEntity> {

	/** 开启状态 */
	int openStatus;
	/** 剩余开启时间 */
	int openTimeLen;

	@Override
	public HydrovalveEntity clone() {
		HydrovalveEntity he = new HydrovalveEntity();
		he.openStatus = this.openStatus;
		he.openTimeLen = this.openTimeLen;
		return he;
	}

	public int getOpenStatus() {
		return openStatus;
	}

	public int getOpenTimeLen() {
		return openTimeLen;
	}

	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}

	public void setOpenTimeLen(int openTimeLen) {
		this.openTimeLen = openTimeLen;
	}

	/**
	 * Maps codes 1 and 2 to closed and open. The class keeps openStatus as a raw int and never
	 * converts it to this enum.
	 */
	public enum WorkStatusEnum {
		CLOSE("关闭", 1), OPEN("打开", 2);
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
}
