package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' PolygonOptions (no served version has it): the outline of a polygon. */
public final class PolygonOptions {
    /**
     * Only the outline is kept here, while the Maps class also holds stroke, fill and holes.
     */
    private final List<LatLng> mPoints = new ArrayList<>();

    public PolygonOptions add(LatLng... points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
