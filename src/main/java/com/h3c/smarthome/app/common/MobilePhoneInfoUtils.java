/*
 * Reads network and screen facts from Android system services: the phone's Wi-Fi IP and gateway
 * from DHCP info, and the default display size. The gateway lookup uses the shared application
 * context rather than a passed-in one.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.h3c.smarthome.app.ui.AppContext;

public class MobilePhoneInfoUtils {
	/**
	 * 获取手机当前的ip地址
	 */
	public static String getIPAddress(Context ctx) {

		WifiManager wifi_service = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
		// Formatter turns the packed int into dotted form, such as 192.168.1.5.
		return Formatter.formatIpAddress(dhcpInfo.ipAddress);
	}

	public static String getGateWay() {

		WifiManager wifi_service = (WifiManager) AppContext.applicationContext
				.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
		return Formatter.formatIpAddress(dhcpInfo.gateway);
	}

	// 返回屏幕的像素宽和高
	public static int[] getScreenDispaly(Context context) {
		int width = 0;
		int height = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();// 屏幕宽（像素，如：480px）
		height = wm.getDefaultDisplay().getHeight();// 屏幕高（像素，如：800p）
		// Index 0 holds the width and index 1 the height, in pixels.
		int[] result = { width, height };
		return result;
	}
}
