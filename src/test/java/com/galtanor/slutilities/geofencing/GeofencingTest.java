package com.galtanor.slutilities.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtanor.slutilities.geofencing.geometries.SLCircle;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.EnterNotifier;
import unnamed.GeoRef;
import unnamed.GeofencingImpl;
import unnamed.GeometryContainer;
import unnamed.LeaveNotifier;
import unnamed.Point2D;
import unnamed.TrackedGeometry;

@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {
    private final GeometryContainer container = new GeometryContainer();
    private final List<String> events = new ArrayList<>();

    /** The point x, y metres (local plane) from a fixed origin, on the floor. */
    private static SLCoordinate3D at(double x, double y, int floor) {
        GeoCoordinate2D point = GeoRef.toGeo(new Point2D(x, y), new GeoCoordinate2D(48.137, 11.575), 0);
        return new SLCoordinate3D(point.getLatitude(), point.getLongitude(), new FloorNr(floor));
    }

    /**
     * Feeds a location as SLIndoorLocationManager.onLocation does for the geometries that are not
     * geomessages (the manager does not compile yet).
     */
    private void feed(double x, double y) {
        SLCoordinate3D location = at(x, y, 0);
        GeofencingImpl geofencing = container.geofencing;
        for (TrackedGeometry geometry : container.geometries) {
            if (geometry.isEntering(location) && !geometry.isEntered()) {
                for (SLGeofencingListener listener : geofencing.listeners) {
                    geofencing.handler.post(new EnterNotifier(geofencing, listener, geometry));
                }
                geometry.setEntered();
            } else if (geometry.isLeaving(location) && !geometry.isOutside()) {
                for (SLGeofencingListener listener : geofencing.listeners) {
                    geofencing.handler.post(new LeaveNotifier(geofencing, listener, geometry));
                }
                geometry.setOutside();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void circleAndRectanglePostEnterAndLeaveInOrder() {
        container.geofencing.addListener(new SLGeofencingListener() {
            public void didEnterGeometry(SLGeometry geometry) {
                events.add("enter " + geometry.getGeometryId());
            }

            public void didLeaveGeometry(SLGeometry geometry) {
                events.add("leave " + geometry.getGeometryId());
            }
        });
        container.geofencing.addGeometry(new SLCircle(new SLGeometryId("circle"), at(0, 0, 0), 5));
        container.geofencing.addGeometry(new SLRectangle(new SLGeometryId("room"), at(10, 0, 0), at(20, 0, 0), at(10, 6, 0)));
        for (double[] position : new double[][] {{1, 1}, {2, 2}, {15, 3}, {15, 5}, {30, 3}, {0, 0}}) {
            feed(position[0], position[1]);
        }
        assertEquals(List.of("enter circle", "leave circle", "enter room", "leave room", "enter circle"), events);
        container.geofencing.clearGeometryList();
        assertTrue(container.geometries.isEmpty());
    }

    @Test
    public void leavingTakesTheHysteresisMarginAndAnotherFloorIsOutside() {
        SLCircle circle = new SLCircle(new SLGeometryId("c"), at(0, 0, 0), 5);
        circle.setHysteresis(2);
        assertTrue(circle.isEntering(at(3, 3.9, 0)));
        assertFalse(circle.isLeaving(at(6.5, 0, 0)));
        assertTrue(circle.isLeaving(at(0, -7.5, 0)));
        assertFalse(circle.isEntering(at(0, 0, 1)));
        assertTrue(circle.isLeaving(at(0, 0, 1)));
        // Edges 10 m and 5 m long, turned against the axes.
        SLRectangle rectangle = new SLRectangle(new SLGeometryId("r"), at(0, 0, 0), at(6, 8, 0), at(-4, 3, 0));
        rectangle.setHysteresis(1);
        assertTrue(rectangle.isEntering(at(1, 7, 0)));
        assertFalse(rectangle.isEntering(at(6, 0, 0)));
        assertFalse(rectangle.isLeaving(at(6.4, 8.5, 0)));
        assertTrue(rectangle.isLeaving(at(7, 9.5, 0)));
        assertTrue(rectangle.isLeaving(at(1, 7, 1)));
    }
}
