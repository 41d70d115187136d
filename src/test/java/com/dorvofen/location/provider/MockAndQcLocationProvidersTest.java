/*
 * Covers the mock provider, which replays a JSON file of locations, and the QC provider. Replay
 * runs off the main thread and is delivered through the main looper, so awaitDistinct idles the
 * looper in a loop and folds fixes that share a time. Disabled mock locations and an unsupported
 * device are reported at once through RecordingListener.failures, with codes 102 and 101.
 */
package com.dorvofen.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.StandIn;
import com.dorvofen.location.manager.PwQcLocationManager;
import com.dorvofen.location.provider.interceptor.MseLocationInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MockAndQcLocationProvidersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PwLocationProviderFactory factory = new PwLocationProviderFactory();
    private final RecordingListener listener = new RecordingListener();
    private final List<Location> locations = listener.locations;
    private final List<Integer> failures = listener.failures;

    /** The fixes received, one per time stamp, once the replay has given at least n of them. */
    private List<Location> awaitDistinct(int n) throws InterruptedException {
        // Rebuilt from scratch each round, because locations keeps growing while the replay runs.
        List<Location> distinct = new ArrayList<>();
        // At most 500 rounds of 10 ms, so about 5 s, before giving up with whatever was found.
        for (int i = 0; i < 500 && distinct.size() < n; i++) {
            Thread.sleep(10);
            // Runs the posts that carry fixes from the replay thread to the listener.
            shadowOf(Looper.getMainLooper()).idle();
            distinct.clear();
            for (Location location : locations) {
                // the initial fix and the first entry share a time: the entry counts
                if (!distinct.isEmpty() && distinct.get(distinct.size() - 1).getTime() == location.getTime()) {
                    distinct.remove(distinct.size() - 1);
                }
                distinct.add(location);
            }
        }
        return distinct;
    }

    @Test
    public void mockLocationsAreReplayedInOrderAtTheirIntervalsAndRepeated() throws Exception {
        // Mock locations are allowed, so the provider does not report them disabled as in
        // disabledMockLocationsAreReported.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        // The listener for disabled mock locations is null, since this test allows them.
        PwLocationProvider mock = factory.getPwMockLocationProvider(context, "mock_locations.json", null, true);
        mock.requestLocationUpdates(listener);

        // Four distinct fixes are awaited, though only the first three are checked below.
        List<Location> replay = awaitDistinct(4);
        // asked again while it runs, before the cancelled replay's end reaches the main thread:
        // the replay starts over
        mock.requestLocationUpdates(listener);
        // Gives the cancelled replay time to post what it still had, so that idle() delivers it
        // before the list is cleared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // From here on, only fixes of the restarted replay are counted.
        locations.clear();
        // The restarted replay must deliver fixes again; two distinct ones are enough to show it
        // runs.
        assertEquals(2, awaitDistinct(2).size());
        // Stopped before the checks, so no further fixes arrive during them.
        mock.removeLocationUpdates(listener);
        assertEquals(33.7736, replay.get(0).getLatitude(), 1e-9);
        // The floor id comes from the file's entry and ends up in the extras.
        assertEquals(12, replay.get(0).getExtras().getLong(PwLocationProvider.LOCATION_EXTRAS_KEY_FLOOR_ID));
        assertEquals(-84.3271, replay.get(1).getLongitude(), 1e-9);
        // Accuracy also comes from the file, per location.
        assertEquals(6f, replay.get(1).getAccuracy(), 0);
        assertEquals(33.7736, replay.get(2).getLatitude(), 1e-9);
        // the file's 0.2 s, then the second location's own 0.3 s
        assertEquals(200, replay.get(1).getTime() - replay.get(0).getTime());
        // 300 ms between the second and third fixes, the interval given with the second location,
        // not the file's default.
        assertEquals(300, replay.get(2).getTime() - replay.get(1).getTime());
    }

    @Test
    public void anUnreadableMockFileIsReported() throws Exception {
        // Allowed, so a failure below can only come from the file.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        // A file that does not exist is passed; the failure comes from background work, hence the
        // await.
        factory.getPwMockLocationProvider(context, "missing.json", null, false).requestLocationUpdates(listener);
        StandIn.await(() -> !failures.isEmpty());
        // Code 8 for a file that cannot be read.
        assertEquals(8, (int) failures.get(0));
    }

    @Test
    public void theMockClientHasNoLastLocationBeforeOneIsTaken() {
        // Built without the collaborators the provider would give it; the call below must not need
        // them.
        PwMockLocationClient client = new PwMockLocationClient(context, null, null);
        // The fix carries floor extras, so the test sees that extras alone do not give a last
        // location.
        Location fix = new Location("mock");
        Bundle extras = new Bundle();
        extras.putLong(PwLocationProvider.LOCATION_EXTRAS_KEY_FLOOR_ID, 12);
        fix.setExtras(extras);
        // not in mock mode: the fix is not taken, but its extras are kept
        client.setMockLocation(fix);
        // Outside mock mode, setMockLocation must not make the fix the last location.
        assertNull(client.getLastLocation());
    }

    @Test
    public void disabledMockLocationsAreReported() {
        // Mock locations are not allowed, so the request must fail.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        // A one-element array lets the anonymous listener record the call.
        final boolean[] disabled = {false};
        PwLocationProvider mock = factory.getPwMockLocationProvider(context, "mock_locations.json",
                new PwMockLocationProvider.MockLocationsDisabledListener() {
                    @Override
                    public void onMockLocationsDisabled() {
                        disabled[0] = true;
                    }
                }, false);
        mock.requestLocationUpdates(listener);
        // The callback runs during requestLocationUpdates, with no looper run needed.
        assertTrue(disabled[0]);
        // Failure code 102 for disabled mock locations, reported alongside the callback.
        assertEquals(102, (int) failures.get(0));
        // The provider must not be left updating after it refused to start.
        assertFalse(((PwAbstractLocationProvider) mock).isUpdating());
    }

    @Test
    public void qualcommFixesAreTaggedQcAndAnUnavailableProviderFails() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so that the second QC provider gets fixes from the shadow
        // LocationManager.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sets the enhLocationServices_on secure setting, so the failure below comes from the
        // device check and not from this setting.
        Settings.Secure.putString(context.getContentResolver(), "enhLocationServices_on", "1");

        // no iZat configuration on this machine: PIP is not supported
        factory.getPwQcLocationProvider(context, new PwLocationProviderConnectivityDetector(), new MseLocationInterceptor(),
                locationManager, new PwQcLocationManager(context)).requestLocationUpdates(listener);
        // With the default PwQcLocationManager the device is reported as unsupported: failure code
        // 101, before any fix.
        assertEquals(101, (int) failures.get(0));

        // Overrides only the device check, so the rest of PwQcLocationManager runs as usual.
        PwQcLocationManager pipDevice = new PwQcLocationManager(context) {
            @Override
            public boolean isPreciseIndoorPositioningSupported(Context context) {
                return true;
            }
        };
        PwLocationProvider qc = factory.getPwQcLocationProvider(context, new PwLocationProviderConnectivityDetector(),
                new MseLocationInterceptor(), locationManager, pipDevice);
        // With the device supported, the request goes on to register for fixes.
        qc.requestLocationUpdates(listener);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.7736);
        // A plain GPS fix is simulated; the tag on the output shows it passed through the QC
        // provider.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The extras name the QC provider, not GPS, although the fix came from the GPS provider.
        assertEquals(PwLocationProvider.LOCATION_PROVIDER_QC,
                locations.get(0).getExtras().getString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER));

        // After removal the second simulated fix must not reach the listener.
        qc.removeLocationUpdates(listener);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the fix from before the removal is there.
        assertEquals(1, locations.size());
    }
}
