/*
 * Answers yes/no questions about whether GPS, Wi-Fi and Bluetooth are available, each by querying
 * the matching Android system service or adapter for the given Context; the methods share no state
 * and can be called in any order.
 */
package com.dorvofen.location;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class PwLocationProviderConnectivityDetector {
    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isWifiConnectedOrConnecting(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        // Wi-Fi counts as available while it is still connecting, not only once it is connected.
        return ((wifiState == NetworkInfo.State.CONNECTED) || (wifiState == NetworkInfo.State.CONNECTING));
    }

    /**
     * Reports only whether the Wi-Fi radio is switched on, whether or not any network has been
     * joined.
     */
    public boolean isWifiOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter on devices without Bluetooth
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
}
