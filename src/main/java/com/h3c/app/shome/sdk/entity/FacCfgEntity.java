/*
 * Carries a factory-reset choice, where 1 restores defaults and 0 clears only user settings. It
 * clones by a shallow superclass copy.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

public class FacCfgEntity extends CallResultEntity {
	/** 恢复出厂设置，1，恢复为默认值; 0，只清除用户配置*/
	private int factoryCfg;
    
	public FacCfgEntity(){
		
	}

	public int getFactoryCfg() {
		return factoryCfg;
	}

	public void setFactoryCfg(int factoryCfg) {
		this.factoryCfg = factoryCfg;
	}

	@Override
	public Object clone() {
		Object o = null;
	      try
	      {
	        // If cloning is refused, the exception is logged and null is returned.
	        o = super.clone();
	      } catch (CloneNotSupportedException e) {
	        SDKKJLoger.debug(this.getClass()+" clone exception!");
	      }

	      return o;
	}
	  
}
