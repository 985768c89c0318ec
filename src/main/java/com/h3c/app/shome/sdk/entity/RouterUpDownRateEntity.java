/*
 * Holds a router's receive and transmit rates as strings, with getters, setters and a copy method.
 */
package com.h3c.app.shome.sdk.entity;

/**
* 路由器上下行控制属性类
* 
*/

public class RouterUpDownRateEntity extends DeviceEntity<RouterUpDownRateEntity>{
	
	String rxRate;
    String txRate;
    
	public RouterUpDownRateEntity(){
		
    }
	
	/**
	 * Copies only the two rate fields declared here into a fresh instance; the strings are shared
	 * references.
	 */
	@Override
	public RouterUpDownRateEntity clone(){
		RouterUpDownRateEntity ure=new RouterUpDownRateEntity();
		ure.rxRate = this.rxRate;
		ure.txRate = this.txRate;
		return ure;
	}
		 
	public String getRxRate() {
		return rxRate;
	}
	
	public String getTxRate() {
		return txRate;
	}
	
	public void setRxRate(String rxRate) {
		this.rxRate = rxRate;
	}
	
	public void setTxRate(String txRate) {
		this.txRate = txRate;
	}
}
