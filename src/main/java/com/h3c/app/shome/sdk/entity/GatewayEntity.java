/*
 * Describes a home gateway by serial number, name, LAN IP, version, control password and
 * password-sync flag. Identity rests on the serial number alone: equals and hashCode ignore every
 * other field. So two objects with the same serial are equal even when their names or IPs differ,
 * which decides how they behave in sets and maps. Clone is a shallow superclass copy.
 */
package com.h3c.app.shome.sdk.entity;

import com.h3c.app.shome.sdk.util.SDKKJLoger;

public class GatewayEntity extends CallResultEntity {
	/** 网关sn号 */
	private String gwSn;

	/** 网关的名字 */
	private String gwName;
	/** 网关的ip地址 */
	private String gwLanIp = "192.168.123.1";
	/** 网关版本号 */
	private String gwVersion;

	/** 网关密码（用于jgw流程） */
	private String ctrlPassword;

	/** 网关密码同步标识，0标示未同步，1标示同步 */
	private int gwPasswdSyncFlag;


	/**
	 * Keeps the field defaults: the LAN IP starts at its preset address, and the sync flag starts
	 * at 0 (not synced).
	 */
	public GatewayEntity() {
		super();
	}

	/**
	 * Takes the LAN IP from the argument, so passing null replaces the preset address.
	 */
	public GatewayEntity(String gwSn, String gwName, String gwLanIp, String gwVersion) {
		super();
		this.gwSn = gwSn;
		this.gwName = gwName;
		this.gwLanIp = gwLanIp;
		this.gwVersion = gwVersion;
	}

	public GatewayEntity(String gwSn, String gwName, String gwLanIp, String gwVersion, String ctrlPassword) {
		super();
		this.gwSn = gwSn;
		this.gwName = gwName;
		this.gwLanIp = gwLanIp;
		this.gwVersion = gwVersion;
		this.ctrlPassword = ctrlPassword;
	}
	public GatewayEntity(String gwSn, String gwName, String gwLanIp, String gwVersion, String ctrlPassword, int gwPasswdSyncFlag) {
		super();
		this.gwSn = gwSn;
		this.gwName = gwName;
		this.gwLanIp = gwLanIp;
		this.gwVersion = gwVersion;
		this.ctrlPassword = ctrlPassword;
		this.gwPasswdSyncFlag = gwPasswdSyncFlag;
	}
    
	  @Override
	  public Object clone()
	  {
	    Object o = null;
	    try {
	      // If cloning is refused, the exception is logged and null is returned.
	      o = super.clone();
	    }
	    catch (CloneNotSupportedException e)
	    {
	    	SDKKJLoger.debug(this.getClass()+" clone exception!");
	    }

	    return o;
	  }

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GatewayEntity other = (GatewayEntity) obj;
		// Two null serials count as equal, and a null serial never equals a non-null one.
		if (gwSn == null) {
			if (other.gwSn != null)
				return false;
		} else if (!this.gwSn.equals(other.gwSn))
			return false;
		return true;
	}
	
	public String getCtrlPassword() {
		return ctrlPassword;
	}

	public String getGwLanIp() {
		return gwLanIp;
	}

	public String getGwName() {
		return gwName;
	}
	
	public int getGwPasswdSyncFlag() {
		return gwPasswdSyncFlag;
	}

	public String getGwSn() {
		return gwSn;
	}

	public String getGwVersion() {
		return gwVersion;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The result is 31 + the serial's hash, or 31 for a null serial. This agrees with equals,
		// which also compares only the serial.
		result = prime * result + ((this.gwSn == null) ? 0 : this.gwSn.hashCode());
		return result;
	}

	public void setCtrlPassword(String ctrlPassword) {
		this.ctrlPassword = ctrlPassword;
	}
	
	public void setGwLanIp(String gwLanIp) {
		this.gwLanIp = gwLanIp;
	}
	
	public void setGwName(String gwName) {
		this.gwName = gwName;
	}
	
	public void setGwPasswdSyncFlag(int gwPasswdSyncFlag) {
		this.gwPasswdSyncFlag = gwPasswdSyncFlag;
	}

	public void setGwSn(String gwSn) {
		this.gwSn = gwSn;
	}

	public void setGwVersion(String gwVersion) {
		this.gwVersion = gwVersion;
	}


}
