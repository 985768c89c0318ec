/*
 * Holds a wireless alarm's state code, its push flag and an alarm duration, with WirelessAlarmEnum
 * naming the state codes 1 to 3.
 */
package com.h3c.app.shome.sdk.entity;

/**
* 无线告警属性类
* 
*/
public class WirelessSLAlarm extends DeviceEntity<WirelessSLAlarm>{

	private int alarm;			//告警 1：销警；2：报警；3：报火警
	private int needAlarm;			//告警是否需要推送的使能  1：不需要；2：需要
	/**
	 * alarmTime is stored as given; no unit or range is checked here.
	 */
	private int alarmTime;			//告警时长
	
	/**
	 * Copies all three ints into a new instance.
	 */
	@Override
	public WirelessSLAlarm clone(){
		WirelessSLAlarm ws=new WirelessSLAlarm();

		ws.alarm = this.alarm;
		ws.alarmTime = this.alarmTime;
		ws.needAlarm = this.needAlarm;
		return ws;
	}
		 
	public int getAlarm() {
		return alarm;
	}

	public int getAlarmTime() {
		return alarmTime;
	}

	public int getNeedAlarm() {
		return needAlarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public void setAlarmTime(int alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setNeedAlarm(int needAlarm) {
		this.needAlarm = needAlarm;
	}
	

	/**
	 * There is no reverse lookup, so mapping a stored alarm code to a constant means comparing it
	 * against getIndex() of each value.
	 */
	public enum WirelessAlarmEnum{
		ALARM_OFF("销警",1),
		ALARM_ON("报警",2),
		ALARM_FIRE("报火警",3);
		
		private String name;
		private int index;

		WirelessAlarmEnum(String name,int index){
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
