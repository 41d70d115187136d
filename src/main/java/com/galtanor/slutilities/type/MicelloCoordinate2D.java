package com.galtanor.slutilities.type;

/**
 * Represents a 2D coordinate of the micello system.
 */
public class MicelloCoordinate2D extends GeoCoordinate2D {


    /**
     * Creates a new instance of this class.
     *
     * @param latitude
     *          the latitude value of the coordinate
     * @param longitude
     *          the longitude value of the coordinate
     */
    public MicelloCoordinate2D(double latitude, double longitude) {
       super(latitude, longitude);
    }

    /**
     * Copies only the two values. The class check in equals keeps this unequal to a plain
     * GeoCoordinate2D holding the same values.
     */
    public MicelloCoordinate2D(GeoCoordinate2D coordinate) {
        super(coordinate);
    }

    @Override
    public String toString() {
        return "MicelloCoordinate2D [latitude=" + latitude + ", longitude="
                + longitude + "]";
    }
}
