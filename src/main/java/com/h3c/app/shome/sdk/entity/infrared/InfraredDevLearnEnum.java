/*
 * Both constants return 1 from getIndex, so comparing a key's status with either one gives the
 * same answer.
 */
package com.h3c.app.shome.sdk.entity.infrared;

/**
 * 按键学习结果，即keyinfos中一个按键的状态位(KeyInfo.St)：1-已学习，
 * 学习与重新学习成功后都是已学习
 */
public enum InfraredDevLearnEnum {
	DEV_LEARN_SUCCESS(1),
	DEV_RELEARN_SUCCESS(1);

	private int index;

	private InfraredDevLearnEnum(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
