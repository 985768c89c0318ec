/*
 * Serializable gateway record whose identity is its serial number gwSn. The two argument
 * constructors fill different subsets of fields: one sets the online state, the other sets the
 * control password and the password sync flag. equals and hashCode both key on gwSn, so gateways
 * with the same serial count as one in sets and maps.
 */
package com.h3c.smarthome.app.data.entity;

import java.io.Serializable;

/**
 * 网关对象
 * 
 */
public class Gateway implements Serializable {

    //网关主键
    private int id;

	/**
	 * 网关名称
	 */
	private String gwName;
	/**
	 * 网关序列号
	 */
	private String gwSn;
	/**
	 * 是否在线
	 */
	private boolean onLine;
	/**
	 * 网关IP
	 */
	private String gwLanIp;

    /**
     * Set only by the six-argument constructor or the setter; it stays null otherwise.
     */
    private String ctrlPassword;
    
    private String gwVersion;

	/**
	 * Stays 0 unless the six-argument constructor or the setter supplies it.
	 */
	private int gwPasswdSyncFlag;
    /**
     * constructor
     * @param gwSn 网关序列号
     * @param gwName 网关名称
     * @param onLine 网关是否在线
     * @param gwLanIp 网关IP
     * @param gwVersion 网关版本号
     */
	public Gateway(String gwSn, String gwName, boolean onLine, String gwLanIp,String gwVersion) {
		// Leaves ctrlPassword null and gwPasswdSyncFlag at 0.
		this.gwSn = gwSn;
		this.gwName = gwName;
		this.onLine = onLine;
		this.gwLanIp = gwLanIp;
        this.gwVersion=gwVersion;
	}

    /**
     * constructor
     * @param gwSn 网关序列号
     * @param gwName 网关名称
     * @param gwLanIp 网关IP
     * @param ctrlPassword 网关控制密码
     * @param gwVersion 网关版本号
	 * @param gwPasswdSyncFlag 网关主密码同步标识
     */
    public Gateway(String gwSn, String gwName,  String gwLanIp,
                   String ctrlPassword,String gwVersion,int gwPasswdSyncFlag) {
        // Leaves onLine false.
        this.gwSn = gwSn;
        this.gwName = gwName;
        this.gwLanIp = gwLanIp;
        this.ctrlPassword = ctrlPassword;
        this.gwVersion=gwVersion;
		this.gwPasswdSyncFlag = gwPasswdSyncFlag;
    }

    public Gateway() {
        super();
    }

	public boolean isOnLine() {
		return onLine;
	}

	public void setOnLine(boolean onLine) {
		this.onLine = onLine;
	}
	
	public String getCtrlPassword() {
		return ctrlPassword;
	}

	public void setCtrlPassword(String ctrlPassword) {
		this.ctrlPassword = ctrlPassword;
	}

	public String getGwLanIp() {
		return gwLanIp;
	}

	public void setGwLanIp(String gwLanIp) {
		this.gwLanIp = gwLanIp;
	}

	public String getGwSn() {
		return gwSn;
	}

	public void setGwSn(String gwSn) {
		this.gwSn = gwSn;
	}

	public String getGwName() {
		return gwName;
	}

	public void setGwName(String gwName) {
		this.gwName = gwName;
	}
    public String getGwVersion() {
        return gwVersion;
    }
    public void setGwVersion(String gwVersion) {
        this.gwVersion = gwVersion;
    }

	public int getGwPasswdSyncFlag() {
		return gwPasswdSyncFlag;
	}

	public void setGwPasswdSyncFlag(int gwPasswdSyncFlag) {
		this.gwPasswdSyncFlag = gwPasswdSyncFlag;
	}

	@Override
	public boolean equals(Object o) {
		// Object.equals is an identity check, so the same instance always matches, even with a
		// blank serial.
		boolean result = super.equals(o);
		if (result) {
			return result;
		}else if(o!=null&&o instanceof Gateway){
			Gateway gw = (Gateway) o;
			// Only the argument's serial is checked. If it is null or empty the result stays
			// false, so two distinct gateways with blank serials never compare equal.
			if(gw.getGwSn()!=null&&!"".equals(gw.getGwSn())){
				result = gw.getGwSn().equals(this.gwSn);
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		int base = 17;
		int magic = 31;
		int result = base;
		// Uses gwSn alone, consistent with equals, and gwSn must be non-null when hashing.
		// Example: result = 31 * 17 + gwSn.hashCode() = 527 + gwSn.hashCode().
		result = magic * result + (int) gwSn.hashCode();

		return result;
	}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
