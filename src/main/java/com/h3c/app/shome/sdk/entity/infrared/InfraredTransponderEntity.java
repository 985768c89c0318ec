/*
 * Represents an infrared transponder that translates other devices: a count of translated devices,
 * a list of learned states per key and a list of ids of the learned devices. Clone produces new
 * lists filled with copies of each element, so adding, removing or editing entries in the copy
 * leaves the original untouched.
 */
package com.h3c.app.shome.sdk.entity.infrared;

import com.h3c.app.shome.sdk.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class InfraredTransponderEntity extends DeviceEntity<InfraredTransponderEntity> {
	private int deviceNum; // 被翻译的设备数量
	private List<KeysCodeState> kcStates;
	private List<DeviceId> deviceIds;

	public InfraredTransponderEntity clone(){
		InfraredTransponderEntity rtpe = new InfraredTransponderEntity();
		// Both lists are created up front, so the copy always has non-null lists, which stay empty
		// when the original's list is null or empty.
		rtpe.kcStates = new ArrayList<InfraredTransponderEntity.KeysCodeState>();
		rtpe.deviceIds = new ArrayList<InfraredTransponderEntity.DeviceId>();
		if(kcStates != null && kcStates.size()>0){
			for (KeysCodeState kcs : kcStates) {
				Object obj = kcs.clone();
				if(obj != null){
					rtpe.kcStates.add((KeysCodeState) obj);
				}
			}
		}
		if(deviceIds != null && deviceIds.size()>0){
			for (DeviceId di : deviceIds) {
				Object obj = di.clone();
				if(obj != null){
					rtpe.deviceIds.add((DeviceId) obj);
				}
			}
		}
		// deviceNum is copied as stored, not derived from the size of deviceIds.
		rtpe.deviceNum = this.deviceNum;
		return rtpe;
	}

	public int getDeviceNum() {
		return deviceNum;
	}

	public void setDeviceNum(int deviceNum) {
		this.deviceNum = deviceNum;
	}

	public List<KeysCodeState> getKcStates() {
		return kcStates;
	}

	public void setKcStates(List<KeysCodeState> kcStates) {
		this.kcStates = kcStates;
	}

	public List<DeviceId> getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(List<DeviceId> deviceIds) {
		this.deviceIds = deviceIds;
	}

	public class KeysCodeState {
		private int KSt; // 按键的状态 1:已学习 ，0:未学习

		/**
		 * Like DeviceId.clone, this creates the copy through the original's enclosing instance, so
		 * the copy's outer reference points to the source entity.
		 */
		protected KeysCodeState clone() {
			KeysCodeState kcs = new KeysCodeState();
			kcs.KSt = this.KSt;
			return kcs;
		}

		public int getKSt() {
			return KSt;
		}

		public void setKSt(int kSt) {
			KSt = kSt;
		}

	}

	public class DeviceId {
		private int devId; // 被学习的设备id

		protected DeviceId clone() {
			DeviceId dis = new DeviceId();
			dis.devId = this.devId;
			return dis;
		}

		public int getDevId() {
			return devId;
		}

		public void setDevId(int devId) {
			this.devId = devId;
		}
	}
}
