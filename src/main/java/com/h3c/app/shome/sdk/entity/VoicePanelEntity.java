/*
 * Holds a voice panel's state: mute, alarm and alarm-push flags, volume, and current and target
 * version strings. Three nested enums name the codes for the flag fields, but the entity stores
 * plain ints, so conversion is left to callers through getIndex.
 */
package com.h3c.app.shome.sdk.entity;

/**
* 语音面板属性类
* 
*/
public class VoicePanelEntity extends DeviceEntity<VoicePanelEntity>{
    
	/**
	 * Mute uses 0 and 1, while alarm and needAlarm use 1 and 2, so an unset alarm field holds 0,
	 * which no enum constant names.
	 */
	private int mute;			//静音
	private int alarm;	//告警
	/**
	 * Volume is stored as given; no range is checked here.
	 */
	private int vol;				//音量
	private int needAlarm;				//告警使能
	private String curVer;				//当前设备版本号
	private String lastVer;				//需要升级的版本号
	
	/**
	 * Copies all six fields into a new instance; the version strings are shared references.
	 */
	@Override
	public VoicePanelEntity clone(){
		VoicePanelEntity voicePanelEntity=new VoicePanelEntity();

		voicePanelEntity.mute = this.mute;
		voicePanelEntity.vol = this.vol;
		voicePanelEntity.alarm = this.alarm;
		voicePanelEntity.needAlarm = this.needAlarm;
		voicePanelEntity.curVer = this.curVer;
		voicePanelEntity.lastVer = this.lastVer;
		return voicePanelEntity;
	}
		 
	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public int getVol() {
		return vol;
	}

	public void setVol(int vol) {
		this.vol = vol;
	}
	
	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}
	
	public int getNeedAlarm() {
		return needAlarm;
	}

	public void setNeedAlarm(int needAlarm) {
		this.needAlarm = needAlarm;
	}
	
	public String getCurVer() {
		return curVer;
	}

	public void setCurVer(String curVer) {
		this.curVer = curVer;
	}
	
	public String getLastVer() {
		return lastVer;
	}

	public void setLastVer(String lastVer) {
		this.lastVer = lastVer;
	}

	public VoicePanelEntity() {
	
	}

	
	/**
	 * Codes for mute: 0 not muted, 1 muted.
	 */
	public enum VoicePanelStatusEnum{
		NOT_MUTE("非静音",0),
		MUTE("静音",1); 

		private String name;
		private int index;

		VoicePanelStatusEnum(String name,int index){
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
	
	/**
	 * Codes for alarm: 1 cleared, 2 alarming.
	 */
	public enum VoicePanelAarmEnum{
		ALARM_OFF("销警",1),
		ALARM_ON("报警",2);

		private String name;
		private int index;

		VoicePanelAarmEnum(String name,int index){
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
	/**
	 * Codes for needAlarm: 1 does not push alarm messages, 2 pushes them.
	 */
	public enum VoicePanelNeedAarmEnum{
		NEED_ALARM_OFF("不推送告警消息",1),
		NEED_ALARM_ON("推送告警消息",2);

		private String name;
		private int index;

		VoicePanelNeedAarmEnum(String name,int index){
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
