package com.h3c.app.shome.sdk.entity.infrared;

import com.h3c.app.shome.sdk.entity.CallResultEntity;

/**
 * Parameters of one infrared learn or send request. commandType selects which of the two, and
 * keyIndex names the key.
 */
public class CommandInfraredEntity extends CallResultEntity {
	private int devId; // 当前操作的设备id
	private int keyIndex; // 请求操作的按键索引
	private int commandType; // 红外业务命令类型 IR_COMMAND_LEARNCODE = 0;表示请求学习指令
							// IR_COMMAND_SENDCODE = 1; 表示请求发送指令
	private int eleType; // 红外设备类型
						// 学习码为0，自定义设备为1，电视为2，空调为3，机顶盒4等。由APP自定义，但对1~4是有约定含义的，所以不能修改。5以后可以由APP自定义。
	private int irPortNum;
	private int portNum;
	
	public int getPortNum() {
		return portNum;
	}

	public void setPortNum(int portNum) {
		this.portNum = portNum;
	}

	/**
	 * The accessor names use irportNum casing while the field is irPortNum. irPortNum and portNum
	 * are separate values, each set on its own.
	 */
	public int getIrportNum() {
		return irPortNum;
	}

	public void setIrportNum(int irportNum) {
		this.irPortNum = irportNum;
	}

	/**
	 * @return the commandType
	 */
	public int getCommandType() {
		return commandType;
	}

	/**
	 * @param commandType
	 *            the commandType to set
	 */
	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	/**
	 * @return the devId
	 */
	public int getDevId() {
		return devId;
	}

	/**
	 * @param devId
	 *            the devId to set
	 */
	public void setDevId(int devId) {
		this.devId = devId;
	}

	/**
	 * @return the eleType
	 */
	public int getEleType() {
		return eleType;
	}

	/**
	 * @param eleType
	 *            the eleType to set
	 */
	public void setEleType(int eleType) {
		this.eleType = eleType;
	}

	/**
	 * @return the keyIndex
	 */
	public int getKeyIndex() {
		return keyIndex;
	}

	/**
	 * @param keyIndex
	 *            the keyIndex to set
	 */
	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}
}
