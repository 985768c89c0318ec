/*
 * Background loop that keeps one websocket to the push server alive. Every 6 seconds it opens a
 * connection, replaces one that has stayed down for 30 seconds, or sends the heartbeat text once
 * 60 seconds pass without a heartbeat reply. Opening first logs in over HTTP when the stored user
 * differs from RemoteModeHttp.userName or the user service is not logged in, and the socket
 * connects only on a success code. RemotePushMsgHandler calls pushInit on open, reConnect on close
 * and setLastedHeartTime on each heartbeat reply, which resets the miss counter. After 15 wake-ups
 * without a reset, the loop marks the logins as broken and ends.
 */
package com.h3c.app.shome.sdk.push;

import com.h3c.app.shome.sdk.entity.RetCode;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RemotePushService;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.service.UserLoginEnum;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

/**
 * 远程推送服务连接类
 * <p>
 * 该类封装websocket连接服务，并判断是否需要断开旧连接重新连接
 */
public class RemotePushConnectThread extends Thread {
    /**
     * Number of 6-second wake-ups allowed without a heartbeat reply. 15 × 6 s is about 90 s, the
     * same span that EXCEPTION_TIME expresses in milliseconds.
     */
    public static final int EXCEPTION_TIME_MAX = 15;

    /**
     * websocket连接句柄
     */
    private WebSocket mConnection;

    /**
     * 心跳消息
     */
    private String remoteString = "{\"optType\": 0}";

    private RemotePushMsgHandler pushHandler;

    /**
     * 是否运行标志
     */
    private boolean running;

    /**
     * 线程超时次数
     */
    private int link_check_time = 0;

    /**
     * 线程异常时间
     */
    private static final int EXCEPTION_TIME = 15 * 1000 * 6;

    /**
     * 上次连接时间
     */
    private long lastConnectTime = System.currentTimeMillis();
    /**
     * websocket 连接超时时间
     */
    private static final int WS_CONNECT_TIMEOUT = 30000;

    private String wsurl;
    /**
     * Set by pushInit when the socket opens, cleared by reConnect on close and again when run
     * ends. isConnected needs this flag together with the socket's own state.
     */
    private boolean isOpen = false;

    private String userName, userPwd;

    /**
     * Set on open and on each heartbeat reply, but not when the loop sends a heartbeat. After 60 s
     * without a reply, every 6-second wake-up therefore sends one until a reply updates this
     * value.
     */
    private long lastedHeartTime;
    private static final int WS_HEART_TIME = 60000;

    /**
     * Both timers start here, so the first 30-second reconnect window and the first 60-second
     * heartbeat window count from construction.
     */
    public RemotePushConnectThread(String url, RemotePushMsgHandler handler, String username, String userpwd) {
        super();
        this.setName("RemotePushConnectThread");
        running = true;
        wsurl = url;
        pushHandler = handler;
        userName = username;
        userPwd = userpwd;
        lastedHeartTime = System.currentTimeMillis();
        lastConnectTime = System.currentTimeMillis();
    }

    public boolean isConnected() {
        return running && isOpen && mConnection != null && mConnection.isConnected();
    }

    /**
     * Runs from the handler's onOpen. It sends one heartbeat at once, restarts the heartbeat timer
     * and marks the thread open. In remote mode with the centrum logged in, it also tells the
     * server the current gateway serial.
     */
    public void pushInit() {
        if (mConnection != null)
            mConnection.sendTextMessage(remoteString);
        lastedHeartTime = System.currentTimeMillis();
        isOpen = true;
        if (ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE && ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS){
            RemotePushService.sendMessage(SendedMessageEntity.SendTypeEnum.NOTIFY_SERVER_CUR_GWSN,userName, AbsSmartHomeHttp.curGwInfo.getGwSn(), "", 10000, null);
        }
    }

    /**
     * Only clears the open flag. run replaces the socket later, once it has stayed disconnected
     * for WS_CONNECT_TIMEOUT.
     */
    public void reConnect() {
        isOpen = false;
    }

