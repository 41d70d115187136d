/*
 * Maps every vertex into metres relative to the tested point, so the point is always the origin.
 * containsLocation counts how many edges an eastward ray crosses. isLocationOnEdge returns as soon
 * as one edge lies within the tolerance. Both walk the edges as pairs (j, i) with j trailing i, so
 * the first pair is the closing edge from the last vertex to the first.
 */
package com.dorvofen.location.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Point-in-polygon and near-edge tests on latitude and longitude. The polygon is closed: its last
 * point joins its first. Edges are computed as straight lines in a local plane around the point;
 * at the size of a building, geodesic and straight edges differ by far less than a location's
 * accuracy, so the geodesic flag gives the same result.
 */
public class PolygonUtil {
    private static final double EARTH_RADIUS_METERS = 6371009;

    /**
     * True when the point is inside the polygon (even-odd rule).
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        int size = polygon.size();
        // An empty polygon skips the loop and gives false.
        for (int i = 0, j = size - 1; i < size; j = i++) {
            double[] a = toPlane(point, polygon.get(i));
            double[] b = toPlane(point, polygon.get(j));
            // Does the edge cross the ray going east from the point (the origin)?
            if ((a[1] > 0) != (b[1] > 0) && a[0] - a[1] * (b[0] - a[0]) / (b[1] - a[1]) > 0) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * True when the point is within toleranceMeters of an edge of the polygon.
     */
    public static boolean isLocationOnEdge(LatLng point, List<LatLng> polygon, boolean geodesic,
                                           double toleranceMeters) {
        int size = polygon.size();
        for (int i = 0, j = size - 1; i < size; j = i++) {
            // A one-vertex polygon pairs the vertex with itself, so this measures the distance to
            // that point.
            if (distanceToSegment(toPlane(point, polygon.get(j)), toPlane(point, polygon.get(i))) <= toleranceMeters) {
                return true;
            }
        }
        return false;
    }

    /** The vertex in metres east and north of the origin. */
    private static double[] toPlane(LatLng origin, LatLng vertex) {
        // East offsets shrink by the cosine of the point's latitude: at 60°, a longitude
        // difference of 0.001° is 1.745e-5 rad * 0.5 * 6371009 ≈ 55.6 m.
        double east = Math.toRadians(vertex.longitude - origin.longitude) * Math.cos(Math.toRadians(origin.latitude));
        double north = Math.toRadians(vertex.latitude - origin.latitude);
        return new double[]{east * EARTH_RADIUS_METERS, north * EARTH_RADIUS_METERS};
    }

    /** Distance from the origin to the segment a-b. */
    private static double distanceToSegment(double[] a, double[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double lengthSquared = dx * dx + dy * dy;
        // t projects the origin onto line a-b and is clamped to [0, 1] to stay on the segment; a
        // zero-length segment measures to a. For a = (-3, 4) and b = (3, 4), t = 18/36 = 0.5, the
        // nearest point is (0, 4) and the distance is 4.
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / lengthSquared));
        return Math.hypot(a[0] + t * dx, a[1] + t * dy);
    }
}
