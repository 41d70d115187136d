/*
 * Renaming a constant breaks matching against the server's geometryType strings.
 */
package com.galtanor.slutilities.geomessenger;

/**
 * The shapes of geomessage areas; the names are those of the server's "geometryType".
 */
public enum GeometryType {
    CIRCLE,
    RECTANGLE
}
