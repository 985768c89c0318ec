/*
 * Android service that owns the remote WebSocket push connection and sends request messages over
 * it. onCreate restores the last user and gateway data from shared preferences, then starts
 * RemotePushConnectThread with a RemotePushMsgHandler. onStartCommand decides whether to start the
 * pushed-message receive thread and, when the app did not start the service, runs
 * AutoStartRemoteDealTh to re-check the last gateway. The static sendMessage wraps each request in
 * a WebsocketFutureTask, runs it on a cached pool beside a watchdog that enforces the timeout, and
 * keeps forwarded requests in TASK_MAP. Failures reach callbacks on the main thread through
 * dveryToMainExecutor.
 */
package com.h3c.app.shome.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.h3c.app.shome.sdk.entity.GatewayEntity;
import com.h3c.app.shome.sdk.entity.RetCode;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp;
import com.h3c.app.shome.sdk.http.AbsSmartHomeHttp.MessageType;
import org.kymjs.kjframe.http.HttpCallBack;
import com.h3c.app.shome.sdk.http.RemoteModeHttp;
import com.h3c.app.shome.sdk.http.SHomeHttpParams;
import com.h3c.app.shome.sdk.push.ReceivePushMessageThread;
import com.h3c.app.shome.sdk.push.RemotePushConnectThread;
import com.h3c.app.shome.sdk.push.RemotePushMsgHandler;
import com.h3c.app.shome.sdk.push.SendedMessageEntity;
import com.h3c.app.shome.sdk.push.SendedMessageEntity.SendTypeEnum;
import com.h3c.app.shome.sdk.util.CommonUtils;
import com.h3c.app.shome.sdk.util.DeliveryToMainExecutor;
import com.h3c.app.shome.sdk.util.DeliveryToMainExecutor.MessageDealRunnable;
import com.h3c.app.shome.sdk.util.GsonUtil;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * <功能描述> 远程模式和智能中心推送消息的接收和处理，发送websocket消息
 */
public class RemotePushService extends Service {
	/**
	 * A partial wake lock is acquired in onCreate and released in onDestroy, so it is held for the
	 * whole lifetime of the service.
	 */
	private PowerManager.WakeLock wakeLock;
	/** 远程/智能中心WebSocket连接处理 */
	private RemotePushConnectThread pushConTh;
	/** 远程接收消息处理 */
	private RemotePushMsgHandler pushHandler;
	/** 远程推送消息服务实例 */
	public static RemotePushService rPServiceInstance;
	/** 子类化Executor.execute()使其在主线程中执行 */
	public static DeliveryToMainExecutor dveryToMainExecutor = new DeliveryToMainExecutor(new Handler(Looper.getMainLooper()));
	/** websocket 远程地址 */
	private static String wsurl = "";
	/** 产品类型 */
	public final static int productType = 1;
	/** 存放等待结果的任务信息:<sendMsgIndex,WebsocketFutureTask> */
	public final static ConcurrentHashMap<Integer, WebsocketFutureTask> TASK_MAP = new ConcurrentHashMap<Integer, WebsocketFutureTask>();
	/** 接收推送消息线程 */
	private ReceivePushMessageThread recAlarmMsgThread;
	/*** 线程池 */
	private static ExecutorService es = Executors.newCachedThreadPool();
	/** 发送消息索引值 */
	public static int sendMsgIndex = 0;
	/** 是否app已经启动 */
	private boolean isAppStart = false;
	/** 是否是第一次调用OnstartCommond */
	private boolean isCallOnStartCommand = false;
	/** 是否是局域网模式 */
	private boolean isLocalMode = false;
	/** 上一次登录用户名称 */
	private String userName = "";
	/** 上一次登录用户密码 */
	private String userPwd = "";
	/** 上一次关联网关SN */
	private String gwSn = "";
	/** 上一次关联网关控制密码 */
	private String gwPwd = "";
	/** 上一次关联网关本地IP */
	private String gwIp = "";

	/**
	 * Created only when onStartCommand sees a start that did not come from the app; onDestroy
	 * stops it.
	 */
	private AutoStartRemoteDealTh autoTh;

