/*
 * Immutable pairing of one provider with the zones where it applies; the provider and the zone
 * list are held by reference, shared with whoever built the configuration.
 */
package com.dorvofen.location.provider;

import java.util.List;

/**
 * A location provider that the fused provider switches on in, or near, any of its zones.
 */
public class PwFusedLocationProviderZoneConfiguration {
    private final PwLocationProvider mLocationProvider;
    private final List<PwFusedLocationProviderZone> mZones;

    public PwFusedLocationProviderZoneConfiguration(PwLocationProvider locationProvider,
                                                    List<PwFusedLocationProviderZone> zones) {
        mLocationProvider = locationProvider;
        mZones = zones;
    }

    public PwLocationProvider getLocationProvider() {
        return mLocationProvider;
    }

    public List<PwFusedLocationProviderZone> getZones() {
        return mZones;
    }
}
