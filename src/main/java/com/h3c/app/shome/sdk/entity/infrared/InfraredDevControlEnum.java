/*
 * Gives each infrared request kind its int code through getIndex; these codes start at 0, unlike
 * the 1-based scene operation codes.
 */
package com.h3c.app.shome.sdk.entity.infrared;

/**
 * 红外业务命令类型，即CommandInfraredEntity.commandType：
 * 0-请求学习指令，1-请求发送指令，2-请求重新学习指令
 */
public enum InfraredDevControlEnum {
	DEV_LEARN(0),
	DEV_CONTROL(1),
	DEV_RELEARN(2);

	private int index;

	private InfraredDevControlEnum(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
