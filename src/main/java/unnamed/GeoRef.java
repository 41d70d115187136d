/*
 * Holds a network's geographic anchor point and orientation and converts between local planar
 * coordinates in metres and latitude and longitude. The constructor is private, so parseGeoRef is
 * the only way to build an instance, and it requires both fields; the instance methods can
 * therefore unbox networkOrientation without a null check. Orientation is held in radians, while
 * the JSON holds degrees, converted here on read and in BuildingMap.write on write. toGeo and
 * toLocal are static, so BuildingMap.toMicello uses them with its own reference point and angle 0.
 */
package unnamed;

import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class GeoRef {
    /**
     * Public and assignable through BuildingMap.setNetworkLocation, so it can change after
     * parsing.
     */
    public SLCoordinate2D networkLocation;
    Double networkOrientation;
    private GeoRef(final SLCoordinate2D networkLocation, final Double networkOrientation) {
        super();
        this.networkLocation = networkLocation;
        this.networkOrientation = networkOrientation;
    }
    /**
     * Keeps the local point's floor number and replaces only its horizontal position with latitude
     * and longitude.
     */
    public final SLCoordinate3D toSlCoordinate3D(final Point3D localcoordinate) {
        GeoCoordinate2D location = GeoRef.toGeo(localcoordinate.toPoint2D(), networkLocation, networkOrientation);
        return new SLCoordinate3D(location.getLatitude(), location.getLongitude(), localcoordinate.getFloorNr());
    }
    /** Converts a local coordinate in metres, rotated by the given angle, to a geo coordinate around the reference. */
    public static GeoCoordinate2D toGeo(final Point2D localCoord, final GeoCoordinate2D geoRefLocation, final double rotation) {
        // The negated angle is applied before unprojecting, while toLocal applies the angle after
        // projecting, so the same reference and angle passed to both retrace the steps in reverse.
        Point2D rotatedCoord = localCoord.rotate(-rotation);
        // Latitude grows with the rotated x: dividing by the constant gives radians and 180/π
        // turns them into degrees, so x = 100 m adds about 0.0009°.
        final double latitude = geoRefLocation.getLatitude() + 180 / Math.PI * rotatedCoord.getX() / 6.3674446571225E06;
        // Longitude falls as y grows, and the divisor shrinks with the cosine of the reference
        // latitude; at 60° the cosine is 0.5, so y = 100 m lowers longitude by about 0.0018°.
        final double longitude = geoRefLocation.getLongitude() - 180 / Math.PI * rotatedCoord.getY() / (6.3674446571225E06 * Math.cos(geoRefLocation.getLatitude() * Math.PI / 180));
        return new GeoCoordinate2D(latitude, longitude);
    }
    public final Point3D toLocalCoordinate(final SLCoordinate3D geocoordinate) {
        final Point2D location = GeoRef.toLocal(geocoordinate.toCoordinate2D(), networkLocation, networkOrientation);
        return new Point3D(location, geocoordinate.getFloorNr());
    }
    /** Projects a geo coordinate onto a local plane in metres around the reference, then rotates it. */
    public static Point2D toLocal(final GeoCoordinate2D geocoordinate, final GeoCoordinate2D geoRefGeoCoordinate, final double orientation) {
        // Mirrors toGeo's scaling, so a latitude difference of 0.0009° gives x of about 100 m.
        final double localx = (geocoordinate.getLatitude() - geoRefGeoCoordinate.getLatitude()) * Math.PI / 180 * 6.3674446571225E06;
        // y is positive where longitude is below the reference and is scaled by the cosine of the
        // reference latitude, as in toGeo.
        final double localy = -(geocoordinate.getLongitude() - geoRefGeoCoordinate.getLongitude()) * Math.PI / 180 * 6.3674446571225E06 * Math.cos(geoRefGeoCoordinate.getLatitude() * Math.PI / 180);
        return new Point2D(localx, localy).rotate(orientation);
    }
    public final double orientationDelta(final double orientation) {
        // Both values are in radians, so a network orientation of 1.5708 and an argument of 0.5
        // give 1.0708.
        return networkOrientation - orientation;
    }
    public final double inverseOrientationDelta(final double orientation) {
        return networkOrientation - orientation;
    }
    @Override
    public final String toString() {
        return "GeoRef [networkLocation=" + networkLocation + ", networkOrientation=" + networkOrientation + "]";
    }
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((networkLocation == null) ? 0 : networkLocation.hashCode());
        result = prime * result + ((networkOrientation == null) ? 0 : networkOrientation.hashCode());
        return result;
    }
    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GeoRef other = (GeoRef) obj;
        if (networkLocation == null) {
            if (other.networkLocation != null) {
                return false;
            }
        } else if (!networkLocation.equals(other.networkLocation)) {
            return false;
        }
        if (networkOrientation == null) {
            if (other.networkOrientation != null) {
                return false;
            }
        } else if (!networkOrientation.equals(other.networkOrientation)) {
            return false;
        }
        return true;
    }
    /**
     * Reads the geoRef object's fields, skips unknown ones with their children, and throws when
     * either required field is absent or after 1,000 fields.
     */
    @SuppressWarnings("unused")
    public static GeoRef parseGeoRef(final JsonReader parser) throws IOException, SLJsonProcessingException {
        Double networkOrientation = null;
        SLCoordinate2D networkLocation = null;
        final int MAX_ITERATIONS = 1000;
        int iterations = 0;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            if (iterations++ >= MAX_ITERATIONS) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            if ("networkOrientation".equals(fieldName)) {
                // The file holds degrees, so 90 becomes π/2, about 1.5708.
                networkOrientation = parser.getDoubleValue() * Math.PI / 180.0;
            } else if ("networkLocation".equals(fieldName)) {
                networkLocation = SLCoordinate2D.fromJson(parser);
            } else {
                if (parser.getCurrentToken() != null) {
                    parser.skipChildren();
                }
            }
        }
        if (networkOrientation == null) {
            throw new SLMissingJsonFieldException("networkOrientation object is missing");
        }
        if (networkLocation == null) {
            throw new SLMissingJsonFieldException("networkLocation field is missing");
        }
        return new GeoRef(networkLocation, networkOrientation);
    }
}
