/*
 * Server model with public fields set from JSON, one centre coordinate and one radius, which the
 * getters return unchanged.
 */
package com.galtanor.slutilities.geomessenger;

import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * A circular geomessage area; the radius is in metres.
 */
public class GeoCircle extends Geometry {

    public SLCoordinate3D center;
    public double radius;

    public SLCoordinate3D getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
