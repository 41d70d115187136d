/*
 * Rectangular tracked geometry that stores its two edges once, in the constructor, as vectors in
 * local metres from the base corner. Each tested location is converted the same way and projected
 * onto both edges. It is inside when both projections fall within their edge's length, widened by
 * the hysteresis for the leave test. A location between the two bounds makes both tests return
 * false.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.type.SLCoordinate3D;

import unnamed.GeoRef;
import unnamed.Point2D;
import unnamed.TrackedGeometry;

/**
 * A rectangle on one floor, given by a corner (base) and the two corners next to it (the far ends
 * of its two edges from base). A location on that floor enters it inside the edges and leaves it
 * more than the hysteresis (metres) outside one of them; a location on another floor is outside.
 */
public class SLRectangle extends TrackedGeometry {

    private final SLGeometryId geometryId;
    private final SLCoordinate3D base;
    private final Point2D edge1;
    private final Point2D edge2;
    /**
     * Zero until setHysteresis is called, so by default leaving begins just outside the edges.
     */
    private double hysteresis;

    public SLRectangle(SLGeometryId geometryId, SLCoordinate3D base, SLCoordinate3D edge1, SLCoordinate3D edge2) {
        this.geometryId = geometryId;
        this.base = base;
        // Fixed here; only the location is converted on each test.
        this.edge1 = GeoRef.toLocal(edge1, base, 0);
        this.edge2 = GeoRef.toLocal(edge2, base, 0);
    }

    /** Whether the location is on the floor and at most margin metres outside both pairs of sides. */
    private boolean isWithin(SLCoordinate3D location, double margin) {
        // Another floor is never within, so it never enters and always leaves.
        if (!base.getFloorNr().equals(location.getFloorNr())) {
            return false;
        }
        Point2D point = GeoRef.toLocal(location, base, 0);
        return isWithin(point, edge1, margin) && isWithin(point, edge2, margin);
    }

    /** Whether the point lies along the edge, between margin metres before its start and after its end. */
    private static boolean isWithin(Point2D point, Point2D edge, double margin) {
        double length = edge.length();
        // The dot product divided by the edge length gives the distance along the edge: for edge
        // (10, 0) and point (12, 3), along is 120/10 = 12. That fails with margin 0 (12 > 10) and
        // passes with margin 2 (12 ≤ 12).
        double along = (point.getX() * edge.getX() + point.getY() * edge.getY()) / length;
        return along >= -margin && along <= length + margin;
    }

    @Override
    public boolean isEntering(SLCoordinate3D location) {
        return isWithin(location, 0);
    }

    @Override
    public boolean isLeaving(SLCoordinate3D location) {
        // The leave test uses the widened bounds, so it is not simply the negation of isEntering.
        return !isWithin(location, hysteresis);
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
