/*
 * Extends the call result with a pwdErrNum value and a clone method that delegates to the
 * superclass.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

public class UserLoginEntity extends CallResultEntity{

	private int pwdErrNum;
	
	/**
	 * Delegates to the superclass clone; if that throws CloneNotSupportedException the failure is
	 * only logged and null is returned, so callers must check for null.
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
	 * @return the pwdErrNum
	 */
	public int getPwdErrNum() {
		return pwdErrNum;
	}

	/**
	 * @param pwdErrNum the pwdErrNum to set
	 */
	public void setPwdErrNum(int pwdErrNum) {
		this.pwdErrNum = pwdErrNum;
	}
	
}