    private void connect() {
        // An HTTP login comes first when the stored name is null or empty, differs from
        // RemoteModeHttp.userName, or the user service reports no successful login. Otherwise the
        // else branch connects the socket directly.
        if (userName == null || "".equals(userName) || !userName.equals(RemoteModeHttp.userName)
                || ServiceFactory.getUserService().getUserLoginStatus() != UserLoginEnum.USER_LOGIN_SUCCESS) {
            if (userName != null && userPwd != null) {
                HttpParams param = new HttpParams();
                param.put("userName", userName);
                // The password is sent as an MD5 digest of userPwd, and the same parameters are
                // then repacked as a JSON body.
                param.put("userPassword", CommonUtils.encryptMD5(userPwd));
                param.putJsonParams(GsonUtil.getParamWithJson(param.urlParams));
                RemoteModeHttp remote = RemoteModeHttp.getInstance();
                remote.getClient().jsonPost(remote.getHttpUrl(AbsSmartHomeHttp.MessageType.REMOTE_LOGIN), param, false,
                        new HttpCallBack() {
                            @Override
                            public void onSuccess(String t) {
                                RetCode rmr = null;
                                try {
                                    rmr = GsonUtil.getInstance().fromJson(t, RetCode.class);
                                } catch (Exception e) {

                                }
                                // The socket connects from inside the asynchronous HTTP callback,
                                // and only on the success code. A reply that fails to parse or
                                // carries another code changes nothing, so run retries after the
                                // 30-second window.
                                if (rmr != null && rmr.getRetCode() == RetCodeEnum.RET_SUCCESS.getRetCode()) {
                                    try {
                                        mConnection.connect(wsurl, pushHandler);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (rmr != null && (rmr.getRetCode() == RetCodeEnum.RET_LOGIN_FAILED.getRetCode() || rmr.getRetCode() == RetCodeEnum.RET_PWD_ERROR.getRetCode())){
                                    // On a login or password failure, Long.MAX_VALUE makes now
                                    // minus lastConnectTime negative, so the 30-second reconnect
                                    // test in run never passes again. The thread then ends only
                                    // through the miss counter.
                                    lastedHeartTime = 0;
                                    lastConnectTime = Long.MAX_VALUE;
                                }
                            }
                        });
            }
        } else {
            try {
                mConnection.connect(wsurl, pushHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 即使出现异常也继续循环检查连接
    public void run() {
        while (running) {
            try {
                // Counts wake-ups. Only setLastedHeartTime and creating the first connection reset
                // it, so about 90 s without a heartbeat reply stops the thread.
                link_check_time++;
                if (link_check_time >= EXCEPTION_TIME_MAX) {
                    // Moves only a successful user login, and a successful centrum login in remote
                    // mode, to the exception state. Other states are left as they are.
                    if (ServiceFactory.getUserService() != null && ServiceFactory.getUserService().getUserLoginStatus() == UserLoginEnum.USER_LOGIN_SUCCESS) {
                        ServiceFactory.getUserService().setUserLoginStatus(UserLoginEnum.USER_LOGIN_EXCEPTION);
                    }
                    if (ServiceFactory.getCentrumService() != null && ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_REMOTE
                            && ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS)
                        ServiceFactory.getCentrumService().setCentrumLoginStatus(CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION);
                    running = false;
                    break;
                }
                // mConnection is null only on the first pass, because stopThread both clears it
                // and stops the loop.
                if (mConnection == null) {
                    lastConnectTime = System.currentTimeMillis();
                    mConnection = new WebSocketConnection();
                    connect();
                    link_check_time = 0;
                } else {
                    if (!mConnection.isConnected()) {
                        if (mConnection.isConnected()) {
                            // continue still runs the finally block, so the 6-second sleep happens
                            // before the next check.
                            continue;//再次确认连接状态
                        }
                        // Example: a socket left unconnected since t=0 is rebuilt at the first
                        // wake-up with at least 30 s elapsed, about t=30 s. The timer restarts
                        // from that moment.
                        if (System.currentTimeMillis() - lastConnectTime >= WS_CONNECT_TIMEOUT) {
                            lastConnectTime = System.currentTimeMillis();
                            mConnection.disconnect();
                            mConnection = new WebSocketConnection();
                            connect();
                        }
                    } else {
                        // The send does not update lastedHeartTime, so only a reply from the
                        // server stops the repeated sends.
                        if (System.currentTimeMillis() - lastedHeartTime >= WS_HEART_TIME)//发送心跳时间
                            mConnection.sendTextMessage(remoteString);
                    }

                }

            } catch (Exception e) {
                // Any exception, for example from the service calls, is logged and the loop keeps
                // going after the usual sleep.
                SDKKJLoger.debug("[RemotePushConnectThread run] exception:" + e.getMessage());
            } finally {
                try {
                    // This 6-second period sets the granularity of every timer and counter in the
                    // loop.
                    Thread.sleep(6000);
                } catch (InterruptedException ep) {
                    SDKKJLoger.debug("[RemotePushConnectThread run] exception:" + ep.getMessage());
                }
            }
        }
        // Once the loop ends, the socket is dropped and isOpen is cleared, so isConnected reports
        // false from then on.
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
        isOpen = false;
    }

    // 向服务器发数据
    public void sendMsg(String msg) {
        // Null, empty and disconnected sends are dropped silently, with no queueing or error.
        if (null != mConnection && mConnection.isConnected() && null != msg && !"".equals(msg)) {
            mConnection.sendTextMessage(msg);
        }
    }

    public void setLastedHeartTime(long lastedHeartTime) {
        this.lastedHeartTime = lastedHeartTime;
        // Resetting the miss counter here is what keeps run from giving up, and the handler calls
        // this on every heartbeat reply.
        this.link_check_time = 0;
    }

    /**
     * 停止当前线程
     */
    public void stopThread() {
        // run notices running is false only after its current sleep ends. It then finds
        // mConnection already null and skips the disconnect.
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

}
