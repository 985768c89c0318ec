/*
 * Holds a door lock's battery level, lock number and alarm message. Clone copies these three
 * values into a new instance, so callbacks can hand out data without changing the caller's object.
 */
package com.h3c.app.shome.sdk.entity;

public class DoorLockEntity extends DeviceEntity<DoorLockEntity> {

	/**智能门锁电量*/
	private int power;
	/**智能门锁的锁号*/
	private String lockSn;
	/**智能门锁的报警消息*/
	private String alarmMsg;

	@Override
	public DoorLockEntity clone() {
		// Only the three fields declared here are set on the copy.
		DoorLockEntity doorLockEntity = new DoorLockEntity();
		doorLockEntity.power = this.power;
		doorLockEntity.alarmMsg = this.alarmMsg;
		doorLockEntity.lockSn = this.lockSn;
		return doorLockEntity;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public String getAlarmMsg() {
		return alarmMsg;
	}

	public void setAlarmMsg(String alarmMsg) {
		this.alarmMsg = alarmMsg;
	}

	public String getLockSn() {
		return lockSn;
	}

	public void setLockSn(String lockSn) {
		this.lockSn = lockSn;
	}
}
