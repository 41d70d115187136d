/*
 * Common fields of every area type: the geometryType tag that selects the subclass, and a string
 * id.
 */
package com.galtanor.slutilities.geomessenger;

/**
 * The area of a geomessage as the server sends it; "geometryType" picks the subclass.
 */
public abstract class Geometry {

    public GeometryType geometryType;
    public String geometryId;

    public GeometryType getGeometryType() {
        return geometryType;
    }

    public String getGeometryId() {
        return geometryId;
    }
}
