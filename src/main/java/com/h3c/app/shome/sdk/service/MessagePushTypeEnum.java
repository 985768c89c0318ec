/*
 * Pairs each kind of pushed device, group or door-lock message with a descriptive label and a
 * fixed integer code, read back through getIndex and getName.
 */
package com.h3c.app.shome.sdk.service;

public enum MessagePushTypeEnum {
	DEVICE_ADD_MSG("设备新增推送消息", 7),
	DEVICE_DELETE_MSG("设备删除推送消息", 8),
	DEVICE_UPDATE_MSG("设备数据变化推送消息", 9),
	DEVICE_ALARM_MSG("设备告警消息", 11),
	DEVICE_CLEAR_ALARM_MSG("设备消除告警消息", 12),
	GROUP_ADD_MSG("分组新增推送消息", 27),
	GROUP_DELETE_MSG("分组删除推送消息", 29),
	GROUP_UPDATE_MSG("分组数据变化推送消息", 28),
	DOOR_LOCK_OPEN_MSG("推送开门消息", 38),
	/**
	 * The codes do not follow declaration order (GROUP_UPDATE_MSG is 28 and GROUP_DELETE_MSG is
	 * 29), so look messages up by getIndex and never by ordinal().
	 */
	DOOR_LOCK_ALARM_MSG("推送告警消息", 39);

	private String name;
	private int index;

	private MessagePushTypeEnum(String name, int index) {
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
