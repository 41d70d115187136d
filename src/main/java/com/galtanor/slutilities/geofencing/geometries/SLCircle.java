/*
 * Circular tracked geometry whose enter and leave tests both measure the planar distance from the
 * centre with GeoRef.toLocal. The two thresholds differ by the hysteresis, so a location between
 * radius and radius plus hysteresis makes both tests return false.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.type.SLCoordinate3D;

import unnamed.GeoRef;
import unnamed.TrackedGeometry;

/**
 * A circle on one floor. A location on that floor enters it within the radius and leaves it beyond
 * the radius plus the hysteresis (metres); a location on another floor is outside.
 */
public class SLCircle extends TrackedGeometry {

    private final SLGeometryId geometryId;
    private final SLCoordinate3D center;
    private final double radius;
    /**
     * Zero until setHysteresis is called, so by default leaving starts just beyond the radius.
     */
    private double hysteresis;

    /**
     * @param radius the radius in metres
     */
    public SLCircle(SLGeometryId geometryId, SLCoordinate3D center, double radius) {
        this.geometryId = geometryId;
        this.center = center;
        this.radius = radius;
    }

    /** Metres from the centre, or infinity on another floor. */
    private double distanceTo(SLCoordinate3D location) {
        if (!center.getFloorNr().equals(location.getFloorNr())) {
            // Infinity fails the entering test and passes the leaving test for any finite radius
            // and hysteresis.
            return Double.POSITIVE_INFINITY;
        }
        return GeoRef.toLocal(location, center, 0).length();
    }

    @Override
    public boolean isEntering(SLCoordinate3D location) {
        return distanceTo(location) <= radius;
    }

    @Override
    public boolean isLeaving(SLCoordinate3D location) {
        // With radius 10 and hysteresis 2, a location at 11 m is neither entering nor leaving, and
        // one at 12.5 m is leaving.
        return distanceTo(location) > radius + hysteresis;
    }

    @Override
    public SLGeometryId getGeometryId() {
        return geometryId;
    }

    @Override
    public void setHysteresis(double hysteresis) {
        this.hysteresis = hysteresis;
    }
}
