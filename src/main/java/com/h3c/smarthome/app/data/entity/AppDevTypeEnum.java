package com.h3c.smarthome.app.data.entity;

/**
 * 设备类型枚举
 */
public enum AppDevTypeEnum {

    /**全部*/
	ALL("0", 0, 0),

    /** 空调 */
	AIRCON("空调", 1, 1),
	/**
	 * FLOORHEATING and FRESHAIR share dteIndex 1 with AIRCON. Only their appIndex values, 65 and
	 * 66, tell them apart.
	 */
	FLOORHEATING("地暖", 65, 1),
	/**
	 * FRESH_AIR below also uses the name 新风, with appIndex 41 and dteIndex 40, so the display name
	 * does not identify a constant.
	 */
	FRESHAIR("新风", 66, 1),

    /** 热水器 */
	HEATER("热水器", 2, 2),

    /** WIFI路由器 */
	WIFI("WIFI路由器", 3, 3),

    /** 电灯 */
	LIGHT("电灯", 4, 4),

    /** 窗帘控制器 */
	CURTAIN("窗帘控制器", 5, 5),

    /** 空气质量探测器 */
	AIRQ("空气质量探测器", 6, 6),

    /** 红外线报警器 */
	RED("红外线报警器", 7, 7),

    /** 智能开关 */
	ISWITCH("智能开关", 8, 8),

    /** 无线声光报警器 */
	WSLW("无线声光报警器", 12, 9),

    /** 门吸 */
	DOORWIN("门吸", 13, 10),

    /** 无线场景开关 */
	SCENE_SWITCH("无线场景开关", 14, 11),

    /** 无线自动窗帘控制面板 */
	WACURCONTR("无线自动窗帘控制面板", 15, 12),

    /** 墙面插座 */
	SOCKET("墙面插座", 16, 13),

    /** 水浸监测器 */
	LEAKAGE("水浸监测器", 17, 14),

    /** 烟雾火警探测器  */
	SMOKE("烟雾火警探测器", 18, 15),

    /**粉尘监测器PM2.5*/
	PM25("粉尘监测器PM2.5", 19, 16),

	/**温湿度监测器*/
	HUMITURE("温湿度监测器", 20, 17),

    /**可燃气泄漏探测器*/
	GAS("可燃气泄漏探测器", 21, 18),

    /** 智能门锁 */
	GATELOCK("智能门锁", 22, 19),

    /** 门铃 */
	DOORBELL("门铃", 23, 20),

    /**无线音乐盒*/
	WMUSICBOX("无线音乐盒", 24, 21),

	/**电子血压计*/
	ESPHYGMON("电子血压计", 25, 22),
	/**无线光照传感器*/
	LIGHTSENSOR("无线光照传感器", 26, 23),
	/**调光开关*/
	DIMMER("调光开关", 27, 24),
	/**LED调色灯*/
	LEDCOLORLIGHT("LED调色灯", 28, 25),
	/**电子秤*/
	ELECTROSCALE("电子称", 29, 26),
    /**无线水阀*/
    HYDROVALVE("无线水阀", 31, 30),

    /**中央空调*/
    RILI_AIRCON("中央空调", 32, 31),
    /** 无线红外转发器*/
    INFRARED_TRANSPONDER("无线红外转发器", 34, 33),
    /** 红外控制空调*/
    INFRARED_CON_AIRCON("红外控制空调", 35, 34),
    /** 红外控制电视*/
    INFRARED_CON_TELEVISION("红外电视", 36, 35),
    /** 红外控制功放（音响）*/
    INFRARED_CON_AMPLIFIER("红外音箱", 37, 36),
    /** 已知编号的红外控制空调*/
    KNOWN_CODE_CON_AIRCON("红外空调(品牌)", 38, 37),
    /** 一位计量开关*/
    MEASURE_SWITCH("一位计量开关", 39, 38),
    /**通用红外设备*/
    INFRARED_COMMON_DEV("通用红外设备", 40, 39),
    /**新风*/
    FRESH_AIR("新风", 41, 40),
    /**红外数字机顶盒*/
    INFRARED_DIGITAL_STB("红外机顶盒", 42, 41),
    /**红外控制空调*/
    INFRARED_CUSTOM_AIRCON("红外空调(自定义)", 43, 42),
    /**智能语音面板*/
    VOICE_PANEL("智能语音面板", 44, 43),
    /**门锁类型*/
    DOOR_LOCK("智能门锁", 45, 44),


    /*子设备*/

    /**无线开关(多按键)子设备 1号键*/
    SWITCHKEY1ST("1号开关", 256, 8),
    /**无线开关(多按键)子设备 2号键*/
    SWITCHKEY2ND("2号开关", 257, 8),
    /**无线开关(多按键)子设备 3号键*/
    SWITCHKEY3RD("3号开关", 258, 8),
    /**无线开关(多按键)子设备 4号键*/
    SWITCHKEY4TH("4号开关", 259, 8),
    /**第1路调光开关(多路调光开关)子设备*/
    DIMMER1ST("第1路调光器", 260, 24),
    /**第2路调光开关(多路调光开关)子设备*/
    DIMMER2ND("第2路调光器", 261, 24),
    /**第3路调光开关(多路调光开关)子设备*/
    DIMMER3RD("第3路调光器", 262, 24),
    /**第4路调光开关(多路调光开关)子设备*/
    DIMMER4TH("第4路调光器", 263, 24),
    /**第5路调光开关(多路调光开关)子设备*/
    DIMMER5TH("第5路调光器", 264, 24),
    /**第6路调光开关(多路调光开关)子设备*/
    DIMMER6TH("第6路调光器", 265, 24),
    /**多路插座子设备，1号插座*/
    SOCKETKEY1ST("1号插座", 266, 13),
    /**多路插座子设备，2号插座*/
    SOCKETKEY2ND("2号插座", 267, 13),
    /**多路插座子设备，3号插座*/
    SOCKETKEY3RD("3号插座", 268, 13),
    /**多路插座子设备，4号插座*/
    SOCKETKEY4TH("4号插座", 269, 13),
	
	
	
	/**
	 * The sub-device constants above use appIndex 256 to 269 and reuse their parent's dteIndex: 8
	 * for switch keys, 24 for dimmer channels, 13 for sockets.
	 */
	;
	
   	
   	private String name;
   	
   	private int dteIndex;
   	
   	private int appIndex; 
   	
   	/**
   	 * Arguments run name, appIndex, dteIndex, which differs from the field order. SOCKET("墙面插座",
   	 * 16, 13) therefore has appIndex 16 and dteIndex 13.
   	 */
   	AppDevTypeEnum(String name, int appIndex, int dteIndex){
   		this.name = name;
   		this.appIndex = appIndex;
   		this.dteIndex = dteIndex;
   	}

	/**
	 * appIndex is unique across all constants here.
	 */
	public int getAppIndex() {
		return appIndex;
	}

	/**
	 * Not unique: SWITCHKEY1ST to SWITCHKEY4TH all return 8, like ISWITCH, so a lookup by dteIndex
	 * alone can match several constants.
	 */
	public int getDteIndex() {
		return dteIndex;
	}

	public String getName() {
		return name;
	}
    
}
