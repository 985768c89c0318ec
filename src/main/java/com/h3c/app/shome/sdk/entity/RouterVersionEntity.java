/*
 * Describes the router's firmware version: current and best available version strings, release
 * notes, a quality level and a status flag whose codes VersionStatusEnum names. It is a plain
 * holder, and nothing checks that the strings and codes agree.
 */
package com.h3c.app.shome.sdk.entity;

/**
* 路由器版本属性类
* 
*/
public class RouterVersionEntity extends DeviceEntity<RouterVersionEntity>{

	String curSysVersion;
	int versionStatus;
	String bestSysVersion;
	String versionNotes;
	int verQualitvlevel;
	
	/**
	 * Copies all five fields into a new instance; the strings are shared references.
	 */
	@Override
	public RouterVersionEntity clone(){
		RouterVersionEntity rve=new RouterVersionEntity();
		rve.curSysVersion = this.curSysVersion;
		rve.versionStatus = this.versionStatus;
		rve.bestSysVersion = this.bestSysVersion;
		rve.versionNotes = this.versionNotes;
		rve.verQualitvlevel = this.verQualitvlevel;
		return rve;
	}
	
	public RouterVersionEntity() {

	}

	public String getCurSysVersion() {
		return curSysVersion;
	}

	public int getVersionStatus() {
		return versionStatus;
	}

	public void setCurSysVersion(String curSysVersion) {
		this.curSysVersion = curSysVersion;
	}

	public void setVersionStatus(int versionStatus) {
		this.versionStatus = versionStatus;
	}

	public String getBestSysVersion() {
		return bestSysVersion;
	}

	public void setBestSysVersion(String bestSysVersion) {
		this.bestSysVersion = bestSysVersion;
	}
	
	public String getVersionNotes() {
		return versionNotes;
	}

	public void setVersionNotes(String versionNotes) {
		this.versionNotes = versionNotes;
	}
	
	/**
	 * verQualitvlevel is stored and copied as given; no range is checked here.
	 */
	public int getVerQualitvlevel() {
		return verQualitvlevel;
	}

	public void setVerQualitvlevel(int verQualitvlevel) {
		this.verQualitvlevel = verQualitvlevel;
	}

	/**
	 * Codes for versionStatus: 1 when no newer version exists, 2 when one does. There is no
	 * reverse lookup, so callers compare against getIndex().
	 */
	public enum VersionStatusEnum{
		NO_NEW_VERSION("无新版本",1),
		HAS_NEW_VERSION("有新版本",2);

		private String name;
		private int index;

		VersionStatusEnum(String name,int index){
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
