/*
 * Reads device values on demand from the context it was built with, caching nothing, so each
 * getter queries the system again. Wi-Fi values come from the Wi-Fi manager's current connection
 * info, the device id from the secure settings, and the IP from the network interfaces. A missing
 * service, info or value becomes an empty string through valueOrEmpty.
 */
package com.dorvofen.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device values from the Android APIs. A value the device does not give is an empty string, never
 * null.
 */
public class SessionData {
    private final Context mContext;

    SessionData(Context context) {
        mContext = context;
    }

    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service gives null, which the callers turn into an empty string.
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getDeviceMacAddress() {
        WifiInfo info = getWifiInfo();
        return valueOrEmpty(info == null ? null : info.getMacAddress());
    }

    /**
     * The BSSID of the Wi-Fi access point the device is connected to.
     */
    public String getDeviceBSSId() {
        WifiInfo info = getWifiInfo();
        return valueOrEmpty(info == null ? null : info.getBSSID());
    }

    public String getDeviceId() {
        return valueOrEmpty(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The first address of a non-loopback network interface.
     *
     * @param useIPv4 True for an IPv4 address, false for an IPv6 one.
     */
    public String getDeviceIp(boolean useIPv4) {
        try {
            // Interfaces and addresses are walked in the order the system lists them and the first
            // match wins, so with several networks the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The boolean comparison picks the family: with useIPv4 false, any
                    // non-loopback address that is not IPv4 matches, such as an IPv6 link-local
                    // one.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            PwLog.e(SessionData.class.getSimpleName(), "Cannot list network interfaces: " + e);
        }
        // Reached both when no address matches and when listing the interfaces fails.
        return "";
    }

    public String getAndroidOS() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
