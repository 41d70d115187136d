/*
 * Exercises SLIndoorLocationManager the way an app uses it. The tests cover loading a map from the
 * server or offline from the cache, load errors, shortest paths, and live navigation from
 * simulated sensors, Wi-Fi scans and BLE beacons. They also cover mockup playback, location upload
 * and the static device queries. A Receiver from SLIndoorLocationServiceTest collects listener
 * events as text in heard and coordinates in locations, and load creates a manager and blocks
 * until heard shows "loaded" or an error. Sensor events carry timestamps from nanos, which only
 * grows through sample and the pressure loop, so time never runs backwards within a test.
 */
package com.galtanor.slutilities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorvofen.location.StandIn;
import com.galtanor.slutilities.service.SLIndoorLocationServiceTest.Receiver;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLPath;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import standin.StandInServer;
import unnamed.EngineTest;
import unnamed.GeoRef;
import unnamed.LocationPoint;
import unnamed.MapVersionDbHelper;
import unnamed.MathUtils;
import unnamed.Point2D;
import unnamed.PositioningMode;
import unnamed.PreferenceStore;
import unnamed.ResultsListener;
import unnamed.ResultsListenerHub;
import unnamed.SettingsStore;

/** The manager as an app uses it (J13-J16, J19, J20), with the stand-in server and the sample map. */
@RunWith(RobolectricTestRunner.class)
public class SLIndoorLocationManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Receiver listener = new Receiver();
    private final List<String> heard = listener.heard;
    private final List<SLCoordinate3D> locations = listener.locations;
    private StandInServer server;
    /**
     * Sensor time in nanoseconds; it is advanced before each batch of events and starts at 0 for
     * each test instance.
     */
    private long nanos;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A manager for the map key, once its load has ended. */
    private SLIndoorLocationManager load(String mapKey) throws InterruptedException {
        // Cleared first so events from an earlier load cannot satisfy this wait.
        heard.clear();
        SLIndoorLocationManager manager = new SLIndoorLocationManager(context, mapKey, "demo-app");
        manager.registerListener(listener);
        // Returns on either outcome; callers inspect heard to tell which one it was.
        StandIn.await(() -> heard.contains("loaded") || heard.stream().anyMatch(s -> s.startsWith("error")));
        return manager;
    }

    @Test
    public void loadsTheMapFromTheServerThenFromTheCacheWithoutNetwork() throws Exception {
        SLIndoorLocationManager manager = load("demo");
        // the outline is posted twice over (MapLoadedNotifier, then per listener): it may come last
        assertEquals(Set.of("outline", "loaded"), Set.copyOf(heard));
        // The server's newest version is demo-2, the same version SLCacheHandlerTest expects after
        // a refresh.
        assertEquals("demo-2", manager.getMapVersionId());
        // Loading alone does not start navigation.
        assertFalse(manager.isStarted());
        // idle: a listener registered now is told at once
        heard.clear();
        manager.registerListener(listener);
        // The replay is synchronous and holds only "loaded", not the outline.
        assertEquals(List.of("loaded"), heard);

        server.stop();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no server and no active network, the manager falls back to the demo-2 file cached
        // by the first load.
        load("demo");
        assertEquals(Set.of("outline", "loaded"), Set.copyOf(heard));
    }

    @Test
    public void anUnknownKeyAnUnreachableServerAndNoCacheOfflineAreLoadErrors() throws Exception {
        load("no-such-map");
        // An unknown key and an unreachable server give the same message while a network is
        // reported.
        assertEquals(List.of("error: Missing MapKeyPointerInfo!"), heard);
        server.stop();
        load("demo");
        assertEquals(List.of("error: Missing MapKeyPointerInfo!"), heard);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        load("demo");
        // Offline with nothing cached, the lookup fails in the database instead.
        assertEquals(List.of("error: Error: No entry exists in db!"), heard);
    }

    /** The point x, y metres (x north, y west) from the sample map's origin, node 1. */
    public static SLCoordinate3D at(double x, double y, int floor) {
        GeoCoordinate2D point = GeoRef.toGeo(new Point2D(x, y), new GeoCoordinate2D(48.137, 11.575), 0);
        // The floor number is passed through unchanged, so two calls with the same arguments give
        // equal coordinates.
        return new SLCoordinate3D(point.getLatitude(), point.getLongitude(), new FloorNr(floor));
    }

    @Test
    public void theShortestPathIsTheShortestInMetresAndNeedsAMap() throws Exception {
        try {
            // Without a loaded map, the path query throws instead of routing.
            load("no-such-map").getShortestPath(at(0, 0, 0), at(20, 0, 0));
            fail();
        } catch (SLIndoorLocationException expected) {
            assertEquals("Map is not available!", expected.getMessage());
        }
        // from node 1 to node 4: the corridor (3 links, 20 m), not the detour by node 5 (2 links, 28.3 m)
        SLPath path = load("demo").getShortestPath(at(0, 0, 0), at(20, 0, 0));
        // The path length is the sum of the segment lengths: 20 m along the corridor.
        assertEquals(20.0, path.getPathLength(), 1e-6);
        assertEquals(at(7, 0, 0), path.getPathNodes().get(2));
        // The third node lies 7 m north of the start, and the third segment is 7 m long.
        assertEquals(7.0, path.getSegmentLengths().get(2), 1e-6);
        // north all the way (headings have no getter)
        assertTrue(path.toString().endsWith("segmentHeadings=[0.0, 0.0, 0.0, 0.0, 0.0]]"));
    }

    /**
     * Each event uses the sensor of that type registered on the shadow, stamped with the current
     * nanos, so callers advance nanos first.
     */
    private void send(SensorManager sensors, int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(nanos).build());
    }

    /** Seconds of 50 Hz samples of a phone lying flat, its top pointing east, rising and falling twice a second by the given acceleration. */
    private void sample(SensorManager sensors, int seconds, double rise) {
        // 50 samples per second, 20,000,000 ns apart. sin(2πi/25) completes a cycle every 25
        // samples, twice a second, and a rise of 0 gives a steady 9.81 on the z axis.
        for (int i = 0; i < seconds * 50; i++) {
            nanos += 20_000_000L;
            send(sensors, Sensor.TYPE_ACCELEROMETER, 0, 0, (float) (9.81 + rise * Math.sin(2 * Math.PI * i / 25)));
            // The field stays constant and the gyroscope reads zero, so only the accelerometer
            // varies between calls.
            send(sensors, Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
            send(sensors, Sensor.TYPE_GYROSCOPE, 0, 0, 0);
        }
    }

    /** An iBeacon advertisement of the radio map's beacon (uuid:100:1), sent with the given power. */
    private static byte[] iBeacon(int power) {
        // 30 bytes: a fixed header of 9, the 16-byte UUID from offset 9, the values at offsets 26
        // and 28, and the power in the last byte.
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(MathUtils.fromHex("f7826da64fa24e988024bc5b71e0893e"), 0, record, 9, 16);
        record[26] = 100;
        record[28] = 1;
        record[29] = (byte) power;
        return record;
    }

    @Test
    public void navigationTurnsSensorsScansAndBeaconsIntoLocationHeadingMotionAndFloorUntilStopped() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registers the four sensor types that send looks up with getDefaultSensor.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // the scan the radio map predicts at node 1
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The same values SlLocationProviderTest uses for node 1.
        shadowOf(wifi).setScanResults(EngineTest.scanAt(-40, -66.4, -67.6));
        Intent scanned = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        SLIndoorLocationManager manager = load("demo");
        // The manager reports started as soon as startNavigation returns.
        manager.startNavigation();
        assertTrue(manager.isStarted());
        // One second of a still phone before the first scan.
        sample(sensors, 1, 0);
        context.sendBroadcast(scanned);
        // CONFIRMED comes from the scan and STANDING from the steady accelerometer; either may
        // come first, hence containsAll.
        StandIn.await(() -> heard.containsAll(List.of("location CONFIRMED", "motion STANDING")));
        // The first fix lies within 3 m of node 1, measured in local metres by GeoRef.toLocal.
        assertTrue(GeoRef.toLocal(locations.get(0), at(0, 0, 0), 0).length() < 3);
        sample(sensors, 1, 0);
        StandIn.await(() -> heard.contains("heading"));
        // the magnetometer seeds the heading on a map with a radio map: east
        assertEquals(90, listener.headings.get(listener.headings.size() - 1), 10);
        assertEquals(new FloorNr(0), manager.getFloorNr());
        assertTrue(manager.isKnownRadioInRange());

        // the same scan again: the filter drops readings repeated too soon, from its own copy only
        List<List<LocationPoint>> seen = new CopyOnWriteArrayList<>();
        ResultsListener spy = seen::add;
        ResultsListenerHub.addListener(spy);
        // maxGap is set to 60 only for this check and reset to 0 afterwards, so the later steps
        // run with 0.
        SettingsStore.getInstance().maxGap = 60;
        context.sendBroadcast(scanned);
        // Idling the main looper delivers the broadcast, and the sleep gives the processing time
        // to reach the hub.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        // The spy's first result holds all 3 readings, one for each value passed to scanAt.
        assertEquals(3, seen.get(0).size());
        SettingsStore.getInstance().maxGap = 0;
        ResultsListenerHub.removeListener(spy);

        // a BLE batch: one second of sightings
        BluetoothAdapter.LeScanCallback ble = shadowOf(bluetooth).getSingleLeScanCallback();
        BluetoothDevice beacon = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        // Two sightings 1.1 s apart, so the second falls after one full second of sightings.
        ble.onLeScan(beacon, -74, iBeacon(-59));
        Thread.sleep(1100);
        // Counted before the second sighting so the wait needs a location that the batch produced.
        int before = locations.size();
        ble.onLeScan(beacon, -74, iBeacon(-59));
        StandIn.await(() -> locations.size() > before);

        // walking: steps move the position and the motion type turns to walking
        sample(sensors, 6, 3);
        StandIn.await(() -> heard.contains("motion WALKING"));

        // up the stairs: the pressure falls by one floor, then a scan at node 7 (10, 5) of floor 1
        float pressure = 1000;
        // 150 readings 200 ms apart, 30 s in all. Readings 50 to 99 each drop 0.009, 0.45 in
        // total, from 1000 to 999.55; before and after, the pressure holds steady.
        for (int i = 0; i < 150; i++) {
            nanos += 200_000_000L;
            pressure -= i >= 50 && i < 100 ? 0.009f : 0;
            send(sensors, Sensor.TYPE_PRESSURE, pressure);
        }
        shadowOf(wifi).setScanResults(EngineTest.scanAt(-73.7, -73.7, -60.8));
        context.sendBroadcast(scanned);
        // Waits on the newest fix only, since earlier ones stay on floor 0.
        StandIn.await(() -> new FloorNr(1).equals(locations.get(locations.size() - 1).getFloorNr()));
        assertTrue(GeoRef.toLocal(locations.get(locations.size() - 1), at(10, 5, 1), 0).length() < 3);

        // dead reckoning only: no radio
        manager.applyMode(PositioningMode.DR_ONLY);
        // In DR_ONLY mode no known radio counts as in range.
        assertFalse(manager.isKnownRadioInRange());
        try {
            // Throws with navigation running in DR_ONLY mode; the message is not checked.
            manager.startMockupLocation(new SLLocationState(at(0, 0, 0), 1, SLLocationStatus.CONFIRMED));
            fail();
        } catch (SLIndoorLocationException expected) {
        }

        manager.stopNavigation();
        assertFalse(manager.isStarted());
        // Pending work is drained (sleep, then idle) before heard is cleared, so only the samples
        // and scan below could add events, and none do.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        heard.clear();
        sample(sensors, 1, 0);
        context.sendBroadcast(scanned);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), heard);
    }

    @Test
    public void aMockupRequestedWhileLoadingPlaysOnceLoadedInOrderUntilStopped() throws Exception {
        // Registered before the load ends, so the mockup request below arrives while loading.
        SLIndoorLocationManager manager = new SLIndoorLocationManager(context, "demo", "demo-app");
        manager.registerListener(listener);
        // Two states, with 0.05 as the interval argument.
        manager.startMockupLocation(List.of(new SLLocationState(at(0, 0, 0), 2, SLLocationStatus.CONFIRMED),
                new SLLocationState(at(7, 0, 0), 3, SLLocationStatus.UNCONFIRMED)), 0.05);
        // Not started yet, since the map is still loading.
        assertFalse(manager.isStarted());
        StandIn.await(() -> locations.size() >= 3);
        assertTrue(manager.isStarted());
        // Playback loops: the third location is the first state again.
        assertEquals(List.of(at(0, 0, 0), at(7, 0, 0), at(0, 0, 0)), locations.subList(0, 3));
        // Statuses are reported in playback order: UNCONFIRMED directly after CONFIRMED.
        assertEquals("location UNCONFIRMED", heard.get(heard.indexOf("location CONFIRMED") + 1));
        manager.stopMockupLocation();
        assertFalse(manager.isStarted());
        // One idle drains whatever was queued before the stop; the next 200 ms must add no
        // location.
        shadowOf(Looper.getMainLooper()).idle();
        int played = locations.size();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(played, locations.size());
    }

    /** Puts the sample map into the cache, as a download would, with these settings (and more fields before them). */
    private void cacheWithSettings(String settings) throws Exception {
        // The path is relative to the working directory.
        String map = new String(Files.readAllBytes(Paths.get("stubs/data/maps/demo/demo-2.json")), UTF_8);
        // Written gzip-compressed, under the file name that the table row gives.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(context.getFilesDir(), "demo-2.sln")))) {
            // Every "settings": { opener is replaced. With the argument used below it becomes
            // "settings": {"warnings": "wifi", followed by the fields that were there.
            out.write(map.replace("\"settings\": {", settings + ", ").getBytes(UTF_8));
        }
        try (MapVersionDbHelper db = new MapVersionDbHelper(context)) {
            db.getWritableDatabase().execSQL("INSERT INTO map_version (map_key, version_id, file_name, map_type) VALUES ('demo', 'demo-2', 'demo-2.sln', 'SLNR')");
        }
        // commit writes synchronously, so the load that follows sees the stored value.
        PreferenceStore.getInstance(context).preferences.edit().putString("SLSdkVersion", SLIndoorLocationManager.getSdkVersion()).commit();
    }

    private boolean uploaded() {
        List<JsonObject> sessions = server.deviceSessions();
        // True once the first device session holds at least one location batch.
        return !sessions.isEmpty() && sessions.get(0).getAsJsonArray("locationBatches").size() > 0;
    }

    @Test
    public void withUploadEnabledInTheMapsSettingsLocationsReachTheServer() throws Exception {
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(EngineTest.scanAt(-40, -66.4, -67.6));
        SLIndoorLocationManager manager = load("demo-connected");
        manager.startNavigation();
        // At most 60 rounds of 350 ms, about 21 s; each round sends a scan and idles the main
        // looper.
        for (int i = 0; i < 60 && !uploaded(); i++) {
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(350);
        }
        manager.stopNavigation();
        assertTrue(uploaded());
        // The app id given to the manager reappears in the session's usage block.
        assertEquals("demo-app", server.deviceSessions().get(0).getAsJsonObject("usage").get("appId").getAsString());
    }

    @Test
    public void queriesAnswerFromTheLoadedMapAndTheDeviceAndTheWarningsAskedForAreGiven() throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is off, Bluetooth stays at its default of off, and BLE hardware is declared
        // present.
        wifi.setWifiEnabled(false);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        cacheWithSettings("\"settings\": {\"warnings\": \"wifi\"");
        SLIndoorLocationManager manager = load("demo");
        // Bluetooth is off too, but only Wi-Fi warnings were asked for
        assertEquals(Set.of("outline", "wifi off", "loaded"), Set.copyOf(heard));
        assertFalse(SLIndoorLocationManager.isWifiEnabled(context) || SLIndoorLocationManager.isBleEnabled(context));
        assertTrue(SLIndoorLocationManager.isBleAvailable(context));
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        // Turning both radios on flips both static checks.
        assertTrue(SLIndoorLocationManager.isWifiEnabled(context) && SLIndoorLocationManager.isBleEnabled(context));

        assertEquals("demo-2", manager.getMapVersionId());
        assertEquals("1.0.0", SLIndoorLocationManager.getSdkVersion());
        // The plain sample map converts to null.
        assertEquals(null, manager.convertToMicelloCoordinate(at(0, 0, 0)));
        // the connected sample map's Micello transformation: floor 0 is level 100, its origin moved 0.001 degrees north
        manager = load("demo-connected");
        assertEquals(new MicelloCoordinate3D(48.137 + 0.001, 11.575, 100), manager.convertToMicelloCoordinate(at(0, 0, 0)));
        // Floor 1 converts to null under the connected map's transformation.
        assertEquals(null, manager.convertToMicelloCoordinate(at(0, 0, 1)));
    }
}
