/*
 * Contract for a geofence tracker: geometries and listeners are added and removed one at a time or
 * in lists, and clearGeometryList drops every geometry at once. How duplicates and missing entries
 * are handled is left to the implementation.
 */
package com.galtanor.slutilities.geofencing.interfaces;

import java.util.List;

/**
 * Tracks geometries against the locations of the indoor-location manager and tells its listeners
 * when one is entered or left. Only the geometries of
 * {@link com.galtanor.slutilities.geofencing.geometries} are accepted.
 */
public interface SLGeofencing {

    void addGeometry(SLGeometry geometry);

    void addGeometry(List<SLGeometry> geometries);

    void removeGeometry(SLGeometry geometry);

    void removeGeometry(List<SLGeometry> geometries);

    void clearGeometryList();

    void addListener(SLGeofencingListener listener);

    void removeListener(SLGeofencingListener listener);
}
