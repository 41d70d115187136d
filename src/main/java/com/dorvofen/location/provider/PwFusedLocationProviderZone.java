/*
 * Immutable pairing of a map polygon with the floor ids it covers; both are kept by reference, so
 * later changes the caller makes to them show through the getters.
 */
package com.dorvofen.location.provider;

import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

/**
 * An area in which a zone's location provider is used: a polygon, and the floors it covers.
 */
public class PwFusedLocationProviderZone {
    private final PolygonOptions mPolygonOptions;
    private final List<Long> mFloorIdentifiers;

    public PwFusedLocationProviderZone(PolygonOptions polygonOptions, List<Long> floorIdentifiers) {
        mPolygonOptions = polygonOptions;
        mFloorIdentifiers = floorIdentifiers;
    }

    public PolygonOptions getPolygonOptions() {
        return mPolygonOptions;
    }

    /**
     * The floor ids (the provider's FloorId extra) on which the zone applies.
     */
    public List<Long> getFloorIdentifiers() {
        return mFloorIdentifiers;
    }
}
