/*
 * Bean mapped to the dhaccount table by the kjframe @Table annotation. It holds one account record
 * tied to a gateway serial (gwSn), with an address, a port, a priority and login credentials, each
 * read and written through a plain getter and setter pair.
 */
package com.h3c.smarthome.app.data.entity;

import org.kymjs.kjframe.database.annotate.Table;

@Table(name="dhaccount")
public class DpAccountEntity {
	
	private int id;
	private String gwSn;
	private String dhAccountAddr;
	private int priority;
	private int dhport;
	private String user;
	/**
	 * Stored and returned exactly as set; the accessors apply no conversion.
	 */
	private String password;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDhAccountAddr() {
		return dhAccountAddr;
	}
	public void setDhAccountAddr(String dhAccountAddr) {
		this.dhAccountAddr = dhAccountAddr;
	}

	public int getDhport() {
		return dhport;
	}
    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
	public void setDhport(int dhport) {
		this.dhport = dhport;
	}
	public String getGwSn() {
		return gwSn;
	}
	public void setGwSn(String gwSn) {
		this.gwSn = gwSn;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
