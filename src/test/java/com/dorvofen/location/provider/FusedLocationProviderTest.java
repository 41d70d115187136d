/*
 * Tests the fused provider that PwLocationProviderFactory builds from a GPS provider and one zone
 * configuration: a square around LAT, LNG on floor 7, served by ZoneProvider. GPS fixes are fed
 * through the shadow LocationManager and idle(), indoor fixes through ZoneProvider.emit. tick()
 * then advances the main looper a second so the fused provider hands its chosen fix to
 * RecordingListener. The tests cover switching the zone provider on and off by distance, choosing
 * between indoor and outdoor fixes by accuracy, behaviour without zones, and PolygonUtil's
 * geometry.
 */
package com.dorvofen.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.util.PolygonUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FusedLocationProviderTest {
    /**
     * D is half the side of the zone square in degrees; LAT + D is its north edge.
     */
    private static final double LAT = 33.7736, LNG = -84.3272, D = 0.0005;
    /**
     * Corners run south-west, south-east, north-east, north-west, a closed ring without repeating
     * the first point.
     */
    private static final List<LatLng> SQUARE = Arrays.asList(new LatLng(LAT - D, LNG - D),
            new LatLng(LAT - D, LNG + D), new LatLng(LAT + D, LNG + D), new LatLng(LAT + D, LNG - D));

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    private final RecordingListener listener = new RecordingListener();
    /**
     * These alias the listener's own lists, so each assertion sees what the listener recorded.
     */
    private final List<Location> locations = listener.locations;
    private final List<Integer> failures = listener.failures;

    /** An indoor provider of the app's own, fed by the test. */
    static class ZoneProvider extends PwAbstractLocationProvider {
        /**
         * Returned by isAvailable; the tests set it to check that the fused provider switches the
         * zone provider by distance whatever this value is.
         */
        boolean available;
        /**
         * Kept so that emit can send fixes to whoever the fused provider registered.
         */
        PwLocationListener listener;

        ZoneProvider(Context context, boolean available) {
            super(context);
            this.available = available;
        }

        @Override
        public boolean isAvailable() {
            return available;
        }

        @Override
        public String getSettingIntentAction() {
            return null;
        }

        @Override
        public String locationProviderName() {
            return LOCATION_PROVIDER_SL;
        }

        @Override
        public void requestLocationUpdates(PwLocationListener pwLocationListener) {
            // The super call keeps the base class's updating state, which the tests read through
            // isUpdating.
            super.requestLocationUpdates(pwLocationListener);
            // The fused provider passes its own listener here; without storing it, emit would have
            // no one to call.
            listener = pwLocationListener;
        }

        /**
         * Builds an indoor fix tagged SL and floor 7, the floor listed in the zone, so the fused
         * provider treats it as coming from this zone's provider.
         */
        void emit(double lat, double lng, float accuracy) {
            Location fix = fix(lat, lng, accuracy);
            Bundle extras = new Bundle();
            extras.putString(LOCATION_EXTRAS_KEY_PROVIDER, LOCATION_PROVIDER_SL);
            extras.putLong(LOCATION_EXTRAS_KEY_FLOOR_ID, 7);
            fix.setExtras(extras);
            listener.onLocationChanged(fix);
        }
    }

    /**
     * Stamped with the current time, so fixes fed in during one test count as fresh.
     */
    private static Location fix(double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * simulateLocation posts to the main looper; idle() delivers the fix before the test goes on.
     */
    private void gpsFix(double lat, double lng, float accuracy) {
        shadowOf(locationManager).simulateLocation(fix(lat, lng, accuracy));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PwLocationProvider fused(ZoneProvider zoneProvider) {
        // GPS must be enabled before the providers are built, or the fused provider has no outdoor
        // source.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // One zone configuration with one polygon on floor 7, matching the floor that emit puts in
        // its fixes.
        return new PwLocationProviderFactory().getPwFusedLocationProvider(context, new PwGpsLocationProvider(context),
                Collections.singletonList(new PwFusedLocationProviderZoneConfiguration(zoneProvider,
                        Collections.singletonList(new PwFusedLocationProviderZone(new PolygonOptions().add(SQUARE.toArray(new LatLng[0])),
                                Collections.singletonList(7L))))));
    }

    /**
     * The fused provider hands fixes on in timed steps; one second of looper time lets one step
     * run.
     */
    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void zoneProviderIsSwitchedOnInItsZoneAndTheBetterFixIsMerged() {
        // Collects the actions of broadcasts sent for the SL provider.
        final List<String> changes = new ArrayList<>();
        // RECEIVER_EXPORTED is passed because newer Android versions require an export flag on
        // receivers registered at run time.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                changes.add(intent.getAction());
            }
        }, new IntentFilter(PwLocationProvider.LOCATION_PROVIDER_SL), Context.RECEIVER_EXPORTED);
        // The zone provider starts as unavailable and not updating; only the GPS fix below
        // switches it on.
        ZoneProvider zone = new ZoneProvider(context, false);
        PwLocationProvider fused = fused(zone);
        fused.requestLocationUpdates(listener);
        assertFalse(zone.isUpdating());

        // LAT + 0.001 is 0.0005 degrees north of the edge at LAT + D, outside the square but close
        // to it, and that is near enough to switch the zone provider on.
        gpsFix(LAT + 0.001, LNG, 10);
        assertTrue(zone.isUpdating());
        tick();
        // No indoor fix has come yet, so the last output is the GPS fix itself.
        assertEquals(LAT + 0.001, locations.get(locations.size() - 1).getLatitude(), 1e-9);

        // 5 m indoors against 10 m outdoors: 7.5 < 10, so the indoor fix wins
        zone.emit(LAT, LNG, 5);
        // The indoor fix is held first, so both are present when the next tick chooses.
        gpsFix(LAT + 0.001, LNG, 10);
        tick();
        // The output carries the indoor latitude LAT, not LAT + 0.001.
        assertEquals(LAT, locations.get(locations.size() - 1).getLatitude(), 1e-9);
        // The broadcast is delivered through the main looper, so it is idled before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one SL broadcast so far, sent after the indoor fix first won.
        assertEquals(Collections.singletonList(PwLocationProvider.LOCATION_PROVIDER_SL), changes);

        // 4 m outdoors beats 5 m indoors (7.5 > 4)
        zone.emit(LAT, LNG, 5);
        // Same positions as before; only the GPS accuracy drops to 4 m.
        gpsFix(LAT + 0.001, LNG, 4);
        tick();
        // The GPS latitude comes out again, so the choice is made again at each tick and does not
        // stay with the indoor source.
        assertEquals(LAT + 0.001, locations.get(locations.size() - 1).getLatitude(), 1e-9);

        // Removing the fused provider's listener must also stop the zone provider it started.
        fused.removeLocationUpdates(listener);
        assertFalse(zone.isUpdating());
    }

    @Test
    public void zoneProviderFarFromItsZoneIsSwitchedOff() {
        // Available and in a zone configuration, so the fused provider starts it at once.
        ZoneProvider zone = new ZoneProvider(context, true);
        PwLocationProvider fused = fused(zone);
        fused.requestLocationUpdates(listener);
        assertTrue(zone.isUpdating());
        // LAT + 0.05 is about 5.5 km north of the zone, far enough to switch the zone provider
        // off.
        gpsFix(LAT + 0.05, LNG, 10);
        assertFalse(zone.isUpdating());
    }

    @Test
    public void withoutZonesDefaultFixesPassAndUnavailabilityIsReported() {
        // No zone list at all: the fused provider runs on GPS alone.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PwLocationProviderFactory factory = new PwLocationProviderFactory();
        // null for the zones must be accepted like an empty list.
        PwLocationProvider fused = factory.getPwFusedLocationProvider(context, factory.getPwGPSLocationProvider(context), null);
        fused.requestLocationUpdates(listener);
        // Accuracy 0 is passed on purpose to see what the fused provider reports.
        gpsFix(LAT, LNG, 0);
        tick();
        assertEquals(1, locations.size());
        // A fix with accuracy 0 comes out with 15, so zero is replaced instead of passed through.
        assertEquals(15f, locations.get(0).getAccuracy(), 0);
        fused.removeLocationUpdates(listener);
        // started again after a stop, it registers its providers again
        fused.requestLocationUpdates(listener);
        // The new latitude shows that the restarted provider gets fixes again, not the old fix a
        // second time.
        gpsFix(LAT + D, LNG, 0);
        tick();
        assertEquals(LAT + D, locations.get(locations.size() - 1).getLatitude(), 1e-9);
        fused.removeLocationUpdates(listener);

        // With GPS and network both off, the new fused provider has no source.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Built new so that no state from the runs above carries over.
        factory.getPwFusedLocationProvider(context, factory.getPwGPSLocationProvider(context), null).requestLocationUpdates(listener);
        // A single failure with code 7, reported during requestLocationUpdates itself, without any
        // idle or tick.
        assertEquals(Collections.singletonList(7), failures);
    }

    @Test
    public void polygonContainmentAndEdgeTolerance() {
        // The centre of the square is inside.
        assertTrue(PolygonUtil.containsLocation(new LatLng(LAT, LNG), SQUARE, true));
        // LAT + 2D is D north of the edge, just outside.
        assertFalse(PolygonUtil.containsLocation(new LatLng(LAT + 2 * D, LNG), SQUARE, true));
        // an L shape: the notch is outside
        List<LatLng> ell = Arrays.asList(new LatLng(0, 0), new LatLng(0, 2), new LatLng(1, 2),
                new LatLng(1, 1), new LatLng(2, 1), new LatLng(2, 0));
        // (1.5, 0.5) lies in the arm of the L spanning latitude 1 to 2 and longitude 0 to 1.
        assertTrue(PolygonUtil.containsLocation(new LatLng(1.5, 0.5), ell, true));
        // (1.5, 1.5) lies in the missing square at latitude 1 to 2, longitude 1 to 2, which a test
        // against the bounding box alone would wrongly count as inside.
        assertFalse(PolygonUtil.containsLocation(new LatLng(1.5, 1.5), ell, true));
        // 0.001 degrees of latitude is about 111 m
        LatLng outside = new LatLng(LAT + D + 0.001, LNG);
        // The point is about 111 m outside, between the two tolerances, so 120 m accepts it and
        // 100 m rejects it.
        assertTrue(PolygonUtil.isLocationOnEdge(outside, SQUARE, true, 120));
        assertFalse(PolygonUtil.isLocationOnEdge(outside, SQUARE, true, 100));
    }
}
