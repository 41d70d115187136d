/*
 * Exercises the positioning engine on the sample map read from stubs/data/maps/demo/demo-2.json.
 * Sensor samples go straight to MeasurementListenerHub, or to a HeadingFilter, stamped from the
 * shared nanos counter, which advances 20 ms per sample. Helpers build the map with or without its
 * radio map, Wi-Fi scan results, and a NavigationManager whose trackers are AsyncNavFilter
 * instances. SettingsStore is a shared instance that tests change, so restoreSettings reloads it
 * after each one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLCoordinate3D;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The positioning engine's rules (J14) on the sample map: steps, dead reckoning, particles and reinitialisation. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Starts at 1 s and only grows. Every feeding helper adds 20 ms before a sample, so timestamps
     * strictly increase within a test.
     */
    private long nanos = 1_000_000_000L;

    @After
    public void restoreSettings() {
        SettingsStore.getInstance().reload();
    }

    static BuildingMap sampleMap(boolean withRadio) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/maps/demo/demo-2.json")), "UTF-8");
        if (!withRadio) {
            // Matching non-greedily across line breaks, this drops everything from the "radioMap"
            // key up to "settings". That removes the radio map when its key comes before
            // "settings" in the file.
            json = json.replaceAll("(?s)\"radioMap\".*?\"settings\"", "\"settings\"");
        }
        return BuildingMap.read(new ByteArrayInputStream(json.getBytes("UTF-8")));
    }

    /** One 50 Hz accelerometer sample straight to the hub. */
    private void accel(double rise) {
        nanos += 20_000_000L;
        // Gravity of 9.81 m/s² on z plus the rise, with x and y zero, as for a phone lying flat.
        MeasurementListenerHub.notifyAccelerometer(new AccelerometerMeasurement(null, nanos, 0, 0, 9.81 + rise));
    }

    private static android.net.wifi.ScanResult wifi(String bssid, double level) {
        android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
        result.BSSID = bssid;
        // The cast truncates toward zero, so -66.4 becomes -66 and -67.6 becomes -67.
        result.level = (int) level;
        // 2412 MHz is Wi-Fi channel 1.
        result.frequency = 2412;
        return result;
    }

    /** The scan the radio map predicts at a node: its three Wi-Fi access points. */
    public static List<android.net.wifi.ScanResult> scanAt(double ap1, double ap2, double ap3) {
        return Arrays.asList(wifi("a0:b1:c2:d3:e4:01", ap1), wifi("a0:b1:c2:d3:e4:02", ap2), wifi("a0:b1:c2:d3:e4:03", ap3));
    }

    private Point3D local(FloorMap floor, SLCoordinate3D position) {
        // Converts a geographic position into the floor's local coordinates, so that assertions
        // can be made in metres.
        return floor.getGeoRef().toLocalCoordinate(position);
    }

    @Test
    public void stepsAreRisesAboveTheThresholdAndTwoASecondMeanWalking() {
        StepDetector detector = new StepDetector();
        List<WalkingState> states = new ArrayList<>();
        // An array, so the anonymous listener can increment the count.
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
            // 25 samples per cycle at 50 Hz is 2 Hz. Twelve cycles over 6 s give 12 steps and one
            // report of WALKING.
            accel(3 * Math.sin(2 * Math.PI * i / 25));
        }
        assertEquals(12, steps[0]);
        assertEquals(Arrays.asList(WalkingState.WALKING), states);
        for (int i = 0; i < 250; i++) {
            // 250 still samples are 5 s without a step, after which STANDING is reported.
            accel(0);
        }
        assertEquals(Arrays.asList(WalkingState.WALKING, WalkingState.STANDING), states);
        detector.stop();
    }

    /** A navigation manager whose trackers are asynchronous particle filters, as the indoor manager's. */
    private static NavigationManager manager() {
        return new NavigationManager() {
            @Override
            public PositionTracker createNavigator(FloorMap floor) {
                // Each floor gets its own AsyncNavFilter, and navigatorClass names that class.
                return new AsyncNavFilter(floor);
            }

            @Override
            public Class<? extends PositionTracker> navigatorClass() {
                return AsyncNavFilter.class;
            }
        };
    }

    @Test
    public void withoutARadioMapTheManagerDeadReckonsStepsAlongTheMagneticHeading() throws Exception {
        NavigationManager manager = manager();
        manager.map = sampleMap(false);
        // Navigation needs a current floor, so it is selected before startNavigation.
        manager.selectFloor(new UniqueId("building"));
        manager.startNavigation();
        for (int i = 0; i < 50; i++) {
            accel(0);
            // A field of (-20, 0, -40), read with the phone flat, gives the heading below.
            MeasurementListenerHub.notifyMagnetometer(new MagnetometerMeasurement(null, nanos, -20, 0, -40));
        }
        // east, plus the WMM2010 declination at the map's location (2.19 degrees)
        assertEquals(Math.toRadians(90 + 2.19), manager.heading, 0.01);
        for (int i = 0; i < 10 * 25; i++) {
            // Ten 2 Hz cycles over 5 s, which the step test's rule counts as ten steps.
            accel(3 * Math.sin(2 * Math.PI * i / 25));
        }
        manager.stopNavigation();
        FloorMap floor = manager.currentFloor;
        Point3D position = local(floor, manager.position);
        // Ten steps move the position about 7 m along local -Y, with little drift in X.
        assertEquals(-7.0, position.getY(), 0.3);
        assertEquals(-0.27, position.getX(), 0.1);
        // Dead reckoning without radio fixes grows the uncertainty past 0.9 m.
        assertTrue(manager.uncertaintyRadius > 0.9);

        // a reset takes the uncertainty as a standard deviation, as the constructor does
        PedestrianTracker tracker = new PedestrianTracker(floor, manager.position, 0);
        tracker.reset(manager.position, 2.0);
        // After reset, getUncertainty returns the value given, not a value derived from it.
        assertEquals(2.0, tracker.getUncertainty(), 1e-9);
    }

    @Test
    public void wifiOnlyTurnsDataSavingOffUntilAnotherModeAndWaitsForAFloor() throws Exception {
        SettingsStore settings = SettingsStore.getInstance();
        settings.dataSaved = true;
        settings.positioningMode = PositioningMode.WIFI_ONLY;
        NavigationManager manager = manager();
        manager.map = sampleMap(true);
        // before a floor is selected there is nothing to apply
        manager.applyMode(PositioningMode.WIFI_ONLY);
        assertTrue(settings.dataSaved);
        // WIFI_ONLY on the floor, again, and on the next floor selected
        manager.selectFloor(new UniqueId("building"));
        manager.applyMode(PositioningMode.WIFI_ONLY);
        manager.selectFloor(new UniqueId("building"));
        // Once WIFI_ONLY has been applied on a selected floor, dataSaved is off.
        assertFalse(settings.dataSaved);
        manager.applyMode(PositioningMode.DR_WIFI);
        // Applying another mode turns dataSaved back on.
        assertTrue(settings.dataSaved);
    }

    /** A heading filter at the sample map's location that keeps the last heading it reports in heard[0]. */
    private static HeadingFilter headingFilter(double[] heard) {
        HeadingFilter filter = new HeadingFilter(false);
        // The location places the filter at the map's site, which the declination in the expected
        // headings depends on.
        filter.onLocation(new SLCoordinate2D(48.137, 11.575));
        filter.listener = new HeadingListener() {
            @Override
            public double getHeading() {
                // getHeading returns the last reported heading, so the filter reads its own output
                // back and no separate tracker heading steers it.
                return heard[0];
            }

            @Override
            public void onHeading(double heading, SLHeadingStatus status) {
                heard[0] = heading;
            }
        };
        return filter;
    }

    /** The heading a flat phone reports, fed as SensorReader feeds the filter: accelerometer, then magnetometer. */
    private double flatHeading(double magneticX, double magneticY) {
        double[] heard = {Double.NaN};
        HeadingFilter filter = headingFilter(heard);
        for (int i = 0; i < 100; i++) {
            nanos += 20_000_000L;
            filter.onAccelerometer(new AccelerometerMeasurement(null, nanos, 0, 0, 9.81));
            // The accelerometer comes first in each tick, then the magnetometer, whose z of -42 is
            // held fixed while x and y set the direction.
            filter.onMagnetometer(new MagnetometerMeasurement(null, nanos, magneticX, magneticY, -42));
        }
        return Math.toDegrees(heard[0]);
    }

    @Test
    public void theHeadingBetweenTheCardinalPointsFollowsTheFieldAcrossGravity() {
        // magnetic north-east and south-east, plus the declination at the map's location (2.19 degrees)
        assertEquals(45 + 2.19, flatHeading(-15, 15), 1);
        assertEquals(135 + 2.19, flatHeading(-15, -15), 1);
    }

    @Test
    public void afterAJoltTheMagnetometerSteersTheHeadingAgainAtOnce() {
        // a flat phone facing east, a sideways jolt, then north while the gyroscope reads no turn;
        // no tracker heading steers it
        AppConfig.getInstance().headingCorrectionEnabled = false;
        double[] heard = {Double.NaN};
        HeadingFilter filter = headingFilter(heard);
        for (int i = 0; i < 180; i++) {
            nanos += 20_000_000L;
            // The jolt is one sample at i 50, 1 s in, on the same tick the field turns from east
            // (-20, 0) to north (0, 20).
            filter.onAccelerometer(new AccelerometerMeasurement(null, nanos, i == 50 ? 3 : 0, 0, 9.81));
            filter.onMagnetometer(new MagnetometerMeasurement(null, nanos, i < 50 ? -20 : 0, i < 50 ? 0 : 20, -40));
            // onGyroscope takes an AccelerometerMeasurement here; the zeros mean no turn.
            filter.onGyroscope(new AccelerometerMeasurement(null, nanos, 0, 0, 0));
        }
        // the jolt holds for a second; 1.6 s later the heading is north plus the declination
        assertEquals(2.19, Math.toDegrees(heard[0]), 1);
    }

    @Test
    public void resamplingAndReinitialisationDrawParticlesByWeight() throws Exception {
        FloorMap floor = sampleMap(true).getSubMap(new UniqueId("building"));
        ParticleSet particles = new ParticleSet(100, floor.getBounds());
        // All weights are zeroed before two are set: 3 for particle 7 and 1 for particle 42.
        Arrays.fill(particles.weights, 0);
        particles.setWeight(7, 3);
        particles.setWeight(42, 1);
        GraphPoint heavy = particles.get(7);
        // prepare resamples by weight: 3/(3+1) of 100 particles gives 75 copies of particle 7's
        // position, and every weight becomes 1/100.
        particles.prepare();
        int copies = 0;
        for (GraphPoint point : particles.points) {
            // Counts the particles at heavy's link and offset.
            copies += point.linkId.equals(heavy.linkId) && point.offset == heavy.offset ? 1 : 0;
        }
        assertEquals(75, copies);
        assertEquals(0.01, particles.weights[99], 1e-12);
        // Moving particle 0 must not move particle 1, which would happen if resampled copies
        // shared one GraphPoint.
        particles.get(0).offset += 1;
        assertTrue(particles.get(0).offset != particles.get(1).offset);

        GraphPoint node7 = new GraphPoint(floor.getSegment(new LinkId(8)).getLinkId(), 0);
        // Weights 0 and 1 put every particle on node7 and none on heavy.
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
            // The same scans are passed on every call, while the particle set keeps its state
            // between calls.
            results.add(estimator.estimate(particles, scans, true, false, 1.0));
        }
        // The health state holds off two updates, the third reinitialises the particles globally,
        // and the fourth is a standard update.
        assertEquals(Arrays.asList(UpdateResult.NO_UPDATE_HEALTHSTATE, UpdateResult.NO_UPDATE_HEALTHSTATE,
                UpdateResult.GLOBAL_REINIT, UpdateResult.STANDARD_UPDATE), results);
        double x = 0, y = 0;
        for (GraphPoint point : particles.points) {
            assertEquals(new FloorNr(0), floor.getPointAt(point).getFloorNr());
            // Summing each coordinate divided by the size gives the mean position.
            x += floor.getPointAt(point).getX() / particles.size();
            y += floor.getPointAt(point).getY() / particles.size();
        }
        // The mean lies within 2 m of (0, 0), where the scans fit.
        assertTrue(Math.hypot(x, y) < 2);
    }
}
