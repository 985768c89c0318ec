/*
 * Pairs each infrared device kind from the SDK's DeviceTypeEnum with a default icon name string.
 */
package com.h3c.smarthome.app.data.entity;

import com.h3c.app.shome.sdk.entity.DeviceTypeEnum;

/**
 * App红外设备码库定义类型
 */
public enum InfraredDevTypeEnum {
	
	CODE_CON_AIRCON("known_code_con_aircon_def", DeviceTypeEnum.KNOWN_CODE_CON_AIRCON),
	CON_TELEVISION("infrared_con_television_def", DeviceTypeEnum.INFRARED_CON_TELEVISION),
	CON_AMPLIFIER("infrared_con_amplifier_def", DeviceTypeEnum.INFRARED_CON_AMPLIFIER),
	CON_COMMONDEV("infrared_common_dev_def", DeviceTypeEnum.INFRARED_COMMON_DEV),
    CON_CUSTOM_AIRCON("infrared_custom_aircon_def", DeviceTypeEnum.INFRARED_CUSTOM_AIRCON);

    private String iconName;
	
	private DeviceTypeEnum devType;
	
	InfraredDevTypeEnum (String iconName, DeviceTypeEnum devType) {
		this.iconName = iconName;
		this.devType = devType;
	}

	public String getIconName() {
		return iconName;
	}

	/**
	 * These setters change the shared enum constant itself. A change is therefore seen by every
	 * user of that constant for the rest of the process.
	 */
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public DeviceTypeEnum getDevType() {
		return devType;
	}

	public void setDevType(DeviceTypeEnum devType) {
		this.devType = devType;
	}
}
