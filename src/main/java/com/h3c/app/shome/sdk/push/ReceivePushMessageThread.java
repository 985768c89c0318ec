/*
 * Drains the locked message list filled by the WebSocket handler and turns each received message
 * into a PushDeviceListEntity for a BlockingQueue consumer. The loop sleeps 100 ms whenever the
 * list is empty. Otherwise it removes one message, parses its payload through DeviceUtils as a
 * group list or an appliance list according to its forward type, and puts the typed entity on the
 * queue. Device updates also wake a thread waiting on InfraredDeviceServiceImpl.redLearnSync when
 * an infrared key being learned reports success. stopThread clears running and interrupts any
 * sleep or blocked put.
 */
package com.h3c.app.shome.sdk.push;

import com.h3c.app.shome.sdk.entity.DeviceEntity;
import com.h3c.app.shome.sdk.entity.PushDeviceListEntity;
import com.h3c.app.shome.sdk.entity.infrared.CommandInfraredEntity;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevControlEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredDevLearnEnum;
import com.h3c.app.shome.sdk.entity.infrared.InfraredSmartDevEntity;
import com.h3c.app.shome.sdk.service.InfraredDeviceServiceImpl;
import com.h3c.app.shome.sdk.service.MessagePushTypeEnum;
import com.h3c.app.shome.sdk.util.DeviceUtils;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.concurrent.BlockingQueue;

/**
 * 本地推送消息转发线程
 * 
 *
 *
 */
public class ReceivePushMessageThread extends Thread {

	/**
	 * Shared with the producer. Only IMessageOp calls are used, so the list's lock guards every
	 * access made here.
	 */
	private IMessageOp<ReceivedMessageEntity> msgOptList;

	/**
	 * Can be replaced with setMessageQueue while the thread runs. While it is null, every
	 * converted message is dropped.
	 */
	private BlockingQueue<PushDeviceListEntity> messageQueue;

	boolean running;

	public ReceivePushMessageThread(BlockingQueue<PushDeviceListEntity> messageQueue,
			IMessageOp<ReceivedMessageEntity> alarmMsgWaitList) {
		setName("ReceivePushMessageThread");
		this.messageQueue = messageQueue;
		this.msgOptList = alarmMsgWaitList;
		running = true;
	}

