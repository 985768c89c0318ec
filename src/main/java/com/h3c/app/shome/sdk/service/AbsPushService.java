/*
 * Base service for push handling: it holds a partial wake lock for its whole life, publishes
 * itself in the static pushServiceMonitor, and gives the shared bounded rcvMsgQueue to a worker
 * thread that subclasses start and stop. onDestroy releases the lock, clears both static fields
 * and stops the worker. The first onStartCommand of each instance does a one-time setup. Unless
 * the intent carries "appstart" set to true, it starts LocalPushService and RemotePushService when
 * their static instances are null, then re-registers the connectivity receiver about 90 seconds
 * later on a background thread. With "appstart" it re-registers the receiver at once.
 */
package com.h3c.app.shome.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.h3c.app.shome.sdk.SmartHomeManager;
import com.h3c.app.shome.sdk.entity.PushDeviceListEntity;
import com.h3c.app.shome.sdk.util.SDKKJLoger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class AbsPushService extends Service {

	private static final int BLOCK_QUEUE_CAPACITY = 10;
	
	/**
	 * Shared with LocalPushService, which hands it to its ReceivePushMessageThread; it holds at
	 * most 10 entries at a time.
	 */
	public static BlockingQueue<PushDeviceListEntity> rcvMsgQueue = new ArrayBlockingQueue<PushDeviceListEntity>(BLOCK_QUEUE_CAPACITY);
	
	private PowerManager.WakeLock wakeLock;
	
	private boolean isCallOnStartCommand = false;
	
	public static AbsPushService pushServiceMonitor;
	
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Lets the first onStartCommand of this new instance run its one-time setup.
		isCallOnStartCommand = false;
		
		try {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					AbsPushService.class.getName());
			wakeLock.acquire();
		} catch (Exception e) {
			SDKKJLoger.debug("[AbsPushService onCreate] exception:" + e.getMessage());
		}
		
		pushServiceMonitor = this;
		
		// Any worker still running is stopped before a new one is started on the queue.
		stopPushDealThread();
		// onDestroy sets the queue to null, so a service created again must rebuild it here before
		// passing it on.
		if (rcvMsgQueue == null) {
			rcvMsgQueue = new ArrayBlockingQueue<PushDeviceListEntity>(BLOCK_QUEUE_CAPACITY);
		}
		//开启推送消息处理线程
		startPushDealThread(rcvMsgQueue);
	}
	
	public abstract void stopPushDealThread();
	
	public abstract void startPushDealThread(BlockingQueue<PushDeviceListEntity> rcvMsgQueue);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			if (null != wakeLock) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				wakeLock = null;
			}
		} catch (Exception e) {
			SDKKJLoger.debug("[AbsPushService onDestroy] exception:" + e.getMessage());
		}
		
		pushServiceMonitor = null;
		
		rcvMsgQueue = null;
		
		stopPushDealThread();
		
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
			intent.getBooleanExtra("appstart", false);
		}
		
		// The block runs once per instance; only onCreate clears the flag again.
		if (!isCallOnStartCommand) {
			
			isCallOnStartCommand = true;
			
			boolean isAppStart = false;
			if (intent != null) {
				isAppStart = intent.getBooleanExtra("appstart", false);
			}
			
			if (!isAppStart) {
				// pushServiceMonitor was set to this in onCreate, so it serves as the Context that
				// starts the sibling services.
				if (LocalPushService.lPServiceInstance == null) {
					Intent localIntent = new Intent(pushServiceMonitor,
							LocalPushService.class);
					pushServiceMonitor.startService(localIntent);
					
				}
				
				if (RemotePushService.rPServiceInstance == null) {
					Intent remoteIntent = new Intent(pushServiceMonitor,
							RemotePushService.class);
					pushServiceMonitor.startService(remoteIntent);
				}
				
				// Polls the clock once per second and leaves after more than 90,000 ms; interrupts
				// are ignored, so the wait always runs to its end.
				new Thread(new Runnable() {
					@Override
					public void run() {
						long currentTime = System.currentTimeMillis();
						while (true) {
							long tmpTime = System.currentTimeMillis();
							if ((tmpTime - currentTime) > 90 * 1000) {
								break;
							} else {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									
								}
							}
						}
						if (SmartHomeManager.context != null) {
							IntentFilter filter = new IntentFilter();
							filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
							NetWorkChangeReceiver.init();
							// Unregistering first keeps the receiver from being registered twice;
							// the exception thrown when it was not registered yet is swallowed.
							try {
								SmartHomeManager.context.unregisterReceiver(SmartHomeManager.NET_WORK_CHANGE_BROADCAST_RECEIVE);
							} catch(Exception e) {
								
							}
							SmartHomeManager.context.registerReceiver(SmartHomeManager.NET_WORK_CHANGE_BROADCAST_RECEIVE, filter);
						}
					}
				}).start();
			} else {
				// When the app started the service, the receiver is re-registered right away
				// without the 90-second delay.
				if (SmartHomeManager.context != null) {
					IntentFilter filter = new IntentFilter();
					filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
					NetWorkChangeReceiver.init();
					try {
						SmartHomeManager.context.unregisterReceiver(SmartHomeManager.NET_WORK_CHANGE_BROADCAST_RECEIVE);
					} catch(Exception e) {
						
					}
					SmartHomeManager.context.registerReceiver(SmartHomeManager.NET_WORK_CHANGE_BROADCAST_RECEIVE, filter);
				}
			}
			
		}
		
		return super.onStartCommand(intent, flags, startId);
    }
	
	
}
