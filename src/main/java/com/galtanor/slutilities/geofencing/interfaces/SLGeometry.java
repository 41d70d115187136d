/*
 * Contract every tracked area meets: an identity through getGeometryId and a settable leave
 * margin, while the enter and leave tests belong to the implementing classes.
 */
package com.galtanor.slutilities.geofencing.interfaces;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;

/**
 * An area tracked by the geofencing, known to listeners by its id.
 */
public interface SLGeometry {

    SLGeometryId getGeometryId();

    /**
     * Sets the margin in metres that a location must lie outside the border before the geometry
     * counts as left, so that a location jittering across the border does not enter and leave
     * again and again.
     */
    void setHysteresis(double hysteresis);
}
