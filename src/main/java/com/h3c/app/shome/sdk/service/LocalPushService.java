package com.h3c.app.shome.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;

import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.push.LocalPushConnectThread;
import com.h3c.app.shome.sdk.push.LocalPushMsgHandler;
import com.h3c.app.shome.sdk.push.ReceivePushMessageThread;
import com.h3c.app.shome.sdk.util.CommonUtils;

import java.util.concurrent.TimeUnit;

public class LocalPushService extends Service {
    /**
     * Static, so every instance and onCreate overwrite the same URL.
     */
    private static String wsurl = "";

    private ReceivePushMessageThread recPushMsgTh;

    private LocalPushConnectThread pushConTh;

    public static LocalPushService lPServiceInstance;

    private LocalPushMsgHandler pushHandler;

    private PowerManager.WakeLock wakeLock;
    private AutoStartLocalDealTh autoTh;

    private boolean isAppStart = false;

    private boolean isLocalMode = false;

    public boolean isPushConnected() {
        LocalPushConnectThread th = pushConTh; // onDestroy may clear it meanwhile, on the main thread
        if (th != null) {
            return th.isConnected();
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The flag is declared further down; clearing it lets this instance's first onStartCommand
        // run its setup.
        isCallOnStartCommand = false;

        try {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    LocalPushService.class.getName());
            wakeLock.acquire();
        } catch (Exception e) {
        }

        lPServiceInstance = this;

        SharedPreferences pref = null;
        String gwIp = "";
        String gwSn = "";
        String gwPwd = "";
        // The saved hub values default to empty strings, and the login mode defaults to false.
        pref = getSharedPreferences("com.h3c.app.shome.sdk.gwinfo",
                MODE_PRIVATE);
        if (pref != null) {
            gwIp = pref.getString("lastGwIp", "");
            gwSn = pref.getString("lastGwSn", "");
            gwPwd = pref.getString("lastGwSnPwd", "");
            isLocalMode = pref.getBoolean("loginMode", false);
        }

        // 存储当前使用的中枢
        if (gwSn != null && !"".equals(gwSn) && gwPwd != null
                && !"".equals(gwPwd)) {
            // The gateway info is replaced only when both SN and password were saved; the IP is
            // added only if isIpStr accepts it.
            AbsSmartHomeHttp.curGwInfo = new GatewayEntity();
            AbsSmartHomeHttp.curGwInfo.setGwSn(gwSn);
            AbsSmartHomeHttp.curGwInfo.setCtrlPassword(gwPwd);

            if (CommonUtils.isIpStr(gwIp)) {
                AbsSmartHomeHttp.curGwInfo.setGwLanIp(gwIp);
            }

        }

        if (gwIp != null && !"".equals(gwIp)) {
            this.wsurl = "ws://" + gwIp + ":20080";
        } else {
            this.wsurl = "";
        }

        // With no saved IP, pushHandler and pushConTh stay null. isPushConnected then returns
        // false and startRcvMsgThread does nothing.
        if (this.wsurl == null || "".equals(this.wsurl)) {
            return;
        }

        pushHandler = new LocalPushMsgHandler();

        pushConTh = new LocalPushConnectThread(this.wsurl, pushHandler, gwIp,
                gwSn, gwPwd);
        pushConTh.start();

        // The handler gets its connection thread only after start, so it has no thread reference
        // at first.
        pushHandler.setLpcTh(pushConTh);
    }

    @Override
    public void onDestroy() {
        try {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushHandler != null) {
            pushHandler = null;
        }

        // Each worker is stopped before its reference is dropped, so no thread keeps running
        // without an owner.
        if (pushConTh != null) {
            pushConTh.stopThread();
            pushConTh = null;
        }

        if (recPushMsgTh != null) {
            recPushMsgTh.stopThread();
            recPushMsgTh = null;
        }

        lPServiceInstance = null;

        if (autoTh != null) {
            autoTh.stopThread();
        }
        autoTh = null;

        super.onDestroy();
    }

    private boolean isCallOnStartCommand = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isCallOnStartCommand) {

            isCallOnStartCommand = true;

            boolean startRecPushMsgTh = false;

            if (intent != null) {
                startRecPushMsgTh = intent.getBooleanExtra(
                        "startRecPushMsgTh", false);
                isAppStart = intent.getBooleanExtra("appstart", false);
            }

            // 是否开启监听
            if (startRecPushMsgTh && isAppStart || !isAppStart && isLocalMode) {
                startRcvMsgThread();
            }

            // The fallback watcher only runs for starts that did not come from the app.
            if (!isAppStart) {
                autoTh = new AutoStartLocalDealTh(this);
                autoTh.start();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void pushReConnect() {
        if (pushConTh != null) {
            pushConTh.reConnect();
        }
    }

    /**
     * Cached messages are cleared and any earlier receiver is stopped before a new one shares the
     * AbsPushService queue. This needs pushHandler, so it does nothing when onCreate returned
     * early.
     */
    public void startRcvMsgThread() {
        if (pushHandler != null && pushHandler.getPushMsgList() != null) {
            // 清空已缓存的推送消息
            pushHandler.getPushMsgList().clearMessage();
            stopRcvMsgThread();
            recPushMsgTh = new ReceivePushMessageThread(
                    AbsPushService.rcvMsgQueue,
                    pushHandler.getPushMsgList());
            recPushMsgTh.start();
        }
    }

    public void stopRcvMsgThread() {
        if (recPushMsgTh != null) {
            recPushMsgTh.stopThread();
        }
    }

    private class AutoStartLocalDealTh extends Thread {

        private boolean running;

        private boolean isPushConnected = false;

        private LocalPushService lps;

        public AutoStartLocalDealTh(LocalPushService lps) {
            this.lps = lps;
        }

        @Override
        public void run() {
            running = true;
            while (running) {
                // Once the local link is up, the watcher exits and leaves local receiving in
                // place.
                if (lps != null && lps.isPushConnected()) {
                    isPushConnected = true;
                    break;
                } else if (lps != null && lps.pushConTh != null
                        && !lps.pushConTh.isRunning()) {
                    // 本地推送连接已停止，切换到远程推送接收消息
                    if (lps != null) {
                        // When the local connect thread has stopped running, local receiving is
                        // stopped. Remote receiving starts only if the remote service exists and
                        // is connected, and the watcher exits either way. If pushConTh is null,
                        // neither branch matches and polling goes on until stopThread.
                        lps.stopRcvMsgThread();
                    }
                    if (RemotePushService.rPServiceInstance != null
                            && RemotePushService.rPServiceInstance
                            .isPushConnected()) {
                        RemotePushService.rPServiceInstance
                                .startRcvMsgThread();
                    }
                    break;
                }
                try {
                    // Checks every 6 seconds; an interrupt only shortens that sleep.
                    TimeUnit.MILLISECONDS.sleep(6000);
                } catch (InterruptedException e) {
                }

            }
        }

        public void stopThread() {
            running = false;
        }

    }
}
