/*
 * Runs SLIndoorLocationService under Robolectric the way an app drives it through
 * SLServiceManager. Start and mockup commands go out as started-service intents that run replays
 * into the service, bindingReaches wires binding to the service's binder, and every broadcast
 * lands in Receiver.heard. setUp starts the server from StandIn, installs three motion sensors and
 * a fixed Wi-Fi scan, and registers the receiver; tearDown undoes this. StandIn.await polls until
 * an expected broadcast is in heard, because the broadcasts arrive after the call that triggers
 * them has returned. The tests cover bound and unbound use with geometry events, a geomessage
 * triggered by a scan, and the manager's refusals after a load error.
 */
package com.galtanor.slutilities.service;

import static com.galtanor.slutilities.SLIndoorLocationManagerTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorvofen.location.StandIn;
import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.geometries.SLCircle;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import unnamed.BuildingOutlineListener;
import unnamed.EngineTest;
import unnamed.LocationExtras;
import unnamed.NavigationController;
import unnamed.PositionSource;

/** The location service as an app uses it through SLServiceManager (J21, J18), run as Android would run it. */
@RunWith(RobolectricTestRunner.class)
public class SLIndoorLocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final SLServiceManager services = SLServiceManager.getInstance(app);
    /**
     * Null until a test calls run(null); tearDown destroys the service only when one was created.
     */
    private ServiceController<SLIndoorLocationService> service;
    private StandInServer server;

    /** An app's receiver, and the manager's listener in SLIndoorLocationManagerTest: it records what it is told. */
    public static class Receiver extends SLBroadcastReceiver implements BuildingOutlineListener {
        /**
         * Copy-on-write lists let StandIn.await's conditions iterate heard while broadcasts are
         * still appending to it.
         */
        public final List<String> heard = new CopyOnWriteArrayList<>();
        public final List<SLCoordinate3D> locations = new CopyOnWriteArrayList<>();
        public final List<Double> headings = new CopyOnWriteArrayList<>();

        public void didFinishLoadingBuildingOutline() {
            heard.add("outline");
        }

        public void didUpdateLocation(SLCoordinate3D location, double radius, SLLocationStatus status) {
            locations.add(location);
            heard.add("location " + status);
        }

        public void didUpdateHeading(double heading, SLHeadingStatus status) {
            headings.add(heading);
            heard.add("heading");
        }

        public void didUpdateMotionType(SLMotionType motionType) {
            heard.add("motion " + motionType);
        }

        public void didFinishLoadingManager() {
            heard.add("loaded");
        }

        public void errorWhileLoadingManager(String error) {
            heard.add("error: " + error);
        }

        public void errorWifiNotEnabled() {
            heard.add("wifi off");
        }

        public void errorBleNotEnabled() {
            heard.add("ble off");
        }

        public void didEnterGeometry(SLGeometry geometry) {
            heard.add("enter " + geometry.getGeometryId());
        }

        public void didLeaveGeometry(SLGeometry geometry) {
            heard.add("leave " + geometry.getGeometryId());
        }

        /**
         * A geomessage is recorded as "title: message", the form the geomessage test waits for.
         */
        @Override
        public void didEnterGeomessage(String title, String message) {
            heard.add(title + ": " + message);
        }
    }

    private final Receiver receiver = new Receiver();
    /**
     * An alias, so the consumer and the tests append to and read the receiver's list directly.
     */
    private final List<String> heard = receiver.heard;

    /**
     * The bound client: it records "bound" once the connection is delivered, which the first test
     * checks only after idling the main looper.
     */
    private final SLConsumer consumer = new SLConsumer() {
        public void didBindToService() {
            heard.add("bound");
        }

        public Context getContext() {
            return app;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        // Adds accelerometer, magnetometer and gyroscope sensors to the shadow SensorManager
        // before any service starts.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // Every Wi-Fi scan the service reads returns these three access points, at the levels
        // EngineTest.scanAt gives for its sample map node.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(EngineTest.scanAt(-40, -66.4, -67.6));
        services.registerReceiver(receiver);
    }

    @After
    public void tearDown() {
        // Unregisters first, so nothing broadcast while the service shuts down is recorded.
        services.unregisterReceiver(receiver);
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /** Android runs the last start command SLServiceManager sent (Robolectric records binds too): the first one creates the service. */
    public static ServiceController<SLIndoorLocationService> run(ServiceController<SLIndoorLocationService> service) {
        List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Taking the last entry skips older intents still in the list; clearing the list next
        // means a later call sees only the command sent after this one.
        Intent intent = intents.get(intents.size() - 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Only the first call builds the service from the intent. A later call, as for the mockup
        // command, reuses the running instance, so that command reaches the same service.
        if (service == null) {
            service = Robolectric.buildService(SLIndoorLocationService.class, intent).create();
        }
        // startCommand with flags 0 and start id 1 delivers the intent to the service's
        // onStartCommand.
        return service.withIntent(intent).startCommand(0, 1);
    }

    /** Android binds the first client of the service: the service's binder goes to every bindService. */
    static void bindingReaches(ServiceController<SLIndoorLocationService> service) {
        Application app = RuntimeEnvironment.getApplication();
        // Calls service.get(), so it must run after run() has created the service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SLIndoorLocationService.class),
                service.get().onBind(new Intent(app, SLIndoorLocationService.class)));
    }

    @Test
    public void theStartedServiceBroadcastsNavigationAndGeometriesToBoundAppsAndRunsInBackgroundWhenUnbound() throws Exception {
        services.start("demo", "demo-app");
        service = run(null);
        // Map loading finishes later, so the test waits for "loaded" before binding.
        StandIn.await(() -> heard.contains("loaded"));
        bindingReaches(service);
        services.bindService(consumer);
        // The connection callback is posted to the main looper, so "bound" appears only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("bound"));
        SLIndoorLocationManager manager = services.getLocationManager();
        NavigationController controller = manager.navigationController;
        // While an app is bound, the navigation controller uploads in its FOREGROUND state; the
        // unbind section below waits for BACKGROUND.
        assertEquals(LocationExtras.FOREGROUND, controller.uploadState);


        // the tracker hands the manager a location 30 m on, then one back at the entrance
        SLCircle far = new SLCircle(new SLGeometryId("far"), at(30, 3, 0), 3);
        services.addGeometry(far);
        // The first confirmed location, at the centre of "far", enters it; the second, 30 m away,
        // leaves it. await waits for both events and the location broadcast.
        manager.onLocation(at(30, 3, 0), 2, SLLocationStatus.CONFIRMED, PositionSource.WIFI);
        manager.onLocation(at(0, 0, 0), 2, SLLocationStatus.CONFIRMED, PositionSource.WIFI);
        StandIn.await(() -> heard.containsAll(List.of("location CONFIRMED", "enter far", "leave far")));
        // After removeGeometry, the same pair of locations must add no further enter.
        services.removeGeometry(far);
        manager.onLocation(at(30, 3, 0), 2, SLLocationStatus.CONFIRMED, PositionSource.WIFI);
        manager.onLocation(at(0, 0, 0), 2, SLLocationStatus.CONFIRMED, PositionSource.WIFI);
        services.addGeometry(new SLCircle(new SLGeometryId("near"), at(30, 3, 0), 3));
        // "near" is cleared before any location reaches it, so the location at its centre fires
        // nothing.
        services.clearGeometryList();
        manager.onLocation(at(30, 3, 0), 2, SLLocationStatus.CONFIRMED, PositionSource.WIFI);
        // Idling delivers any late broadcast before counting, so the count covers everything sent;
        // only the single "enter far" may remain.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.stream().filter(s -> s.startsWith("enter")).count());

        // unbound, the navigation goes to its background duty cycle; Android calls no onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        services.unbindService(consumer);
        // service.unbind() runs the service side of the unbind through the Robolectric controller,
        // after which uploadState moves to BACKGROUND.
        service.unbind();
        assertFalse(services.isLocationManagerAvailable());
        StandIn.await(() -> controller.uploadState == LocationExtras.BACKGROUND);

        // a mockup start command: the service replaces its manager and stops the old one
        heard.clear();
        services.startMockupLocation("demo", "demo-app", new SLLocationState(at(7, 0, 0), 4, SLLocationStatus.UNCONFIRMED));
        // run(service) passes the command to the existing service rather than creating a new one,
        // so the manager is replaced inside the running instance.
        run(service);
        // The manager captured while bound is the old one, and it has been stopped.
        assertFalse(manager.isStarted());
        StandIn.await(() -> heard.contains("location UNCONFIRMED"));
        assertNotSame(manager, service.get().getLocationManager());

        services.stop();
        // Robolectric records the stop request; it must name SLIndoorLocationService.
        assertEquals(new ComponentName(app, SLIndoorLocationService.class), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void theServiceLoadsTheMapsGeomessagesAndBroadcastsTheOneEntered() throws Exception {
        services.start("demo", "demo-app");
        service = run(null);
        StandIn.await(() -> heard.contains("loaded"));
        // The broadcast makes the manager read the scan set in setUp, and the geomessage it then
        // enters arrives as "title: message".
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        StandIn.await(() -> heard.contains("Welcome: The information desk is ahead"));
    }

    @Test
    public void aLoadErrorIsBroadcastAndTheManagerRefusesBindingTwiceUnbindingWhileBindingAndStoppingWhileBound() throws Exception {
        // A map name the server has nothing for, so loading fails and the error text is broadcast
        // to the receiver.
        services.start("no-such-map", "demo-app");
        service = run(null);
        StandIn.await(() -> heard.contains("error: Missing MapKeyPointerInfo!"));
        bindingReaches(service);
        // The first bind is accepted, but its connection stays pending because the main looper has
        // not been idled.
        services.bindService(consumer);
        // Each step must throw SLIndoorLocationException. fail(step) throws an AssertionError
        // naming the step, which the catch does not take.
        for (String step : new String[] {"bind", "unbind", "stop"}) {
            try {
                if (step.equals("bind")) {
                    // A second bind while the first is still pending.
                    services.bindService(consumer);
                } else if (step.equals("unbind")) {
                    // An unbind while the bind has not yet completed.
                    services.unbindService(consumer);
                } else {
                    // Idling completes the bind, so stop is called while bound.
                    shadowOf(Looper.getMainLooper()).idle();
                    services.stop();
                }
                fail(step);
            } catch (SLIndoorLocationException expected) {
            }
        }
        // Now bound, this unbind must succeed: it sits outside any try, so an exception here fails
        // the test.
        services.unbindService(consumer);
    }
}
