/*
 * Enumerates router feature categories, each pairing a Chinese display label with a numeric code
 * from 1001 to 1012; code 1009 is not assigned, and no lookup from a code back to its constant is
 * provided here.
 */
package com.h3c.app.shome.sdk.entity;

/**
 * 路由器属性枚举表
*/
public enum RouterTypeEnum
{
	//wifi功能控制枚举
	WIFI_STATE("Wi-Fi设置",1001),
	//网关上下行速率枚举
	UPDOWN_RATE("上下行速率",1002),
	//网关版本升级枚举
	ROUTE_UPDATE("网关版本升级",1003),
	//网关版本获取枚举
	ROUTE_VERSION("网关版本获取",1004),
	//信号调节枚举
	SIGNALR_EGULATED("信号调节",1005),
	//接入控制枚举
	ACCESS_CONTROL("接入控制",1006),
	//Wi-Fi定时枚举
	WIFI_TIME("Wi-Fi定时",1007),
	//LED面板定时枚举
	LED_TIME("LED面板定时",1008),
	//灯光开关枚举
	LED_SWITCH("灯光开关",1010),
	//上网设置枚举
	INTERNET_SETTING("上网设置",1011),
	//ssid设置枚举
	SSID_SETTING("SSID设置",1012);
	
	private String name;
	private int index;

	RouterTypeEnum(String name,int index){
        this.name = name;
        this.index = index;
    }
	
    public int getIndex(){
        return this.index;
     }

    public String getName(){
    	return this.name;
    }
}
