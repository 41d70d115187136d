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

    /** Waits up to 10 s for a condition on the recorder, read under its lock (the filter writes from its own thread). */
    private void await(BooleanSupplier condition) throws InterruptedException {
        boolean holds = false;
        for (int i = 0; i < 1000 && !holds; i++) {
            Thread.sleep(10);
            synchronized (recorder) {
                holds = condition.getAsBoolean();
            }
        }
        assertTrue(holds);
    }

    private void send(int type, float... values) {
        ShadowSensorManager shadow = shadowOf(sensorManager);
        Sensor sensor = sensorManager.getDefaultSensor(type);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(nanos).build());
    }

    /** One 50 Hz accelerometer sample straight to the hub. */
    private void accel(double rise) {
        nanos += 20_000_000L;
        MeasurementListenerHub.notifyAccelerometer(new AccelerometerMeasurement(null, nanos, 0, 0, 9.81 + rise));
    }

    /** One 50 Hz sample: the phone lies flat, its top pointing east, rising by the given acceleration. */
    private void sample(double rise) {
        nanos += 20_000_000L;
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, (float) (9.81 + rise));
        send(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        send(Sensor.TYPE_GYROSCOPE, 0, 0, 0);
    }


    private static android.net.wifi.ScanResult wifi(String bssid, double level) {
        android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
        result.BSSID = bssid;
        result.level = (int) level;
        result.frequency = 2412;
        return result;
    }

    /** The scan the radio map predicts at a node: its three Wi-Fi access points. */
    public static List<android.net.wifi.ScanResult> scanAt(double ap1, double ap2, double ap3) {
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
        for (int i = 0; i < 12 * 25; i++) {
            sample(3 * Math.sin(2 * Math.PI * i / 25));
        }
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

    @Test
    public void stepsAreRisesAboveTheThresholdAndTwoASecondMeanWalking() {
        StepDetector detector = new StepDetector();
        List<WalkingState> states = new ArrayList<>();
        int[] steps = {0};
        detector.listener = new StateListener() {
            @Override
            public void onStep() {
                steps[0]++;
            }

            @Override
            public void onState(WalkingState state, double stepLength) {
                states.add(state);
            }
        };
        detector.start();
        for (int i = 0; i < 100; i++) {
            // a fall of 6 m/s² (maximum before minimum), then stillness: no step
            accel(i < 12 ? 3 - i / 2.0 : -3);
        }
        assertEquals(0, steps[0]);
        for (int i = 0; i < 12 * 25; i++) {
            accel(3 * Math.sin(2 * Math.PI * i / 25));
        }
        assertEquals(12, steps[0]);
        assertEquals(Arrays.asList(WalkingState.WALKING), states);
        for (int i = 0; i < 250; i++) {
            accel(0);
        }
        assertEquals(Arrays.asList(WalkingState.WALKING, WalkingState.STANDING), states);
        detector.stop();
    }

    @Test
    public void withoutARadioMapTheManagerDeadReckonsStepsAlongTheMagneticHeading() throws Exception {
        NavigationManager manager = new NavigationManager() {
            @Override
            public PositionTracker createNavigator(FloorMap floor) {
                return new AsyncNavFilter(floor);
            }

            @Override
            public Class<? extends PositionTracker> navigatorClass() {
                return AsyncNavFilter.class;
            }
        };
        manager.map = sampleMap(false);
        manager.selectFloor(new UniqueId("building"));
        manager.startNavigation();
        for (int i = 0; i < 50; i++) {
            accel(0);
            MeasurementListenerHub.notifyMagnetometer(new MagnetometerMeasurement(null, nanos, -20, 0, -40));
        }
        // east, plus the WMM2010 declination at the map's location (2.19 degrees)
        assertEquals(Math.toRadians(90 + 2.19), manager.heading, 0.01);
        for (int i = 0; i < 10 * 25; i++) {
            accel(3 * Math.sin(2 * Math.PI * i / 25));
        }
        manager.stopNavigation();
        FloorMap floor = manager.currentFloor;
        Point3D position = local(floor, manager.position);
        assertEquals(-7.0, position.getY(), 0.3);
        assertEquals(-0.27, position.getX(), 0.1);
        assertTrue(manager.uncertaintyRadius > 0.9);

        // a reset takes the uncertainty as a standard deviation, as the constructor does
        PedestrianTracker tracker = new PedestrianTracker(floor, manager.position, 0);
        tracker.reset(manager.position, 2.0);
        assertEquals(2.0, tracker.getUncertainty(), 1e-9);
    }

    @Test
    public void resamplingAndReinitialisationDrawParticlesByWeight() throws Exception {
        FloorMap floor = sampleMap(true).getSubMap(new UniqueId("building"));
        ParticleSet particles = new ParticleSet(100, floor.getBounds());
        Arrays.fill(particles.weights, 0);
        particles.setWeight(7, 3);
        particles.setWeight(42, 1);
        GraphPoint heavy = particles.get(7);
        particles.prepare();
        int copies = 0;
        for (GraphPoint point : particles.points) {
            copies += point.linkId.equals(heavy.linkId) && point.offset == heavy.offset ? 1 : 0;
        }
        assertEquals(75, copies);
        assertEquals(0.01, particles.weights[99], 1e-12);
        particles.get(0).offset += 1;
        assertTrue(particles.get(0).offset != particles.get(1).offset);

        GraphPoint node7 = new GraphPoint(floor.getSegment(new LinkId(8)).getLinkId(), 0);
        particles.reinitialize(Arrays.asList(heavy, node7), new double[] {0, 1});
        for (GraphPoint point : particles.points) {
            assertEquals(node7.linkId, point.linkId);
        }
    }

    @Test
    public void aPoorRadioFitReinitialisesTheParticlesWhereTheScansFitOnceTheHealthStateRunsOut() throws Exception {
        FloorMap floor = sampleMap(true).getSubMap(new UniqueId("building"));
        ParticleSet particles = new ParticleSet(200, floor.getBounds());
        // all particles at node 6 (20, 5) of floor 1; the scans were made at node 1 (0, 0) of floor 0
        particles.reinitialize(Arrays.asList(new GraphPoint(new LinkId(7), 0)), new double[] {1});
        List<LocationPoint> scans = new ArrayList<>();
        for (android.net.wifi.ScanResult result : scanAt(-40, -66.4, -67.6)) {
            scans.add(LocationPoint.fromScanResult(new LogRecordTime(), result));
        }
        PositionEstimator estimator = new PositionEstimator(floor);
        List<UpdateResult> results = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            results.add(estimator.estimate(particles, scans, true, false, 1.0));
        }
        assertEquals(Arrays.asList(UpdateResult.NO_UPDATE_HEALTHSTATE, UpdateResult.NO_UPDATE_HEALTHSTATE,
                UpdateResult.GLOBAL_REINIT, UpdateResult.STANDARD_UPDATE), results);
        double x = 0, y = 0;
        for (GraphPoint point : particles.points) {
            assertEquals(new FloorNr(0), floor.getPointAt(point).getFloorNr());
            x += floor.getPointAt(point).getX() / particles.size();
            y += floor.getPointAt(point).getY() / particles.size();
        }
        assertTrue(Math.hypot(x, y) < 2);
    }
}
