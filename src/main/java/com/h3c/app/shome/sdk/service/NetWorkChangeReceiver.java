/*
 * Tracks the active network type and the Wi-Fi extra info in static fields as connectivity
 * broadcasts arrive. After a real change to Wi-Fi or mobile, it starts an AutoSwitch thread tagged
 * with the shared callCount. Each thread waits about ten seconds and quits early if a newer change
 * has bumped the counter. As a result, only the last change in a burst calls
 * SmartHomeManager.resumeLogin, and only when the centrum login status is exception or success.
 */
package com.h3c.app.shome.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.h3c.app.shome.sdk.SmartHomeManager;

public class NetWorkChangeReceiver extends BroadcastReceiver {
	private static String ssid = "";
	public static boolean firstReg = true;
	public static String curNetType = "";
	private static int callCount = 0;

	/**
	 * Makes the next connected broadcast count as the first one again, so it only records the
	 * type; callCount is not touched.
	 */
	public static void init() {
		firstReg = true;
		curNetType = "";
		ssid = "";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED && netInfo.isAvailable()) {
				// The first connected broadcast after init only records the network type and never
				// starts an AutoSwitch; ssid is not set here.
				if (firstReg) {
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						curNetType = "wifi";
					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						curNetType = "ethe";
					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						curNetType = "mobile";
					}
					firstReg = false;
				} else {
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// Wi-Fi counts as a change when the previous type was not wifi, or when
						// the extra info is null or differs from the stored ssid, so moving
						// between networks with different extra info also restarts login.
						if (!"wifi".equals(curNetType) || netInfo.getExtraInfo() == null || !netInfo.getExtraInfo().equals(ssid)) {
							curNetType = "wifi";
							ssid = netInfo.getExtraInfo();
							callCount++;
							new Thread(new AutoSwitch(context, callCount)).start();
						}
					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						// Ethernet only records the type and never starts an AutoSwitch.
						ssid = "";
						curNetType = "ethe";
					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						if (!"mobile".equals(curNetType)) {
							ssid = "";
							curNetType = "mobile";
							callCount++;
							new Thread(new AutoSwitch(context, callCount)).start();
						}
					}
				}
			} else {
				// Clearing the type here makes the next Wi-Fi or mobile connection count as a
				// change; firstReg is also set false, so a disconnected first broadcast still lets
				// the following connection trigger a switch.
				curNetType = "";// 无网络
				ssid = "";
				firstReg = false;
			}
		}

	}

	/**
	 * Debounced reconnect: curCount is the callCount value at creation. Example: changes at 0 s
	 * and 3 s create threads with 1 and 2; at its next poll the first sees 2 > 1 and returns, and
	 * the second runs out its 10 s, then resumes login.
	 */
	public static class AutoSwitch implements Runnable {
		private Context context;
		private int curCount = 0;

		public AutoSwitch(Context context, int curCount) {
			this.context = context;
			this.curCount = curCount;
		}

		@Override
		public void run() {
			long curtime = System.currentTimeMillis();
			while (true) {
				if (System.currentTimeMillis() - curtime > 10000) {
					break;
				} else {
					// callCount == 0 means another thread has already finished its wait and reset
					// the counter, so this one also gives up.
					if (callCount > curCount || callCount == 0) {
						return;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			// Resetting to zero makes any older thread that is still polling return without
			// resuming login.
			callCount = 0;
			if (ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_EXCEPTION
					|| ServiceFactory.getCentrumService().getCentrumLoginStatus() == CentrumLoginStatusEnum.CENTRUM_LOGIN_SUCCESS) {
				SmartHomeManager.resumeLogin(null);
			}
		}
	}
}
