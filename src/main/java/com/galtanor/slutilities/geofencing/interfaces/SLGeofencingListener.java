/*
 * Callback pair, one method per transition, each given the geometry that changed.
 */
package com.galtanor.slutilities.geofencing.interfaces;

/**
 * Receives the geometries of an {@link SLGeofencing} that are entered or left; called on the thread
 * that created the geofencing.
 */
public interface SLGeofencingListener {

    void didEnterGeometry(SLGeometry geometry);

    void didLeaveGeometry(SLGeometry geometry);
}