	@Override
	public void run() {
		while (running) {
			// queue size =0
			if(msgOptList == null || msgOptList.messageSize() == 0){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}else{
				// Null can still come back if another consumer emptied the list between the size
				// check and the removal; the pass then simply loops.
				ReceivedMessageEntity rmsg = msgOptList.removeMessage();
				if(rmsg != null){
					try{
						//hp message format error
						if(rmsg == null || rmsg.getGwSn() == null || "".equals(rmsg.getGwSn())){
							SDKKJLoger.debug("[ReceivePushMessageThread run] msg==null || gwSn ==null ");
							continue;
						}
						PushDeviceListEntity dlEty = null;
						// This forward type is read once to choose the parser, and the parsed
						// list's own forward type then picks the entity type. A message whose two
						// types disagree, or whose type is not listed below, leaves dlEty null and
						// is not queued.
						int forwardType = DeviceUtils.getPushForwardType(rmsg.getMessage()); 
						if(forwardType == MessagePushTypeEnum.GROUP_ADD_MSG.getIndex() ||
								forwardType == MessagePushTypeEnum.GROUP_DELETE_MSG.getIndex() ||
								forwardType == MessagePushTypeEnum.GROUP_UPDATE_MSG.getIndex()){
							// true asks DeviceUtils for the group form. An empty group list is
							// discarded rather than queued.
							DeviceUtils.PDeviceListEntity grouplist = DeviceUtils.getPushList(rmsg.getMessage(), true);
							// hp data null or empty
							if(grouplist == null || grouplist.getGroups() == null ||
									grouplist.getGroups().size() == 0){
								SDKKJLoger.debug("[ReceivePushMessageThread run] group list is null ");
								continue;
							}
							if(grouplist.getForwardType() == MessagePushTypeEnum.GROUP_ADD_MSG.getIndex()){
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.GROUP_ADD_MSG);
								dlEty.setGroups(grouplist.getGroups());
							}else if(grouplist.getForwardType() == MessagePushTypeEnum.GROUP_DELETE_MSG.getIndex()){
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.GROUP_DELETE_MSG);
								dlEty.setGroups(grouplist.getGroups());
							}else if(grouplist.getForwardType() == MessagePushTypeEnum.GROUP_UPDATE_MSG.getIndex()){
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.GROUP_UPDATE_MSG);
								dlEty.setGroups(grouplist.getGroups());
							}
							
						}else{
							// false asks for the appliance form. Empty appliance lists are
							// likewise discarded.
							DeviceUtils.PDeviceListEntity devlist = DeviceUtils.getPushList(rmsg.getMessage(), false);
							// hp data null or empty
							if(devlist == null || devlist.getAppliances() == null ||
									devlist.getAppliances().size() == 0){
								SDKKJLoger.debug("[ReceivePushMessageThread run] device list is null ");
								continue;
							}
							if (devlist.getForwardType() == MessagePushTypeEnum.DEVICE_UPDATE_MSG
									.getIndex()) {
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.DEVICE_UPDATE_MSG);
								dlEty.setAppliances(devlist.getAppliances());
								// The updated appliances are scanned for a result only when a
								// learn command has published a CommandInfraredEntity on
								// redLearnSync.
								if (InfraredDeviceServiceImpl.redLearnSync != null
										&& InfraredDeviceServiceImpl.redLearnSync instanceof CommandInfraredEntity) {
									CommandInfraredEntity redSync = (CommandInfraredEntity) InfraredDeviceServiceImpl.redLearnSync;
									for (DeviceEntity de : devlist.getAppliances()) {
										// 未知编码的红外设备
										if (de != null
												&& DeviceUtils.isUnknownCodeInfraredDevice(((DeviceEntity) de).getEleType())) {
											@SuppressWarnings("unchecked")
											DeviceEntity<InfraredSmartDevEntity> dev = (DeviceEntity<InfraredSmartDevEntity>) de;
											if (redSync.getPortNum() == ((InfraredSmartDevEntity) dev.getAttributeStatus())
													.getBindportnum()
													&& redSync.getDevId() == ((InfraredSmartDevEntity) dev.getAttributeStatus())
															.getDevid()
													&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
															.getOpKeyType() == redSync.getCommandType()
													&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
															.getOpKeyIndex() == redSync.getKeyIndex()) {
												// 学习
												if (redSync.getCommandType() == InfraredDevControlEnum.DEV_LEARN.getIndex()) {
													int learnKey = redSync.getKeyIndex();
													// keyinfos is read as a comma list indexed by key,
													// with each entry holding a status after its first
													// dash. The guards ensure entry learnKey exists and
													// has that field. For example, keyinfos "a-0,b-3"
													// with learnKey 1 gives entry "b-3" and status "3",
													// which is compared as text with the learn-success
													// index.
													if (((InfraredSmartDevEntity) dev.getAttributeStatus()).getKeyinfos() != null
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",") != null
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",").length > learnKey
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",")[learnKey] != null
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",")[learnKey].split("-") != null
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",")[learnKey].split("-").length >= 2) {
														String status = (((InfraredSmartDevEntity) dev
																.getAttributeStatus()).getKeyinfos().split(","))[learnKey]
																.split("-")[1];
														if (status != null && status
																.equals("" + InfraredDevLearnEnum.DEV_LEARN_SUCCESS
																		.getIndex())) {
															// notify wakes one thread waiting on the shared
															// object and must be called while holding its
															// monitor. The break leaves only the appliance scan,
															// so the device update is still queued below.
															synchronized (InfraredDeviceServiceImpl.redLearnSync) {
																InfraredDeviceServiceImpl.redLearnSync.notify();
																break;
															}
														}
													}
												} else if (redSync.getCommandType() == InfraredDevControlEnum.DEV_RELEARN
														.getIndex()) {// 重学习
													// Relearn uses the same parsing, but the status must
													// equal the relearn-success index.
													int learnKey = redSync.getKeyIndex();
													if (((InfraredSmartDevEntity) dev.getAttributeStatus()).getKeyinfos() != null
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",") != null
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",").length > learnKey
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",")[learnKey] != null
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",")[learnKey].split("-") != null
															&& ((InfraredSmartDevEntity) dev.getAttributeStatus())
																	.getKeyinfos().split(",")[learnKey].split("-").length >= 2) {
														String status = (((InfraredSmartDevEntity) dev
																.getAttributeStatus()).getKeyinfos().split(","))[learnKey]
																.split("-")[1];
														if (status != null && status
																.equals("" + InfraredDevLearnEnum.DEV_RELEARN_SUCCESS
																		.getIndex())) {
															synchronized (InfraredDeviceServiceImpl.redLearnSync) {
																InfraredDeviceServiceImpl.redLearnSync.notify();
																break;
															}
														}
													}
												}
											}
										}
									}
								}

							} else if (devlist.getForwardType() == MessagePushTypeEnum.DEVICE_ADD_MSG.getIndex()) {
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.DEVICE_ADD_MSG);
								dlEty.setAppliances(devlist.getAppliances());
							} else if (devlist.getForwardType() == MessagePushTypeEnum.DEVICE_DELETE_MSG.getIndex()) {
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.DEVICE_DELETE_MSG);
								dlEty.setAppliances(devlist.getAppliances());
							} else if (devlist.getForwardType() == MessagePushTypeEnum.DEVICE_ALARM_MSG.getIndex()) {
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.DEVICE_ALARM_MSG);
								dlEty.setAppliances(devlist.getAppliances());
							} else if (devlist.getForwardType() == MessagePushTypeEnum.DEVICE_CLEAR_ALARM_MSG.getIndex()) {
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.DEVICE_CLEAR_ALARM_MSG);
								dlEty.setAppliances(devlist.getAppliances());
							} else if (devlist.getForwardType() == MessagePushTypeEnum.DOOR_LOCK_OPEN_MSG.getIndex()) {
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.DOOR_LOCK_OPEN_MSG);
								dlEty.setAppliances(devlist.getAppliances());
							} else if (devlist.getForwardType() == MessagePushTypeEnum.DOOR_LOCK_ALARM_MSG.getIndex()) {
								dlEty = new PushDeviceListEntity(rmsg.getGwSn(), MessagePushTypeEnum.DOOR_LOCK_ALARM_MSG);
								dlEty.setAppliances(devlist.getAppliances());
							}
						}
						if(messageQueue != null && dlEty != null){
							// put blocks while a bounded queue is full. An interrupt there is
							// logged and the message is lost, after which the loop checks running
							// again.
							messageQueue.put(dlEty);
						}
					}catch (InterruptedException e) {
						SDKKJLoger.debug("[ReceivePushMessageThread run] exception:" + e);
					}
				}
			}
		}
	}

	public void setMessageQueue(BlockingQueue<PushDeviceListEntity> messageQueue) {
		this.messageQueue = messageQueue;
	}

	public void stopThread() {
		running = false;
		interrupt();
	}
}
