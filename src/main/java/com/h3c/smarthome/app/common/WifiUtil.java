/*
 * Reads the current Wi-Fi connection and joins networks through the system WifiManager, which is
 * always fetched from the application context. getWiFiSSID and getLocalIP read the same connection
 * info. connectWifi builds a new network configuration, adds it and enables it, and returns before
 * the connection completes.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi connection.
 */
public class WifiUtil {

    /** The SSID of the connected network as the system gives it, in double quotes; "" when none. */
    public static String getWiFiSSID(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        // A missing info or SSID gives "" rather than null, so callers need no null check.
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /** The phone's IPv4 address on the Wi-Fi network in dotted form; 0.0.0.0 when it has none. */
    public static String getLocalIP(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        // Example: the value 0x0101A8C0, read from its lowest byte up (C0, A8, 01, 01), gives
        // 192.168.1.1.
        int ip = info == null ? 0 : info.getIpAddress();
        // The address is stored with its first byte lowest.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + ((ip >> 24) & 0xFF);
    }

    /**
     * Joins the network, switching Wi-Fi on first if needed.
     *
     * @param type 0 for an open network, otherwise WPA with the password
     * @return whether the system accepted the network and started connecting
     */
    public static boolean connectWifi(Context context, String ssid, String password, int type) {
        WifiManager wifiManager = getWifiManager(context);
        // Turning Wi-Fi on is only requested; the code does not wait for it before adding the
        // network.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration reads a quoted SSID or passphrase as text; without the quotes it would
        // be read as hex.
        config.SSID = "\"" + ssid + "\"";
        if (type == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        // addNetwork returns -1 when it fails, and enableNetwork is then skipped so the result is
        // false; passing true disables the other saved networks so the phone moves to this one.
        int netId = wifiManager.addNetwork(config);
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
