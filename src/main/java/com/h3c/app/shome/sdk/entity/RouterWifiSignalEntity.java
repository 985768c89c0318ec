/*
 * Holds transmit power and channel settings for the main and 5G Wi-Fi bands, with a copy method
 * and an enum that names the power levels.
 */
package com.h3c.app.shome.sdk.entity;

/**
* WiFi信号属性类
* 
*/
public class RouterWifiSignalEntity extends DeviceEntity<RouterWifiSignalEntity>{

	int radioCtrl;	//发射功率
	int radioCtrl5G;
	/**
	 * Channel values are stored as given; no range is checked here.
	 */
	int channelCtrl;
	int channelCtrl5G;
	
	/**
	 * Copies all four settings into a new instance.
	 */
	@Override
	public RouterWifiSignalEntity clone(){
		RouterWifiSignalEntity wse=new RouterWifiSignalEntity();
		wse.radioCtrl = this.radioCtrl;
		wse.radioCtrl5G = this.radioCtrl5G;
		wse.channelCtrl = this.channelCtrl;
		wse.channelCtrl5G = this.channelCtrl5G;
		return wse;
	}
	
	public RouterWifiSignalEntity() {
	}

	public int getChannelCtrl() {
		return channelCtrl;
	}

	public int getChannelCtrl5G() {
		return channelCtrl5G;
	}

	public int getRadioCtrl() {
		return radioCtrl;
	}
	

	public int getRadioCtrl5G() {
		return radioCtrl5G;
	}

	public void setChannelCtrl(int channelCtrl) {
		this.channelCtrl = channelCtrl;
	}

	public void setChannelCtrl5G(int channelCtrl5G) {
		this.channelCtrl5G = channelCtrl5G;
	}

	public void setRadioCtrl(int radioCtrl) {
		this.radioCtrl = radioCtrl;
	}

	public void setRadioCtrl5G(int radioCtrl5G) {
		this.radioCtrl5G = radioCtrl5G;
	}
	

	/**
	 * Power codes run opposite to strength: 1 is 100 percent and 4 is 25 percent, and the name
	 * field holds the percentage label. For example, a stored radioCtrl of 2 matches TADIO_HIGH,
	 * 75%.
	 */
	public enum RadioCtrlEnum{
		TADIO_LOWWER("25%",4),
		TADIO_NOMAL("50%",3),
		TADIO_HIGH("75%",2),
		TADIO_HHIGH("100%",1);

		private String name;
		private int index;

		RadioCtrlEnum(String name,int index){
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
