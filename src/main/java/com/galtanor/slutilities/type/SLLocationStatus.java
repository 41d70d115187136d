/*
 * Three location trust levels; renaming a constant breaks valueOf on names already sent.
 */
package com.galtanor.slutilities.type;

/**
 * How far a location update can be trusted. Sent by name (valueOf); keep the names.
 */
public enum SLLocationStatus {
    CONFIRMED,
    UNCONFIRMED,
    NO_LOCATION_AVAILABLE
}
