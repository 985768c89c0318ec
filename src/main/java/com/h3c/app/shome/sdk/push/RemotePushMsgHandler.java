/*
 * Websocket event handler that parses server text into ReceivedMessageEntity and routes it by
 * optType. Alarm and device-update messages are queued in pushMsgList. Command replies and cloud
 * parse errors are matched to pending tasks in RemotePushService.TASK_MAP and passed to its
 * main-thread executor. A password-change message ends the logins and stops the push service, and
 * heartbeat replies feed the connection thread's timer. Open, close and heartbeat events reach
 * RemotePushConnectThread only after setLpcTh has been called.
 */
package com.h3c.app.shome.sdk.push;

import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RemotePushService;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.service.UserLoginEnum;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

/**
 * 远程推送服务消息处理类
 * <p>
 * 该类实现建立连接，接收消息，断开连接等websocket消息的处理
 */
public class RemotePushMsgHandler extends WebSocketConnectionHandler {

    /**
     * 消息队列
     */
    private IMessageOp<ReceivedMessageEntity> pushMsgList = new ConcurrentLinkedList<>();

    public IMessageOp<ReceivedMessageEntity> getPushMsgList() {
        return pushMsgList;
    }

    private RemotePushConnectThread rpcTh;

    public RemotePushConnectThread getRpcTh() {
        return rpcTh;
    }

    /**
     * 关闭当前连接时调用
     */
    @Override
    public void onClose(int code, String reason) {
        // Closing only marks the thread as not open. The thread's run loop decides later when to
        // rebuild the socket.
        if (rpcTh != null)
            rpcTh.reConnect();
        SDKKJLoger.debug("[RemotePushMsgHandler onClose] connect lost");
    }

    /**
     * 连接时调用
     */
    @Override
    public void onOpen() {
        SDKKJLoger.debug("[RemotePushMsgHandler onOpen]");
        if (rpcTh != null)
            rpcTh.pushInit();
        // The gateway notice is sent here only when the user login, remote mode and centrum login
        // all hold. It uses RemoteModeHttp.userName, not the thread's stored name.
        if (ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE && ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS){
            RemotePushService.sendMessage(SendedMessageEntity.SendTypeEnum.NOTIFY_SERVER_CUR_GWSN,RemoteModeHttp.userName, AbsSmartHomeHttp.curGwInfo.getGwSn(), "", 10000, null);
        }

    }

    /**
     * 收到消息时调用
     */
    @Override
    public void onTextMessage(String payload) {
        try {
            // Gson returns null for empty input, hence the null checks below. Malformed JSON
            // throws and ends in the catch, so the message is dropped.
            ReceivedMessageEntity message = GsonUtil.getInstance().fromJson(payload, ReceivedMessageEntity.class);
            if (message != null && message.getOptType() == ReceivedMessageEntity.ReceiveTypeEnum.ALARM_OR_DEVUPDATE_MSG.getIndex()) {
                pushMsgList.addMessage(message);
            } else if (message != null && message.getOptType() == ReceivedMessageEntity.ReceiveTypeEnum.FORWARD_MSG.getIndex()) {
                int index = -1;
                if (message.getTaskId() != null && !"".equals(message.getTaskId())) {
                    // The task key is the number after the first 12 characters of taskId. Example:
                    // an id of 12 characters followed by "042" gives 42. A shorter id or a
                    // non-numeric tail throws and is dropped, and a missing id leaves the key at
                    // -1.
                    index = Integer.parseInt(message.getTaskId().substring(12));
                }
                // Requires a pending task with a callback and an existing executor. The task is
                // cancelled only when its result has been handed over.
                if (RemotePushService.TASK_MAP.get(index) != null && RemotePushService.TASK_MAP.get(index).shhcb != null && RemotePushService.dveryToMainExecutor != null) {
                    RemotePushService.dveryToMainExecutor.executor.execute(RemotePushService.dveryToMainExecutor.new MessageDealRunnable(RemotePushService.TASK_MAP.get(index), message.getResult()));
                    RemotePushService.TASK_MAP.get(index).cancel(true);
                }
            } else if (message != null && message.getOptType() == ReceivedMessageEntity.ReceiveTypeEnum.USERPASSWORD_MODIFY_MSG.getIndex()) {
                // A password change moves successful logins to the exception state, then stops the
                // push service instance.
                if (ServiceFactory.getUserService() != null && ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS) {
                    ServiceFactory.getUserService().setUserLoginStatus(UserLoginEnum.USER_LOGIN_EXCEPTION);
                }
                if (ServiceFactory.getCentrumService() != null && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE && ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS)
                    ServiceFactory.getCentrumService().setCentrumLoginStatus(CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION);
                if (RemotePushService.rPServiceInstance != null)
                    RemotePushService.rPServiceInstance.stopSelf();
            } else if (message != null && message.getOptType() == ReceivedMessageEntity.ReceiveTypeEnum.CLOUD_PARSE_WRONG_MSG.getIndex()) {
                int index = -1;
                if (message.getTaskId() != null && !"".equals(message.getTaskId())) {
                    index = Integer.parseInt(message.getTaskId().substring(12));
                }
                // Unlike a normal reply, the task is cancelled even without a callback. A
                // callback, when present, gets code 20 and fixed error text.
                if (RemotePushService.TASK_MAP.get(index) != null) {
                    if (RemotePushService.TASK_MAP.get(index).shhcb != null && RemotePushService.dveryToMainExecutor != null)
                        RemotePushService.dveryToMainExecutor.executor.execute(RemotePushService.dveryToMainExecutor.new MessageDealRunnable(RemotePushService.TASK_MAP.get(index), 20, " 云服务器解析参数错误 "));
                    RemotePushService.TASK_MAP.get(index).cancel(true);
                }
            } else if (message != null && message.getOptType() == ReceivedMessageEntity.ReceiveTypeEnum.HEART_MSG.getIndex() && rpcTh != null)
                rpcTh.setLastedHeartTime(System.currentTimeMillis());
        } catch (Exception e) {
            SDKKJLoger.debug("[RemotePushMsgHandler onTextMessage] exception:" + e.getMessage());
        }

    }

    /**
     * Must be called before the socket opens, or onOpen, onClose and heartbeat replies will not
     * reach the connection thread.
     */
    public void setLpcTh(RemotePushConnectThread rpcTh) {
        this.rpcTh = rpcTh;
    }

}
