/*
 * Server model with three public corner coordinates set from JSON; edge1 and edge2 are absolute
 * corners, not offsets from base, and the getters return them unchanged.
 */
package com.galtanor.slutilities.geomessenger;

import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * A rectangular geomessage area: a corner (base) and the corners at the far ends of its two edges.
 */
public class GeoRectangle extends Geometry {

    public SLCoordinate3D base;
    public SLCoordinate3D edge1;
    public SLCoordinate3D edge2;

    public SLCoordinate3D getBase() {
        return base;
    }

    public SLCoordinate3D getEdge1() {
        return edge1;
    }

    public SLCoordinate3D getEdge2() {
        return edge2;
    }
}
