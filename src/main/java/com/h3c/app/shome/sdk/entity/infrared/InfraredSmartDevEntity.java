/*
 * Describes a learning infrared device on a gateway: its device id, bound infrared port, key
 * count, a sort value, the index and type of the key being operated on, and the key details kept
 * as one string.
 */
package com.h3c.app.shome.sdk.entity.infrared;

import com.h3c.app.shome.sdk.entity.DeviceEntity;

public class InfraredSmartDevEntity extends DeviceEntity<InfraredSmartDevEntity> {
	private int devid;
	private int bindportnum;
	private int keynum;
	private int sortCnt;  //排序字段
	private int opKeyIndex;	//对按键进行操作的索引
	private int opKeyType;
	private String keyinfos;

	/**
	 * Builds a new instance and copies the device id, port, key count, key operation fields and
	 * the keyinfos string. String is immutable, so sharing that reference keeps the two objects
	 * independent.
	 */
	public InfraredSmartDevEntity clone(){
		InfraredSmartDevEntity isd = new  InfraredSmartDevEntity();
		isd.keyinfos = this.keyinfos;
		isd.bindportnum = this.bindportnum;
		isd.devid = this.devid;
		isd.keynum = this.keynum;

		isd.opKeyIndex = this.opKeyIndex;
		isd.opKeyType = this.opKeyType;
		return isd;
	}

	public int getBindportnum() {
		return bindportnum;
	}
	public void setBindportnum(int bindportnum) {
		this.bindportnum = bindportnum;
	}
	public int getDevid() {
		return devid;
	}
	public void setDevid(int devid) {
		this.devid = devid;
	}
	public int getKeynum() {
		return keynum;
	}
	public void setKeynum(int keynum) {
		this.keynum = keynum;
	}
	public int getOpKeyIndex() {
		return opKeyIndex;
	}
	public void setOpKeyIndex(int opKeyIndex) {
		this.opKeyIndex = opKeyIndex;
	}
	public int getOpKeyType() {
		return opKeyType;
	}
	public void setOpKeyType(int opKeyType) {
		this.opKeyType = opKeyType;
	}
	public String getKeyinfos() {
		return keyinfos;
	}
	public void setKeyinfos(String keyinfos) {
		this.keyinfos = keyinfos;
	}


	public int getSortCnt() {
		return sortCnt;
	}


	public void setSortCnt(int sortCnt) {
		this.sortCnt = sortCnt;
	}

}
