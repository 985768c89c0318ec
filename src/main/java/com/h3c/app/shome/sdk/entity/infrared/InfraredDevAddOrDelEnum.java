/*
 * Gives the infrared device add operation its int code, 1, read through getIndex.
 */
package com.h3c.app.shome.sdk.entity.infrared;

/**
 * 红外转发器下红外设备的增删操作，即command中的commandType
 */
public enum InfraredDevAddOrDelEnum {
	ADD_RED_DEV(1);

	private int index;

	private InfraredDevAddOrDelEnum(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
