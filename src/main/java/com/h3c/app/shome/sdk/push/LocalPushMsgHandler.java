/*
 * Receives WebSocket events for the local push channel and routes them. Open and close go to the
 * connect thread given by setLpcTh. Alarm or device-update messages parsed from JSON are queued in
 * the locked pushMsgList for a consumer. Heartbeat replies refresh the thread's heartbeat time.
 * Until setLpcTh is called, open, close and heartbeats change nothing.
 */
package com.h3c.app.shome.sdk.push;

import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

public class LocalPushMsgHandler extends WebSocketConnectionHandler {

	private IMessageOp<ReceivedMessageEntity> pushMsgList = new ConcurrentLinkedList<ReceivedMessageEntity>();
	
	private LocalPushConnectThread lpcTh;

	public LocalPushConnectThread getLpcTh() {
		return lpcTh;
	}

	public IMessageOp<ReceivedMessageEntity> getPushMsgList() {
		return pushMsgList;
	}

	@Override
	public void onClose(int code, String reason) {
		if(lpcTh != null){
			lpcTh.reConnect();
		}
		SDKKJLoger.debug("[LocalPushMsgHandler onClose] connect lost");
	}

	@Override
	public void onOpen() {
		SDKKJLoger.debug("[LocalPushMsgHandler onOpen]");
		if(lpcTh != null){
			lpcTh.pushInit();
		}
	}

	@Override
	public void onTextMessage(String payload) {
		try {
			// Payloads that cannot be parsed, and any other optType values, are dropped without a
			// log.
			ReceivedMessageEntity message = GsonUtil.getInstance().fromJson(payload, ReceivedMessageEntity.class);
			if (message != null && message.getOptType() == ReceivedMessageEntity.ReceiveTypeEnum.ALARM_OR_DEVUPDATE_MSG
					.getIndex()) {
				pushMsgList.addMessage(message);
			} else if (message != null
					&& message.getOptType() == ReceivedMessageEntity.ReceiveTypeEnum.HEART_MSG.getIndex()) {
				if(lpcTh != null){
					lpcTh.setLastedHeartTime(System.currentTimeMillis());
				}
			}
		} catch (Exception e) {  
		}
	}
	
	public void setLpcTh(LocalPushConnectThread lpcTh) {
		this.lpcTh = lpcTh;
	}

}
