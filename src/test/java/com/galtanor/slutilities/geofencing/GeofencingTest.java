/*
 * Drives geofencing through SLIndoorLocationManager and checks the geometries' own rules. feed
 * passes each location to onLocation and then idles the main looper, so any callbacks posted there
 * have run before the events list is checked. The first test checks which locations fire enter and
 * leave events, and that clearing the geometry list silences them. The second calls isEntering and
 * isLeaving on SLCircle and SLRectangle directly, with no manager, to check the hysteresis margin
 * and the floor rule.
 */
package com.galtanor.slutilities.geofencing;

import static com.galtanor.slutilities.SLIndoorLocationManagerTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.geometries.SLCircle;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLLocationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.PositionSource;

@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {
    private final SLIndoorLocationManager manager = new SLIndoorLocationManager(RuntimeEnvironment.getApplication(), "demo", "demo-app");
    /**
     * Events in arrival order, as "enter id" or "leave id"; the assertions compare the whole
     * sequence, so both order and duplicates count.
     */
    private final List<String> events = new ArrayList<>();

    /** A location at x, y metres on floor 0, as the tracker hands it to the manager. */
    private void feed(double x, double y, SLLocationStatus status) {
        manager.onLocation(at(x, y, 0), 2, status, PositionSource.WIFI);
        // Without this idle, callbacks posted to the main looper could still be pending when the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void circleAndRectangleEnteredAndLeftByConfirmedLocationsReachTheListener() {
        SLGeofencing geofencing = manager.getGeofencingManager();
        geofencing.addListener(new SLGeofencingListener() {
            public void didEnterGeometry(SLGeometry geometry) {
                events.add("enter " + geometry.getGeometryId());
            }

            public void didLeaveGeometry(SLGeometry geometry) {
                events.add("leave " + geometry.getGeometryId());
            }
        });
        geofencing.addGeometry(new SLCircle(new SLGeometryId("circle"), at(0, 0, 0), 5));
        // The room spans x 10 to 20 and y 0 to 6 on floor 0, leaving a 5 m gap after the circle's
        // edge at x 5.
        geofencing.addGeometry(new SLRectangle(new SLGeometryId("room"), at(10, 0, 0), at(20, 0, 0), at(10, 6, 0)));
        // none until a first confirmed location
        feed(1, 1, SLLocationStatus.UNCONFIRMED);
        // Trace: (2, 2) enters the circle; (15, 3) leaves it and enters the room; (15, 5) stays in
        // the room and fires nothing; (30, 3) leaves the room; (0, 0) enters the circle again.
        for (double[] position : new double[][] {{2, 2}, {15, 3}, {15, 5}, {30, 3}, {0, 0}}) {
            feed(position[0], position[1], SLLocationStatus.CONFIRMED);
        }
        // This unconfirmed location still fires the sixth event, leave circle, so only unconfirmed
        // locations before the first confirmed one are ignored.
        feed(30, 3, SLLocationStatus.UNCONFIRMED);
        assertEquals(List.of("enter circle", "leave circle", "enter room", "leave room", "enter circle", "leave circle"), events);
        geofencing.clearGeometryList();
        // With the list cleared, even a location at the circle's centre adds no event.
        feed(0, 0, SLLocationStatus.CONFIRMED);
        assertEquals(6, events.size());
    }

    @Test
    public void leavingTakesTheHysteresisMarginAndAnotherFloorIsOutside() {
        SLCircle circle = new SLCircle(new SLGeometryId("c"), at(0, 0, 0), 5);
        circle.setHysteresis(2);
        // The distance is sqrt(3² + 3.9²) ≈ 4.92 m, just inside the 5 m radius.
        assertTrue(circle.isEntering(at(3, 3.9, 0)));
        // At 6.5 m the point is 1.5 m outside the radius but within the 2 m margin, so the circle
        // is not yet left; at 7.5 m, on the next line, it is.
        assertFalse(circle.isLeaving(at(6.5, 0, 0)));
        assertTrue(circle.isLeaving(at(0, -7.5, 0)));
        // The same x and y on floor 1 counts as outside, whatever the distance.
        assertFalse(circle.isEntering(at(0, 0, 1)));
        assertTrue(circle.isLeaving(at(0, 0, 1)));
        // Edges 10 m and 5 m long, turned against the axes.
        SLRectangle rectangle = new SLRectangle(new SLGeometryId("r"), at(0, 0, 0), at(6, 8, 0), at(-4, 3, 0));
        rectangle.setHysteresis(1);
        // Along the 10 m edge, direction (0.6, 0.8), the point lies at 6.2 m; along the 5 m edge,
        // direction (-0.8, 0.6), it lies at 3.4 m. Both fall within range, so it is inside.
        assertTrue(rectangle.isEntering(at(1, 7, 0)));
        // This point projects to -4.8 m on the short edge, so it is outside.
        assertFalse(rectangle.isEntering(at(6, 0, 0)));
        // At 10.64 m along the long edge and -0.02 m across, the point is within 1 m of both
        // edges, so it is not yet leaving.
        assertFalse(rectangle.isLeaving(at(6.4, 8.5, 0)));
        // At 11.8 m along the long edge the point is 1.8 m past it, beyond the 1 m margin.
        assertTrue(rectangle.isLeaving(at(7, 9.5, 0)));
        assertTrue(rectangle.isLeaving(at(1, 7, 1)));
    }
}
