/*
 * Extends the call result with a msgCode value and a clone method that delegates to the
 * superclass.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

public class UserQryEntity extends CallResultEntity{

	private int msgCode;
	
	/**
	 * If the superclass clone throws CloneNotSupportedException, the failure is logged and null is
	 * returned, so callers must handle a null copy.
	 */
	public Object clone(){
		Object o = null;
		try{
			o = super.clone();
		}catch(CloneNotSupportedException e){
			SDKKJLoger.debug(this.getClass() + " clone exception!");
		}
		return o;
	}

	/**
	 * @return the msgCode
	 */
	public int getMsgCode() {
		return msgCode;
	}

	/**
	 * @param msgCode the msgCode to set
	 */
	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}
	
}
