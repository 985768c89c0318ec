/*
 * Holds the control codes for the Wi-Fi and 5G Wi-Fi switches, using the values that
 * WorkStatusEnum names.
 */
package com.h3c.app.shome.sdk.entity;

/**
* 路由器受控状态属性类
* 
*/
public class RouterWifiConfigEntity extends DeviceEntity<RouterWifiConfigEntity>{

	int wifiStatusCtrl;
	int wifi5GStatusCtrl;
	
	/**
	 * Copies both control codes into a new instance.
	 */
	@Override
	public RouterWifiConfigEntity clone(){
		RouterWifiConfigEntity wce=new RouterWifiConfigEntity();
		wce.wifiStatusCtrl = this.wifiStatusCtrl;
		wce.wifi5GStatusCtrl = this.wifi5GStatusCtrl;
		
		return wce;
	}
	
	public RouterWifiConfigEntity() {

	}

	public int getWifi5GStatusCtrl() {
		return wifi5GStatusCtrl;
	}

	public int getWifiStatusCtrl() {
		return wifiStatusCtrl;
	}

	/**
	 * The parameter is spelled with a lowercase g, so it does not shadow the field and the
	 * assignment reaches wifi5GStatusCtrl without a this prefix.
	 */
	public void setWifi5GStatusCtrl(int wifi5gStatusCtrl) {
		wifi5GStatusCtrl = wifi5gStatusCtrl;
	}

	public void setWifiStatusCtrl(int wifiStatusCtrl) {
		this.wifiStatusCtrl = wifiStatusCtrl;
	}
	

	/**
	 * Codes 1 for closed and 2 for open; 0, the int default, matches neither, so an unset entity
	 * names no state.
	 */
	public enum WorkStatusEnum{
		CLOSE("关闭",1),
		OPEN("打开",2);

		private String name;
		private int index;

		WorkStatusEnum(String name,int index){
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
	
}
