/*
 * Value object around one string, where equals and hashCode both follow that string and two null
 * strings count as equal, so ids work as hash keys and a null id hashes to 0.
 */
package com.galtanor.slutilities.geofencing.geometries;

/**
 * The id of a geometry. Two ids are equal when their strings are, so an id rebuilt from a broadcast
 * finds the geometry it names.
 */
public class SLGeometryId {

    private final String geometryId;

    public SLGeometryId(String geometryId) {
        this.geometryId = geometryId;
    }

    public String getGeometryId() {
        return geometryId;
    }

    @Override
    public int hashCode() {
        return geometryId == null ? 0 : geometryId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SLGeometryId)) {
            return false;
        }
        String other = ((SLGeometryId) obj).geometryId;
        return geometryId == null ? other == null : geometryId.equals(other);
    }

    @Override
    public String toString() {
        // Returns the raw string, which is null when the id was built from null.
        return geometryId;
    }
}
