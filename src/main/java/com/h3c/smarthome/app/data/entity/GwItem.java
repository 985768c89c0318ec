/*
 * Serializable gateway list entry with public fields. Its identity is the serial gwSn alone, so
 * two items with the same gwSn compare equal and hash alike, whatever their name, IP, version or
 * flags.
 */
package com.h3c.smarthome.app.data.entity;

import java.io.Serializable;

public class GwItem implements Serializable {
	public String gwName;
	public String gwSn;
	public boolean isLocal;
	public boolean online;
	public String ip;
	public String gwVersion;
	public int gwPasswdSyncFlag;

	public GwItem(String gwName, String gwSn, boolean online, boolean isLocal, String ip,String gwVersion,int gwPasswdSyncFlag) {
		this.gwName = gwName;
		this.gwSn = gwSn;
		this.online = online;
		this.isLocal = isLocal;
		this.ip = ip;
        this.gwVersion=gwVersion;
		this.gwPasswdSyncFlag=gwPasswdSyncFlag;
	}

    /**
     * Leaves every other field at its default. Because equals compares only gwSn, such an item
     * matches any full item with the same serial.
     */
    public GwItem(String gwSn) {
        this.gwSn = gwSn;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((gwSn == null) ? 0 : gwSn.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this ==  obj) {
			return true;
		}
        if (obj == null) {
			return false;
		}
        // An exact class comparison, so an instance of a subclass never equals a GwItem.
        if (getClass() != obj.getClass()) {
			return false;
		}
        GwItem other = (GwItem) obj;
        if (gwSn == null) {
			if (other.gwSn != null) {
				return false;
			}
        } else if (!gwSn.equals(other.gwSn)) {
			return false;
		}
        return true;
    }
	
}
