/*
 * Keeps a WebSocket push channel to a local gateway alive from a loop that runs every 6 seconds.
 * Each pass counts toward a give-up limit. It opens a WebSocketConnection only after the gateway
 * serial and control password pass an HTTP check, sends the heartbeat text when due, and retries
 * after 30 seconds without a connection. LocalPushMsgHandler drives the shared state: onOpen calls
 * pushInit, onClose calls reConnect, and heartbeat replies call setLastedHeartTime, which resets
 * the counter.
 */
package com.h3c.app.shome.sdk.push;

import com.h3c.app.shome.sdk.entity.RetCode;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import com.h3c.app.shome.sdk.http.LocalModeHttp;
import com.h3c.app.shome.sdk.service.CentrumCtrlModeEnum;
import com.h3c.app.shome.sdk.service.CentrumLoginStatusEnum;
import com.h3c.app.shome.sdk.service.RetCodeEnum;
import com.h3c.app.shome.sdk.service.ServiceFactory;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

/**
 * 本地推送WebSocket通道控制线程
 * 
 *
 *
 */
public class LocalPushConnectThread extends Thread {
	
	private static final int WS_CONNECT_TIMEOUT = 1000 * 30;

	private static final int WS_HEART_TIME = 1000 * 60;

	public static final int EXCEPTION_TIME = 1000 * 60 * 1 + 1000 * 30;

	/**
	 * With the 6-second sleep, a counter reset to 0 reaches this limit after 14 sleeps, about 84
	 * seconds without a heartbeat reply.
	 */
	public static final int EXCEPTION_TIME_MAX = 15;

	private int link_check_time = 0;

	private WebSocket mConnection;

	private String wsurl;

	private long lastedHeartTime;

	private long lastConnectTime;
	
	private String locaString = "{\"optType\": 0}";
	
	private LocalPushMsgHandler pushHandler;

	private boolean running;
	
	private boolean isOpen = false;
	
	String gwIp = "";
	String gwSn = "";
	String gwPwd = "";

	public LocalPushConnectThread(String wsurl, LocalPushMsgHandler pushmsgHandler, String gwIp, String gwSn,
			String gwPwd) {
		setName("LocalPushConnectThread");
		running = true;
		this.wsurl = wsurl;
		this.pushHandler = pushmsgHandler;
		this.lastedHeartTime = System.currentTimeMillis();
		this.lastConnectTime = System.currentTimeMillis();
		this.gwIp = gwIp;
		this.gwSn = gwSn;
		this.gwPwd = gwPwd;
	}

	public boolean isConnected() {
		// Reports ready only after onOpen has run pushInit, not merely when the socket says it is
		// connected.
		return running && isOpen && mConnection != null && mConnection.isConnected();
	}

	/**
	 * 本地推送通道初始化
	 */
	public void pushInit() {
		if (mConnection != null) {
			mConnection.sendTextMessage(locaString);
		}
		this.lastedHeartTime = System.currentTimeMillis();
		isOpen = true;
	}
	
	public void reConnect(){
		isOpen = false;
	}

	private void connect(){
		// Nothing is attempted unless gwIp is an IP string and the serial and password are
		// non-null.
		if(CommonUtils.isIpStr(gwIp) && gwSn != null && gwPwd != null){
			final HttpParams params = new HttpParams();
			params.put("gwSn", gwSn);
			params.put("ctrlPassword", CommonUtils.encryptMD5(gwPwd));
			params.putJsonParams(GsonUtil.getParamWithJson(params.urlParams));
			final LocalModeHttp local = LocalModeHttp.getInstance();
			local.setLocalServerIp(gwIp);
			// The WebSocket connect happens only in this callback, when the reply parses to the
			// success code. A reply that cannot be parsed leaves rmr null and does nothing.
			local.getClient().jsonPost(local.getHttpUrl(AbsSmartHomeHttp.MessageType.CHECK_GWPWD), params, false, new HttpCallBack() {
				
				@Override
				public void onSuccess(String t) {
					RetCode rmr = null;
					try {
						rmr = GsonUtil.getInstance().fromJson(t, RetCode.class);
					} catch (Exception e) {
					}
					if (rmr != null && rmr.getRetCode() == RetCodeEnum.RET_SUCCESS.getRetCode()) {
						try {
							mConnection.connect(wsurl, pushHandler);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (rmr != null && rmr.getRetCode() == RetCodeEnum.RET_CTRLPASSWORD_ERR.getRetCode()) {
						lastedHeartTime = 0; 
					}
				}
			});
		}
	}
	
	private boolean exceptionStopTh(){
		boolean retflag = false;
		// At the limit, a central service that is logged in under local control is marked as
		// login-exception before the loop stops.
		if(link_check_time >= EXCEPTION_TIME_MAX){
			if(ServiceFactory.getCentrumService() != null && 
					ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS &&
					ServiceFactory.getCentrumService().getCentrumCtrlMode() == CentrumCtrlModeEnum.CTRL_MODEL_LOCATION){
				ServiceFactory.getCentrumService().setCentrumLoginStatus(CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION);
			}
			running = false;
			retflag = true;
		}
		return retflag;
	}

	@Override
	public void run() {
		while (running) {
			try {
				link_check_time ++;
				if(exceptionStopTh()){
					break;
				}
				if(mConnection == null){
					lastConnectTime = System.currentTimeMillis();
					mConnection = new WebSocketConnection();
					connect();
					link_check_time = 0;
					continue;
				}else if(mConnection.isConnected()){
					// Only pushInit and setLastedHeartTime move lastedHeartTime. Once 60 seconds
					// pass, the heartbeat text is therefore resent on every pass until a reply
					// arrives.
					if (System.currentTimeMillis() - lastedHeartTime >= WS_HEART_TIME) {
						mConnection.sendTextMessage(locaString);
						continue;
					}
					continue;
				}else if(mConnection.isConnected()){
					continue;
				}
				// After 30 seconds without a connection since the last attempt, the old socket is
				// dropped and a new one repeats the password check.
				if (System.currentTimeMillis() - lastConnectTime >= WS_CONNECT_TIMEOUT) {
					lastConnectTime = System.currentTimeMillis();
					mConnection.disconnect();
					mConnection = new WebSocketConnection();
					connect();
					continue;
				}
				
			} catch (Exception e) {
				SDKKJLoger.debug("[LocalPushConnectThread run ] exception=" + e.getMessage());
			} finally {
				try {
					// The sleep sits in finally, so the continue and exception paths also wait.
					// The interrupt from stopThread cuts the sleep short, and the loop then sees
					// running as false.
					Thread.sleep(6 * 1000);
				} catch (InterruptedException e) {
					SDKKJLoger.debug("[LocalPushConnectThread run ] exception=" + e.getMessage());
				}
			}
		}
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
		isOpen = false;
	}

	public void setLastedHeartTime(long lastedHeartTime) {
		this.lastedHeartTime = lastedHeartTime;
		link_check_time = 0;
	}

	public void stopThread() {
		running = false;
		interrupt();
	}

	public boolean isRunning() {
		return running;
	}

}
