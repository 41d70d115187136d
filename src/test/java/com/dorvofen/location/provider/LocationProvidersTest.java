/*
 * Runs the GPS and MSE providers end to end. GPS fixes come from the shadow LocationManager
 * through the main looper. The MSE provider first registers with MARS and then asks the
 * StandInServer for the blue dot from background work, so its tests wait with StandIn.await.
 * Failures arrive as integer codes in RecordingListener.failures.
 */
package com.dorvofen.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocationProvidersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private final List<Location> locations = listener.locations;
    private final List<Integer> failures = listener.failures;

    /**
     * Wi-Fi is switched on before the provider is built; the last test shows that with Wi-Fi off
     * the MSE provider fails at once with code 7.
     */
    private PwLocationProvider mseProvider(String venueGuid) {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        return new PwLocationProviderFactory().getPwMseLocationProvider(context, new PwLocationProviderConnectivityDetector(), venueGuid);
    }

    @Test
    public void gpsFixesReachTheListenerTaggedGps() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS must be enabled before the check, or isAvailable would be false.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PwGpsLocationProvider gps = new PwLocationProviderFactory().getPwGPSLocationProvider(context);
        assertTrue(gps.isAvailable());

        // Registers with the shadow LocationManager; fixes reach the listener only after the
        // looper runs.
        gps.requestLocationUpdates(listener);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.7736);
        fix.setLongitude(-84.3272);
        shadowOf(locationManager).simulateLocation(fix);
        // Delivers the posted fix so that the list below can hold it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, locations.size());
        assertEquals(33.7736, locations.get(0).getLatitude(), 1e-9);
        // Each fix is tagged with the GPS provider name in its extras, so later stages can tell
        // sources apart.
        assertEquals(PwLocationProvider.LOCATION_PROVIDER_GPS,
                locations.get(0).getExtras().getString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER));
        // the network source turned off, GPS still delivers
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Turning the network provider off sends a change through the looper; GPS updating must
        // survive it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gps.isUpdating());

        // After removal the same fix is simulated again, and the count must stay at 1.
        gps.removeLocationUpdates(listener);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, locations.size());
    }

    @Test
    public void mseRegistersThenPollsTheBlueDotWithItsFloor() throws Exception {
        // Started here instead of in a setup method, because the last test needs no server at all.
        StandInServer server = StandIn.startServer();
        // The server is stopped in finally, so a failed wait does not leave the port taken for the
        // next test.
        try {
            // No hashed MAC is stored yet, so the provider registers with MARS first.
            PwLocationProvider mse = mseProvider("venue-1");
            mse.requestLocationUpdates(listener);
            // The first location comes only after registration and one request for the blue dot
            // have both finished.
            StandIn.await(() -> !locations.isEmpty());
            // Stopped before the assertions, so no later poll adds to the list.
            mse.removeLocationUpdates(listener);
        } finally {
            server.stop();
        }

        Location location = locations.get(0);
        assertEquals(33.7736, location.getLatitude(), 1e-9);
        assertEquals(-84.3272, location.getLongitude(), 1e-9);
        Bundle extras = location.getExtras();
        // The floor id in the extras is the one the server's data gives.
        assertEquals(1001L, extras.getLong(PwLocationProvider.LOCATION_EXTRAS_KEY_FLOOR_ID));
        assertEquals(PwLocationProvider.LOCATION_PROVIDER_MSE, extras.getString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER));
    }

    @Test
    public void mseReportsNoHashedMacAndWifiOff() throws Exception {
        // No server: the MARS registration fails, so no hashed MAC is ever stored.
        PwLocationProvider mse = mseProvider("venue-1");
        // With no server the registration fails; the failure is reported from background work,
        // hence the wait.
        mse.requestLocationUpdates(listener);
        StandIn.await(() -> !failures.isEmpty());
        mse.removeLocationUpdates(listener);
        // Code 8 is what the test expects when no hashed MAC is available.
        assertEquals(Integer.valueOf(8), failures.get(0));

        // Cleared so that get(0) below is the failure of the next request.
        failures.clear();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi off the failure comes at once, during this call, without any waiting.
        mse.requestLocationUpdates(listener);
        // Code 7 for Wi-Fi off, distinct from the 8 above.
        assertEquals(Integer.valueOf(7), failures.get(0));
        // Neither failure path may deliver any location.
        assertTrue(locations.isEmpty());
    }
}
