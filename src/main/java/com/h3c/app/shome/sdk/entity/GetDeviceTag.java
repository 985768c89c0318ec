/*
 * Holds the end index from a device-list reply, so the next list request can continue from it.
 */
package com.h3c.app.shome.sdk.entity;

public class GetDeviceTag {
	private int endIndex; // 拉取设备列表的时候，需要保存返回的这个字段给下次请求用
	
	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
}