	/***
	 * 发送websocket消息
	 * 
	 * @param optType
	 *            发送类型
	 * @param userName
	 *            用户名称
	 * @param gwSn
	 *            网关sn
	 * @param message
	 *            JSon格式消息
	 * @param httpTimeOut
	 *            发送消息超时时间
	 * @param shhcb
	 *            返回结果回调方法
	 */
	public static synchronized void sendMessage(SendTypeEnum optType, String userName, final String gwSn, String message, final int httpTimeOut, final HttpCallBack shhcb) {
		// With no running instance or no connection, a caller that gave a callback gets an
		// immediate failure with error number 8 on the main thread. The placeholder task has index
		// -1 and is never stored in TASK_MAP. With a null callback the request is still queued.
		if ((rPServiceInstance == null || !rPServiceInstance.isPushConnected()) && shhcb != null && dveryToMainExecutor != null) {
			dveryToMainExecutor.executor.execute(dveryToMainExecutor.new MessageDealRunnable(new WebsocketFutureTask(new SendMsgRun(), "", shhcb, -1), 8, "ExecutionException"));
			return;
		}
		// The index cycles from 1 to 9999 and then back to 1. The class-level synchronized keeps
		// concurrent senders from sharing an index.
		if (sendMsgIndex >= 9999) {// 存储器最大值为9999
			sendMsgIndex = 1;
		} else {
			sendMsgIndex++;
		}
		// The taskId is 12 random characters followed by the four-digit index; for example, index
		// 42 appends "0042".
		String taskId = CommonUtils.getRandomString(12) + switchIndexToStr(sendMsgIndex);
		final SendMsgRun smr = new SendMsgRun(optType.getIndex(), userName, gwSn, message, taskId);
		final WebsocketFutureTask future = new WebsocketFutureTask(smr, "", shhcb, sendMsgIndex);
		// Only FORWARD_MSG requests are kept in TASK_MAP by index; other types run until the
		// watchdog cancels them.
		if (optType == SendTypeEnum.FORWARD_MSG) {
			TASK_MAP.put(sendMsgIndex, future);
		}
		// After sending, the task blocks on SendMsgRun.obj, so it holds a pool thread until cancel
		// notifies it.
		es.execute(future);
		// 需要开启一个线程来管理超时
		es.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The watchdog waits up to httpTimeOut ms. Each exception kind posts a failure
					// with error number 8 and the exception name. The finally block always calls
					// cancel, which drops the TASK_MAP entry and wakes the blocked sender.
					future.get(httpTimeOut, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					if (future.shhcb != null && dveryToMainExecutor != null) {
						dveryToMainExecutor.executor.execute(dveryToMainExecutor.new MessageDealRunnable(future, 8, "InterruptedException"));
					}
				} catch (ExecutionException e) {
					if (future.shhcb != null && dveryToMainExecutor != null) {
						dveryToMainExecutor.executor.execute(dveryToMainExecutor.new MessageDealRunnable(future, 8, "ExecutionException"));
					}
				} catch (TimeoutException e) {
					if (future.shhcb != null && dveryToMainExecutor != null) {
						dveryToMainExecutor.executor.execute(dveryToMainExecutor.new MessageDealRunnable(future, 8, "TimeoutException"));
					}
				} catch (CancellationException e) {
					if (future.shhcb != null && dveryToMainExecutor != null) {
						dveryToMainExecutor.executor.execute(dveryToMainExecutor.new MessageDealRunnable(future, 8, "CancellationException"));
					}
				} finally {
					future.cancel(true);
				}
			}
		});
	}

	/***
	 * 转换发送消息索引值类型
	 * 
	 * @param sendMsgIndex
	 * @return
	 */
	private static String switchIndexToStr(int sendMsgIndex) {
		// Left-pads to four digits: 7 becomes "0007", 42 becomes "0042", 512 becomes "0512", and
		// 9999 stays as is.
		return sendMsgIndex / 10 == 0 ? "000" + sendMsgIndex : sendMsgIndex / 100 == 0 ? "00" + sendMsgIndex : sendMsgIndex / 1000 == 0 ? "0" + sendMsgIndex : (sendMsgIndex + "");
	}

	/**
	 * Returns false while no connection thread exists, including after onCreate returned early for
	 * a missing URL or credentials.
	 */
	public boolean isPushConnected() {
		RemotePushConnectThread th = pushConTh; // onDestroy may clear it meanwhile, on the main thread
		return th != null ? th.isConnected() : false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Reset so that the first onStartCommand after this creation runs its one-time setup.
		isCallOnStartCommand = false;
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, RemotePushService.class.getName());
			wakeLock.acquire();
		} catch (Exception e) {
			SDKKJLoger.debug("[RemotePushService onCreate ] exception:" + e.getMessage());
		}
		// 保存运行实例，便于使用sendMessage方法
		rPServiceInstance = this;
		// Each key falls back to RemoteModeHttp's current value. The cloud address and ports are
		// written into RemoteModeHttp before getWebsocketURL so that the URL uses the saved
		// values.
		SharedPreferences pref = this.getSharedPreferences("com.h3c.app.shome.sdk.gwinfo", Context.MODE_PRIVATE);
		if (pref != null) {
			userName = pref.getString("lastUserName", RemoteModeHttp.userName);
			gwSn = pref.getString("lastGwSn", "");
			gwIp = pref.getString("lastGwIp", "");
			gwPwd = pref.getString("lastGwSnPwd", "");
			userPwd = pref.getString("lastUserPwd", RemoteModeHttp.userPwd);
			isLocalMode = pref.getBoolean("loginMode", false);
			RemoteModeHttp.CLOUD_ADDRESS = pref.getString("cloudAddr", RemoteModeHttp.CLOUD_ADDRESS);
			RemoteModeHttp.HTTP_PORT = pref.getString("cloudHttpPort", RemoteModeHttp.HTTP_PORT);
			RemoteModeHttp.HTTPS_PORT = pref.getString("cloudHttpsPort", RemoteModeHttp.HTTPS_PORT);
		}
		wsurl = RemoteModeHttp.getInstance().getWebsocketURL();
		// 判断websocket远程地址
		if (wsurl == null || "".equals(wsurl) || userName == null || "".equals(userName) || userPwd == null || "".equals(userPwd)) {
			// Without a URL, user name and password no connection thread is created, so every
			// static sendMessage call fails at once.
			return;
		}
		// 实例化增加业务逻辑的消息处理实例，并传入信息处理处理模块
		pushHandler = new RemotePushMsgHandler();
		// The handler has to exist before the thread that receives it; setLpcTh then links the
		// handler back to that thread.
		pushConTh = new RemotePushConnectThread(wsurl, pushHandler, userName, userPwd);
		// 启动远程/智能中心WebSocket连接线程
		pushConTh.start();
		pushHandler.setLpcTh(pushConTh);
	}

	@Override
	public void onDestroy() {
		// Releases the wake lock, stops the connection, receive and auto-start threads, and clears
		// the static instance so that later sendMessage calls fail immediately.
		super.onDestroy();
		try {
			if (wakeLock != null) {
				if (wakeLock.isHeld())
					wakeLock.release();
				wakeLock = null;
			}
		} catch (Exception e) {
			SDKKJLoger.debug("[RemotePushService onDestroy ] exception:" + e.getMessage());
		}
		if (pushHandler != null) {
			pushHandler = null;
		}
		if (pushConTh != null) {
			pushConTh.stopThread();
			pushConTh = null;
		}

		if (recAlarmMsgThread != null) {
			recAlarmMsgThread.stopThread();
			recAlarmMsgThread = null;
		}
		rPServiceInstance = null;
		wsurl = "";

		if (autoTh != null) {
			autoTh.stopThread();
		}
		autoTh = null;
		// Each pending forwarded request with a callback is told "service destroy" on the main
		// thread before the map is emptied.
		if (TASK_MAP != null && TASK_MAP.size() > 0 && dveryToMainExecutor != null) {
			for (WebsocketFutureTask ft : TASK_MAP.values()) {// 这种遍历方式安全
				if (ft != null && ft.shhcb != null) {
					dveryToMainExecutor.executor.execute(dveryToMainExecutor.new MessageDealRunnable(ft, 8, "service destroy"));
				}
			}
			TASK_MAP.clear();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Setup runs only on the first start request per creation; later requests go straight to
		// super.
		if (!isCallOnStartCommand) {
			isCallOnStartCommand = true;
			boolean startRecPushMsgTh = false;
			if (intent != null) {
				startRecPushMsgTh = intent.getBooleanExtra("startRecPushMsgTh", false);
				isAppStart = intent.getBooleanExtra("appstart", false);
			}
			// The receive thread starts when the app asks for it explicitly, or when something
			// other than the app started the service and the last login was not local mode.
			if ((startRecPushMsgTh && isAppStart) || (!isAppStart && !isLocalMode)) {
				startRcvMsgThread();
			}
			if (!isAppStart) {
				autoTh = new AutoStartRemoteDealTh(this);
				autoTh.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/***
	 * 重连远程推送
	 */
	public void pushReConnect() {
		// Does nothing when onCreate made no connection thread.
		if (pushConTh != null)
			pushConTh.reConnect();
	}

	/***
	 * 发送消息函数
	 * 
	 * @param msg
	 *            消息
	 */
	public void sendMessage(String msg) {
		// The message is dropped silently when the connection is down.
		if (pushConTh != null && pushConTh.isConnected()) {
			pushConTh.sendMsg(msg);
		}
	}

	/***
	 * 清空推送消息列表，并重新启动接收推送消息线程
	 */
	public void startRcvMsgThread() {
		// Needs the handler, so this is a no-op after an early return in onCreate. It clears
		// buffered messages and replaces any running thread with one that drains
		// AbsPushService.rcvMsgQueue into the handler's list.
		if (pushHandler != null && pushHandler.getPushMsgList() != null) {
			pushHandler.getPushMsgList().clearMessage();
			stopRcvMsgThread();
			recAlarmMsgThread = new ReceivePushMessageThread(AbsPushService.rcvMsgQueue, pushHandler.getPushMsgList());
			recAlarmMsgThread.start();
		}
	}

	/**
	 * Stops the thread but keeps the reference; startRcvMsgThread replaces it.
	 */
	public void stopRcvMsgThread() {
		if (recAlarmMsgThread != null) {
			recAlarmMsgThread.stopThread();
		}
	}

	/***
	 * 封装的Future，对指定Future对其进行取消操作
	 */
	public static class WebsocketFutureTask extends FutureTask<String> {
		/** 结果返回 */
		private String result;
		/** 结果返回回调方法 */
		public HttpCallBack shhcb;
		/** 標記完成狀態 */
		public boolean isFinish = false;
		/** SendMsgRun任务实例 */
		private SendMsgRun sendMsgRun;
		/** 发送消息索引值 */
		private int sendMsgIndexTask;

		/**
		 * get returns the "" result once run finishes. sendMsgIndexTask is the TASK_MAP key, or -1
		 * for the placeholder task.
		 */
		public WebsocketFutureTask(SendMsgRun runnable, String result, HttpCallBack shhcb, int sendMsgIndexTask) {
			super(runnable, result);
			this.shhcb = shhcb;
			this.sendMsgRun = runnable;
			this.sendMsgIndexTask = sendMsgIndexTask;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			RemotePushService.TASK_MAP.remove(sendMsgIndexTask);
			synchronized (sendMsgRun.obj) {
				sendMsgRun.obj.notify();
			}
			return true;
		}

		/**
		 * The isFinish flag lets the callback fire at most once across repeated calls, and
		 * synchronized keeps two callers from both passing the check.
		 */
		public synchronized void finish(MessageDealRunnable mdr) {
			if (mdr != null && shhcb != null && !isFinish) {
				if (mdr.isSuccess) {
					shhcb.onSuccess(mdr.successResult);
				} else {
					shhcb.onFailure(mdr.errorNo, mdr.errMsg);
				}
			}
			isFinish = true;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}

	/***
	 * 发送消息体封装
	 * 
	 * 
	 */
	public static class SendMsgRun implements Runnable {
		/**
		 * The lock the sender waits on after sending; WebsocketFutureTask.cancel notifies it.
		 */
		public Object obj = new Object();
		/** 操作类型 */
		private int optType;
		/** 用户名称 */
		private String userName;
		/** 发送的网关SN */
		private String gwSn;
		/** 消息内容 */
		private String message;
		/** 关联这个消息体的taskId */
		public String taskId;

		/**
		 * Used only for the placeholder failure task, which is never run.
		 */
		public SendMsgRun() {
		}

		public SendMsgRun(int optType, String userName, String gwSn, String message, String taskId) {
			this.message = message;
			this.taskId = taskId;
			this.optType = optType;
			this.userName = userName;
			this.gwSn = gwSn;
		}

		@Override
		public void run() {
			// Sends the JSON only when connected; otherwise nothing is sent, but run still waits
			// until the watchdog's cancel wakes it.
			SendedMessageEntity sme = new SendedMessageEntity(optType, taskId, message, userName, gwSn, productType);
			if (RemotePushService.rPServiceInstance != null && RemotePushService.rPServiceInstance.isPushConnected()) {
				RemotePushService.rPServiceInstance.sendMessage(GsonUtil.getInstance().toJson(sme));
			}
			synchronized (obj) {
				try {
					obj.wait();
				} catch (InterruptedException e) {
					SDKKJLoger.debug("[RemotePushService.SendMsgRun run ] exception:" + e.getMessage());
				}
			}
		}
	}

	/***
	 * 非APP启动时，等待远程推送连接成功后校验上一次关联网关的控制密码并通知服务器当前网关；
	 * 连接失败或校验失败时停止远程接收消息线程。
	 */
	private class AutoStartRemoteDealTh extends Thread {
		/**
		 * Cleared by stopThread to end the polling loop.
		 */
		private boolean running;
		/** 标记是否已通知服务器当前网关 */
		private boolean isPushConnected = false;
		/** push sercice对象实例 */
		private RemotePushService rps;

		public AutoStartRemoteDealTh(RemotePushService rps) {
			this.rps = rps;
		}

		@Override
		public void run() {
			// Polls every 100 ms until the push connection is up, or until the connection thread
			// exists but has stopped running.
			running = true;
			while (running) {
				if (rps != null && rps.isPushConnected()) {
					// Needs both a saved gateway SN and a control password; the saved IP is kept
					// only if CommonUtils.isIpStr accepts it.
					if (gwSn != null && !"".equals(gwSn) && gwPwd != null && !"".equals(gwPwd)) {
						AbsSmartHomeHttp.curGwInfo = new GatewayEntity();
						AbsSmartHomeHttp.curGwInfo.setGwSn(gwSn);
						AbsSmartHomeHttp.curGwInfo.setCtrlPassword(gwPwd);
						// 保存网关IP
						if (CommonUtils.isIpStr(gwIp))
							AbsSmartHomeHttp.curGwInfo.setGwLanIp(gwIp);
						SHomeHttpParams params = new SHomeHttpParams();
						params.put("gwSn", gwSn);
						// The request carries the password through CommonUtils.encryptMD5, while
						// curGwInfo keeps the stored value.
						params.put("ctrlPassword", CommonUtils.encryptMD5(gwPwd));
						RemoteModeHttp remote = RemoteModeHttp.getInstance();
						// The saved credentials are written into RemoteModeHttp's static fields
						// before the request is made.
						RemoteModeHttp.userName = userName;
						RemoteModeHttp.userPwd = userPwd;
						remote.http(MessageType.CHECK_GWPWD, params, new HttpCallBack() {

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								RetCode rmr = null;
								try {
									rmr = GsonUtil.getInstance().fromJson(t, RetCode.class);
								} catch (Exception e) {
								}
								// Success requires a parsable body whose retCode equals
								// RET_SUCCESS, and a parse error counts as failure. The server is
								// then told the current gateway with a 10 s timeout and no
								// callback.
								if (rmr != null && rmr.getRetCode() == RetCodeEnum.RET_SUCCESS.getRetCode()) {
									RemotePushService.sendMessage(SendTypeEnum.NOTIFY_SERVER_CUR_GWSN, userName, gwSn, "", 10000, null);
									isPushConnected = true;
								} else {
									canntConnected();
								}
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								canntConnected();
							}
						});
					} else {
						canntConnected();
					}
					// One check per thread: the loop ends whatever the outcome.
					break;
				} else {
					// If pushConTh is null, this branch never ends the loop, so polling continues
					// until stopThread.
					if (rps != null && rps.pushConTh != null && !rps.pushConTh.isRunning()) {
						canntConnected();
						break;
					} else {
						try {
							sleep(100L);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}

		/**
		 * Stops the remote receive thread; if local push is connected, it restarts the local
		 * receive thread so that pushed messages are still drained.
		 */
		private void canntConnected() {
			if (rps != null) {
				rps.stopRcvMsgThread();
			}
			if (LocalPushService.lPServiceInstance != null && LocalPushService.lPServiceInstance.isPushConnected()) {// 本地推送已连接时重新启动其接收消息线程
				LocalPushService.lPServiceInstance.startRcvMsgThread();
			}
		}

		/**
		 * Ends the loop at its next check, within about 100 ms; an HTTP request already sent still
		 * completes.
		 */
		public void stopThread() {
			running = false;
		}
	}
}
