/*
 * Checks that PwLocationProviderConnectivityDetector reads each radio and provider state again on
 * every call. It flips Robolectric shadow state for GPS, Wi-Fi power, Wi-Fi connection and
 * Bluetooth between two checks of the same detector.
 */
package com.dorvofen.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PwLocationProviderConnectivityDetectorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PwLocationProviderConnectivityDetector detector = new PwLocationProviderConnectivityDetector();

    /**
     * Installs a Wi-Fi NetworkInfo with subtype 0 and marked available in the shadow
     * ConnectivityManager. Only the detailed state and the state vary between calls.
     */
    private void setWifiState(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void eachCheckFollowsTheRadioAndProviderSettings() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS check follows the provider setting from one call to the next, so the detector
        // must not cache it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(detector.isGpsEnabled(context));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(detector.isGpsEnabled(context));

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi power is separate from connection state; only isWifiOn is checked against it here.
        wifi.setWifiEnabled(true);
        assertTrue(detector.isWifiOn(context));
        wifi.setWifiEnabled(false);
        assertFalse(detector.isWifiOn(context));

        setWifiState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertTrue(detector.isWifiConnectedOrConnecting(context));
        // Connecting counts as true as well as connected; only disconnected gives false.
        setWifiState(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        assertTrue(detector.isWifiConnectedOrConnecting(context));
        setWifiState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertFalse(detector.isWifiConnectedOrConnecting(context));

        // isBluetoothEnabled takes no context, so the test changes the shadow of the default
        // adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(detector.isBluetoothEnabled());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(detector.isBluetoothEnabled());
    }
}
