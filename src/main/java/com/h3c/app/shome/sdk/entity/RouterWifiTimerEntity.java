/*
 * Holds the Wi-Fi timed switch: a control mode, plus start and end times kept as separate hour and
 * minute ints. clone copies the five values into a new instance, and WifiTimerCtrlModeEnum
 * supplies the ctrlMode codes.
 */
package com.h3c.app.shome.sdk.entity;

/**
* 路由器Wi-Fi定时属性类
* 
*/
public class RouterWifiTimerEntity extends DeviceEntity<RouterWifiTimerEntity>{

	int ctrlMode;	//定时开关，见WifiTimerCtrlModeEnum
	/**
	 * Values pass through unchecked; any range rule for hours or minutes is the caller's.
	 */
	int startHour;
	int startMin;
	int endHour;
	int endMin;

	@Override
	public RouterWifiTimerEntity clone(){
		// Builds a new object and copies the five fields, rather than using super.clone(), so
		// parent DeviceEntity state is not carried over.
		RouterWifiTimerEntity wte = new RouterWifiTimerEntity();
		wte.ctrlMode = this.ctrlMode;
		wte.startHour = this.startHour;
		wte.startMin = this.startMin;
		wte.endHour = this.endHour;
		wte.endMin = this.endMin;
		return wte;
	}

	public int getCtrlMode() {
		return ctrlMode;
	}

	public void setCtrlMode(int ctrlMode) {
		this.ctrlMode = ctrlMode;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMin() {
		return startMin;
	}

	public void setStartMin(int startMin) {
		this.startMin = startMin;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getEndMin() {
		return endMin;
	}

	public void setEndMin(int endMin) {
		this.endMin = endMin;
	}

	/**
	 * Wi-Fi定时开关，取值同RouterLightEntity.LedWorkStatusEnum：CLOSE=1, OPEN=2
	 */
	public enum WifiTimerCtrlModeEnum{
		/**
		 * Both codes are nonzero, so an unset ctrlMode of 0 is neither CLOSE nor OPEN.
		 */
		CLOSE(1),
		OPEN(2);

		private int index;

		WifiTimerCtrlModeEnum(int index){
			this.index = index;
		}

		public int getIndex(){
			return this.index;
		}
	}
}
