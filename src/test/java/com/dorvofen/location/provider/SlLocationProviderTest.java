/*
 * Drives the indoor provider built by PwLocationProviderFactory from start to finish. A request
 * with no radio fails. A request with Bluetooth on and a Wi-Fi scan starts SLIndoorLocationService
 * and yields floor-tagged locations. Removing the listener stops the service, and a later request
 * with Bluetooth off yields a failure from the service. setUp starts a server through StandIn, and
 * tearDown stops it along with any service controller still held. The listener's lists are read by
 * reference, so assertions see every callback.
 */
package com.dorvofen.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.StandIn;
import com.dorvofen.location.manager.PwSlLocationManager;
import com.dorvofen.location.provider.interceptor.MseLocationInterceptor;
import com.galtanor.slutilities.service.SLIndoorLocationService;
import com.galtanor.slutilities.service.SLIndoorLocationServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import standin.StandInServer;
import unnamed.EngineTest;

/** The indoor (SL) provider as PwLocationProviderFactory builds it, over the location service (J6). */
@RunWith(RobolectricTestRunner.class)
public class SlLocationProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    /**
     * Aliases of the listener's own lists, so the test reads the very instances its callbacks
     * fill.
     */
    private final List<Location> locations = listener.locations;
    private final List<Integer> failures = listener.failures;

    private StandInServer server;
    /**
     * Null until the test runs the service; tearDown checks for null because a test can fail
     * before that point.
     */
    private ServiceController<SLIndoorLocationService> service;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void updatesStartTheServiceForTheMapAndGiveFloorTaggedLocationsUntilRemovedAndBluetoothOffFails() throws Exception {
        PwLocationProvider provider = new PwLocationProviderFactory().getPwSlLocationProvider(context,
                new PwLocationProviderConnectivityDetector(), new MseLocationInterceptor(), new PwSlLocationManager(context, "demo", "demo-app"));
        // neither Bluetooth nor a Wi-Fi connection
        provider.requestLocationUpdates(listener);
        // The failure arrives before the request returns, with the single code 7; nothing else is
        // recorded.
        assertEquals(List.of(7), failures);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The radio map predicts these values at node 1, so the fix should land at the map origin,
        // latitude 48.137.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(EngineTest.scanAt(-40, -66.4, -67.6));
        provider.requestLocationUpdates(listener);
        // The intent of the service that was run carries the map key and customer id given to
        // PwSlLocationManager.
        service = SLIndoorLocationServiceTest.run(null);
        assertEquals("demo", service.getIntent().getStringExtra(SLIndoorLocationService.MAPKEY));
        assertEquals("demo-app", service.getIntent().getStringExtra(SLIndoorLocationService.CUSTOMERID));
        // Each poll sends a fresh scan broadcast, so a broadcast sent before the service
        // registered for it is not the only chance.
        StandIn.await(() -> {
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return !locations.isEmpty();
        });
        Location location = locations.get(0);
        assertEquals(48.137, location.getLatitude(), 1e-4);
        // Floor 0 must come back as a long under the floor-id key; the default of -1 would show
        // that the extra is missing.
        assertEquals(0L, location.getExtras().getLong(PwLocationProvider.LOCATION_EXTRAS_KEY_FLOOR_ID, -1));
        assertEquals("SL", location.getExtras().getString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER));

        // Removing the listener stops the service, which Robolectric records as a stopped-service
        // intent.
        provider.removeLocationUpdates(listener);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // Destroyed by hand because service is reassigned below, and tearDown only sees the last
        // controller.
        service.destroy();

        // Bluetooth off with Wi-Fi on: the service's warning, once the map is loaded
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // BLE is declared present and Wi-Fi connected, so Bluetooth being off is the one gap. The
        // resulting failure, code 100, comes only after the map loads, which is why the test waits
        // for it.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        provider.requestLocationUpdates(listener);
        service = SLIndoorLocationServiceTest.run(null);
        StandIn.await(() -> failures.contains(100));
        // Detaches the listener before tearDown destroys this second service.
        provider.removeLocationUpdates(listener);
    }
}
