package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The positioning engine (J14) on the sample map, fed through Robolectric's sensor, Wi-Fi and Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private final Recorder recorder = new Recorder();
    private long nanos = 1_000_000_000L;

    /** What a NavListener receives. */
    static class Recorder implements NavListener {
        final List<SLCoordinate3D> locations = new ArrayList<>();
        final List<SLLocationStatus> statuses = new ArrayList<>();
        final List<PositioningMode2> modes = new ArrayList<>();
        final List<SLMotionType> motions = new ArrayList<>();
        final List<Double> headings = new ArrayList<>();

        @Override
        public synchronized void onLocation(SLCoordinate3D location, double deviation, SLLocationStatus status, PositioningMode2 mode) {
            locations.add(location);
            statuses.add(status);
            modes.add(mode);
        }

        @Override
        public synchronized void onHeading(double heading, SLHeadingStatus status) {
            headings.add(heading);
        }

        @Override
        public synchronized void onMotion(SLMotionType motionType) {
            motions.add(motionType);
        }

        synchronized SLCoordinate3D last() {
            return locations.get(locations.size() - 1);
        }
    }

    @After
    public void restoreSettings() {
        Settings2.getInstance().reload();
    }

    static BuildingMap sampleMap(boolean withRadio) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/maps/demo/demo-2.json")), "UTF-8");
        if (!withRadio) {
            json = json.replaceAll("(?s)\"radioMap\".*?\"settings\"", "\"settings\"");
        }
        return BuildingMap.read(new ByteArrayInputStream(json.getBytes("UTF-8")));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void send(int type, float... values) {
        ShadowSensorManager shadow = shadowOf(sensorManager);
        Sensor sensor = sensorManager.getDefaultSensor(type);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(nanos).build());
    }

    /** One 50 Hz sample: the phone lies flat, its top pointing east, rising by the given acceleration. */
    private void sample(double rise) {
        nanos += 20_000_000L;
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, (float) (9.81 + rise));
        send(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        send(Sensor.TYPE_GYROSCOPE, 0, 0, 0);
    }

    /** A walk of the given steps at 2 steps a second: the acceleration swings by 3 m/s² each step. */
    void walk(int steps) {
        for (int i = 0; i < steps * 25; i++) {
            sample(3 * Math.sin(2 * Math.PI * i / 25));
        }
    }

    private static android.net.wifi.ScanResult wifi(String bssid, double level) {
        android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
        result.BSSID = bssid;
        result.level = (int) level;
        result.frequency = 2412;
        return result;
    }

    /** The scan the radio map predicts at a node: its three Wi-Fi access points. */
    static List<android.net.wifi.ScanResult> scanAt(double ap1, double ap2, double ap3) {
        return Arrays.asList(wifi("a0:b1:c2:d3:e4:01", ap1), wifi("a0:b1:c2:d3:e4:02", ap2), wifi("a0:b1:c2:d3:e4:03", ap3));
    }

    private static byte[] iBeacon(int level) {
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        byte[] uuid = MathUtils.fromHex("f7826da64fa24e988024bc5b71e0893e");
        System.arraycopy(uuid, 0, record, 9, 16);
        record[26] = 100;
        record[28] = 1;
        record[29] = (byte) level;
        return record;
    }

    private Point3D local(FloorMap floor, SLCoordinate3D position) {
        return floor.getGeoRef().toLocalCoordinate(position);
    }

    @Test
    public void sensorsAndScansThroughTheControllerGiveAPositionHeadingMotionAndFloorChange() throws Exception {
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE}) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        FloorMap floor = sampleMap(true).getSubMap(new UniqueId("building"));
        AsyncNavFilter filter = new AsyncNavFilter(floor);
        filter.setListener(recorder);
        filter.start();

        // the producers, started as the manager's startNavigation starts them
        NavigationController controller = new NavigationController(context);
        WifiScanController wifiScanner = controller.wifiScanner;
        controller.sensors.start();
        controller.scannerHolder.scanner.start();
        wifiScanner.active = wifiScanner.scanning = true;
        context.registerReceiver(wifiScanner.scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        List<List<LocationPoint>> seen = new ArrayList<>();
        ResultsListener spy = seen::add;
        ResultsListenerHub.addListener(spy);

        // standing: the gyroscope gives headings
        for (int i = 0; i < 50; i++) {
            sample(0);
        }
        await(() -> !recorder.headings.isEmpty());

        // at node 1 (0, 0) of floor 0: a Wi-Fi scan
        shadowOf(wifiManager).setScanResults(scanAt(-40, -66.4, -67.6));
        wifiScanner.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> recorder.statuses.contains(SLLocationStatus.CONFIRMED));
        assertEquals(PositioningMode2.WIFI, recorder.modes.get(0));
        assertTrue(local(floor, recorder.last()).distanceTo(new Point2D(0, 0)) < 3);
        assertEquals(new FloorNr(0), recorder.last().getFloorNr());
        assertEquals(SLMotionType.STANDING, recorder.motions.get(0));

        // the same scan again: the filter drops readings repeated too soon, from its own copy only
        Settings2.getInstance().maxGap = 60;
        wifiScanner.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(3, seen.get(1).size());
        Settings2.getInstance().maxGap = 0;

        // a BLE batch: one second of sightings
        BluetoothAdapter.LeScanCallback bleCallback = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        BluetoothDevice beacon = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        bleCallback.onLeScan(beacon, -74, iBeacon(-59));
        Thread.sleep(1100);
        int before = recorder.locations.size();
        bleCallback.onLeScan(beacon, -74, iBeacon(-59));
        await(() -> recorder.locations.size() > before);

        // walking: steps move the particles and the motion type turns to walking
        walk(12);
        await(() -> recorder.modes.contains(PositioningMode2.STEP) && recorder.motions.contains(SLMotionType.WALKING));

        // up the stairs: the pressure falls by one floor, then a scan at node 7 (10, 5) of floor 1
        double pressure = 1000;
        for (int i = 0; i < 150; i++) {
            nanos += 200_000_000L;
            pressure -= i >= 50 && i < 100 ? 0.009 : 0;
            send(Sensor.TYPE_PRESSURE, (float) pressure);
        }
        shadowOf(wifiManager).setScanResults(scanAt(-73.7, -73.7, -60.8));
        wifiScanner.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> new FloorNr(1).equals(recorder.last().getFloorNr()));
        assertTrue(local(floor, recorder.last()).distanceTo(new Point2D(10, 5)) < 3);

        ResultsListenerHub.removeListener(spy);
        filter.stop();
        controller.sensors.stop();
        controller.scannerHolder.scanner.stop();
        wifiScanner.stop();
    }
}
