package com.galtanor.slutilities.buildinginfo;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.IOException;

import unnamed.JsonReader;
import unnamed.JsonToken;
import unnamed.Point2D;

/**
 * Floor information given in #BuildingInfo, used to convert between coordinates and pixels on
 * the floor plan.
 */
public class FloorInfo {

    /**
     * The constructor is private and called only from parseFloorInfo after its null checks, so
     * every object field here is non-null.
     */
    private String floorName;
    private FloorNr floorNr;
    private String bitmapFilename;
    private SLCoordinate2D bitmapLocation;
    private double bitmapOrientation;
    private SLPixelPoint2D bitmapOffset;
    private double pixelsPerMeter;
    private int xMaxPixels;
    private int yMaxPixels;

    /**
     * Constructor. Creates a new instance of FloorInfo.
     *
     * @param floorName        the human readable name of the floor.
     * @param floorNr          the floorNr of this floor.
     * @param bitmapFilename   the filename of the bitmap of this floor.
     * @param bitmapLocation   the latitude and longitude point of reference for the bitmapOffset.
     * @param bitmapOffset     the offset in pixels inside the bitmap that corresponds to
     *                         bitmapLocation.
     * @param bitmapOrientation the rotation of the bitmap in degrees.
     * @param pixelsPerMeter   the scale factor which contains the amount of pixels needed
     *                         to cross one meter.
     * @param xMaxPixels       the max value of the x axis in pixels on this floor.
     * @param yMaxPixels       the max value of the y axis in pixels on this floor.
     */
    private FloorInfo(String floorName, FloorNr floorNr, String bitmapFilename,
            SLCoordinate2D bitmapLocation, SLPixelPoint2D bitmapOffset, double bitmapOrientation,
            double pixelsPerMeter, int xMaxPixels, int yMaxPixels) {

        this.floorName = floorName;
        this.floorNr = floorNr;
        this.bitmapLocation = bitmapLocation;
        this.bitmapOffset = bitmapOffset;
        this.bitmapOrientation = bitmapOrientation;
        this.pixelsPerMeter = pixelsPerMeter;
        this.xMaxPixels = xMaxPixels;
        this.yMaxPixels = yMaxPixels;
        this.bitmapFilename = bitmapFilename;
    }

    /**
     * Converts the given coordinate to a pixel point on the bitmap.
     *
     * @param coordinates the coordinates to convert into bitmap SLPixelPoint2D
     *
     * @return the point on the bitmap specified by xPixels and yPixels.
     */
    public SLPixelPoint2D SLCoordinate2DToSLPixelPoint2D(final SLCoordinate2D coordinates) {
        // The conversion runs in three steps: geo delta to meters (x north, y west), rotation by
        // bitmapOrientation, then scaling and shifting into pixels. With orientation 0, pixel x
        // grows eastward and pixel y grows southward.
        final GeoCoordinate2D geoPlatformLocation = getBitmapLocation();

        // Convert the given geo coordinates relative to the platform coordinates in meters.
        final double latitudeDelta = coordinates.getLatitude() - geoPlatformLocation.getLatitude();
        final double longitudeDelta =
                coordinates.getLongitude() - geoPlatformLocation.getLongitude();

        // Degrees become radians and are multiplied by this factor to give meters. A latitude
        // delta of 0.001 degrees gives about 111.13 m.
        final double x = latitudeDelta * Math.PI / 180 * 6.3674446571225E06;
        // Longitude is negated so y points west, and it is scaled by the cosine of the reference
        // latitude. At 60 degrees, 0.001 degrees of longitude gives about 55.57 m. The inverse
        // uses the same reference latitude, so the two methods undo each other up to rounding.
        final double y = -longitudeDelta * Math.PI / 180 * 6.3674446571225E06 *
                Math.cos(geoPlatformLocation.getLatitude() * Math.PI / 180);
        final Point2D pos = new Point2D(x, y);

        // Rotate the geo coordinates according to the bitmap rotation.
        final double xMeters = Math.cos(getBitmapOrientation() * Math.PI / 180) * pos.getX()
                - Math.sin(getBitmapOrientation() * Math.PI / 180) * pos.getY();
        final double yMeters = Math.sin(getBitmapOrientation() * Math.PI / 180) * pos.getX()
                + Math.cos(getBitmapOrientation() * Math.PI / 180) * pos.getY();

        // Convert the meters values to the relative pixel values.
        final double xPixels = -yMeters * getPixelsPerMeter() + getBitmapOffset().getX();
        final double yPixels = -xMeters * getPixelsPerMeter() + getBitmapOffset().getY();

        return new SLPixelPoint2D(xPixels, yPixels);
    }

    /**
     * Converts the given pixel point on the bitmap to a coordinate.
     *
     * @param pixelPoint the pixel point to convert into a SLCoordinate2D
     *
     * @return the coordinate corresponding to the pixel point.
     */
    public SLCoordinate2D SLPixelPoint2DToSLCoordinate2D(final SLPixelPoint2D pixelPoint) {

        // Reverses the pixel step. With the same example, pixel (100, 150) gives xMeters 5 and
        // yMeters 0.
        final double xMeters = (getBitmapOffset().getY() - pixelPoint.getY()) /
                getPixelsPerMeter();
        final double yMeters = (getBitmapOffset().getX() - pixelPoint.getX()) /
                getPixelsPerMeter();

        // Rotation by minus bitmapOrientation, the inverse of the rotation in
        // SLCoordinate2DToSLPixelPoint2D.
        final double x = Math.cos(getBitmapOrientation() * Math.PI / 180) * xMeters +
                Math.sin(getBitmapOrientation() * Math.PI / 180) * yMeters;
        final double y = -Math.sin(getBitmapOrientation() * Math.PI / 180) * xMeters +
                Math.cos(getBitmapOrientation() * Math.PI / 180) * yMeters;
        final Point2D pos = new Point2D(x, y);

        final GeoCoordinate2D geoPlatformLocation = getBitmapLocation();

        // Convert the meters relative to the platform location into geo coordinates.
        final double lat = geoPlatformLocation.getLatitude() + 180 / Math.PI * pos.getX() /
                6.3674446571225E06;
        // Longitude is subtracted because y points west. The divisor uses the reference latitude,
        // matching the forward conversion.
        final double lng = geoPlatformLocation.getLongitude() - 180 / Math.PI * pos.getY() /
                (6.3674446571225E06 * Math.cos(geoPlatformLocation.getLatitude() *
                        Math.PI / 180));

        return new SLCoordinate2D(new GeoCoordinate2D(lat, lng));
    }

    /**
     * Converts the heading of the user relative to the compass north to the heading of the user
     * towards the bitmap.
     *
     * @param magHeading that describes the angle between the user and the real north.
     *
     * @return the heading relative to the transformed bitmap angle.
     */
    public double magneticHeadingToBitmapHeading(final double magHeading) {
        // The two heading methods are exact inverses. With orientation 30, magnetic heading 0
        // gives -120, and -120 gives back 0. Results are not wrapped into 0..360, so they can be
        // negative or exceed 360.
        return -90 - bitmapOrientation + magHeading;
    }

    /**
     * Converts the heading of the user relative to the bitmap to the compass north heading.
     *
     * @param bitmapHeading that describes the angle between the user and the transformed bitmap.
     *
     * @return the heading relative to the real north angle.
     */
    public double bitmapHeadingToMagneticHeading(final double bitmapHeading) {
        return 90 + bitmapOrientation + bitmapHeading;
    }

    /**
     * Converts the meters on the bitmap to pixels.
     *
     * @param meters the meters to convert into pixels.
     *
     * @return pixels that represent the given meters on the bitmap.
     */
    public double metersToPixels(final double meters) {
        // With 20 pixels per meter, 2.5 m gives 50 pixels. pixelsToMeters is the inverse.
        return meters * pixelsPerMeter;
    }

    /**
     * Converts the pixels on the bitmap to meters.
     *
     * @param pixels the pixels to convert into meters.
     *
     * @return meter that represent the given pixels on the bitmap.
     */
    public double pixelsToMeters(final double pixels) {
        return pixels / pixelsPerMeter;
    }

    @Override
    public String toString() {
        String out = "";
        out += "FloorInfo:\n";
        out += "floorName: " + this.floorName + "\n";
        out += "floorNr: " + this.floorNr + "\n";
        out += "bitmapLocation: " + this.bitmapLocation + "\n";
        out += "bitmapOffset: " + this.bitmapOffset + "\n";
        out += "bitmapOrientation: " + this.bitmapOrientation + "\n";
        out += "pixelsPerMeter: " + this.pixelsPerMeter + "\n";
        out += "xMaxPixels: " + this.xMaxPixels + "\n";
        out += "yMaxPixels: " + this.yMaxPixels + "\n";
        out += "bitmapFilename: " + this.bitmapFilename + "\n";
        return out;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bitmapFilename == null) ? 0 : bitmapFilename.hashCode());
        result = prime * result + ((bitmapLocation == null) ? 0 : bitmapLocation.hashCode());
        result = prime * result + ((bitmapOffset == null) ? 0 : bitmapOffset.hashCode());
        long temp;
        // Doubles are hashed through their bit patterns, and equals compares the same bit
        // patterns, so the two stay consistent. NaN therefore equals NaN, and 0.0 differs from
        // -0.0.
        temp = Double.doubleToLongBits(bitmapOrientation);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((floorName == null) ? 0 : floorName.hashCode());
        result = prime * result + ((floorNr == null) ? 0 : floorNr.hashCode());
        temp = Double.doubleToLongBits(pixelsPerMeter);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + xMaxPixels;
        result = prime * result + yMaxPixels;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FloorInfo other = (FloorInfo) obj;
        if (bitmapFilename == null) {
            if (other.bitmapFilename != null) {
                return false;
            }
        } else if (!bitmapFilename.equals(other.bitmapFilename)) {
            return false;
        }
        if (bitmapLocation == null) {
            if (other.bitmapLocation != null) {
                return false;
            }
        } else if (!bitmapLocation.equals(other.bitmapLocation)) {
            return false;
        }
        if (bitmapOffset == null) {
            if (other.bitmapOffset != null) {
                return false;
            }
        } else if (!bitmapOffset.equals(other.bitmapOffset)) {
            return false;
        }
        if (Double.doubleToLongBits(bitmapOrientation) !=
                Double.doubleToLongBits(other.bitmapOrientation)) {
            return false;
        }
        if (floorName == null) {
            if (other.floorName != null) {
                return false;
            }
        } else if (!floorName.equals(other.floorName)) {
            return false;
        }
        if (floorNr == null) {
            if (other.floorNr != null) {
                return false;
            }
        } else if (!floorNr.equals(other.floorNr)) {
            return false;
        }
        if (Double.doubleToLongBits(pixelsPerMeter) !=
                Double.doubleToLongBits(other.pixelsPerMeter)) {
            return false;
        }
        if (xMaxPixels != other.xMaxPixels) {
            return false;
        }
        if (yMaxPixels != other.yMaxPixels) {
            return false;
        }
        return true;
    }

    /**
     * Getter for the bitmap filename.
     *
     * @return the filename of the bitmap.
     */
    public String getBitmapFilename() {
        return bitmapFilename;
    }

    /**
     * Getter for the floor name.
     *
     * @return the name of the floor.
     */
    public String getFloorName() {
        return floorName;
    }

    /**
     * Getter for the floor number.
     *
     * @return the floor number of this floor.
     */
    public FloorNr getFloorNr() {
        return floorNr;
    }

    /**
     * Getter for the GeoCoordinate that is the reference location of the bitmap on this floor.
     *
     * @return the reference location of the bitmap on this floor.
     */
    public SLCoordinate2D getBitmapLocation() {
        return bitmapLocation;
    }

    /**
     * Getter for the bitmap orientation relative to the actual north heading.
     *
     * @return the orientation of the bitmap relative to the north axis.
     */
    public double getBitmapOrientation() {
        return bitmapOrientation;
    }

    /**
     * Getter for the pixel offset in the bitmap that corresponds to the bitmap location.
     *
     * @return the offset given in pixels to get the right coordinate relation with the floor plan.
     */
    public SLPixelPoint2D getBitmapOffset() {
        return bitmapOffset;
    }

    /**
     * Getter for the ratio of the pixels per meter.
     *
     * @return the ratio of the pixels per meter.
     */
    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    /**
     * Getter for the maximum value on the x axis in pixels of this floor.
     *
     * @return the maximum value on the x axis in pixels of this floor.
     */
    public int getxMaxPixels() {
        return xMaxPixels;
    }

    /**
     * Getter for the maximum value on the y axis in pixels of this floor.
     *
     * @return the maximum value on the y axis in pixels of this floor.
     */
    public int getyMaxPixels() {
        return yMaxPixels;
    }

    /**
     * Parses the reader to a FloorInfo. Reads the fields floorName, floorNr, bitmapFilename,
     * bitmapLocation, bitmapOffset, bitmapOrientation, pixelsPerMeter, xMaxPixels and
     * yMaxPixels.
     *
     * @param reader containing the floor json object
     *
     * @return a FloorInfo instance from the reader in case of well formed json
     * @throws IOException            if reading the json fails
     * @throws SLJsonProcessingException if required fields are missing or parsing was
     *                                incomplete
     */
    public static FloorInfo parseFloorInfo(JsonReader reader)
            throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
        // Counts the fields of one floor object. More than 10000 aborts the parse. The reader must
        // be on the floor object's opening token; each pass steps to a field name and then onto
        // its value.
        int iterations = 0;

        String floorName = null;
        FloorNr floorNr = null;
        String bitmapFilename = null;
        SLCoordinate2D bitmapLocation = null;
        SLPixelPoint2D bitmapOffset = null;
        // Boxed so that an absent field stays null and can be reported below. A 0 read from json
        // is then distinct from a missing field.
        Double bitmapOrientation = null;
        Double pixelsPerMeter = null;
        // The pixel limits are optional and default to 0 when absent.
        int xMaxPixels = 0;
        int yMaxPixels = 0;

        while (reader.nextToken() != JsonToken.END_OBJECT) {
            if (iterations++ >= 10000) { // sanity check
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            final String fieldName = reader.nextName();
            reader.nextToken();

            if ("bitmapLocation".equals(fieldName)) {
                bitmapLocation = SLCoordinate2D.fromJson(reader);
            } else if ("bitmapOffset".equals(fieldName)) {
                bitmapOffset = SLPixelPoint2D.fromJson(reader);
            } else if ("bitmapOrientation".equals(fieldName)) {
                bitmapOrientation = reader.nextDouble();
            } else if ("bitmapFilename".equals(fieldName)) {
                bitmapFilename = reader.nextString();
            } else if ("floorNr".equals(fieldName)) {
                // floorNr must be a json integer. The resulting FloorNr is the key BuildingInfo
                // uses to detect duplicate floors.
                floorNr = new FloorNr(reader.nextInt());
            } else if ("floorName".equals(fieldName)) {
                floorName = reader.nextString();
            } else if ("pixelsPerMeter".equals(fieldName)) {
                pixelsPerMeter = reader.nextDouble();
            } else if ("xMaxPixels".equals(fieldName)) {
                xMaxPixels = reader.nextInt();
            } else if ("yMaxPixels".equals(fieldName)) {
                yMaxPixels = reader.nextInt();
            } else {
                System.out.println("Unrecognized field '" + fieldName + "'!");
                reader.skipValue();
            }
        }

        // Required fields are checked in this order, and only the first missing one is reported.
        if (floorName == null) {
            throw new SLMissingJsonFieldException("floorName field is missing");
        }

        if (floorNr == null) {
            throw new SLMissingJsonFieldException("floorNr field is missing");
        }

        if (bitmapFilename == null) {
            throw new SLMissingJsonFieldException("bitmapFilename field is missing");
        }

        if (bitmapLocation == null) {
            throw new SLMissingJsonFieldException("bitmapLocation field is missing");
        }

        if (bitmapOffset == null) {
            throw new SLMissingJsonFieldException("bitmapOffset field is missing");
        }

        if (bitmapOrientation == null) {
            throw new SLMissingJsonFieldException("bitmapOrientation field is missing");
        }

        if (pixelsPerMeter == null) {
            throw new SLMissingJsonFieldException("pixelsPerMeter field is missing");
        }

        return new FloorInfo(floorName, floorNr, bitmapFilename, bitmapLocation,
                bitmapOffset, bitmapOrientation, pixelsPerMeter, xMaxPixels, yMaxPixels);
    }
}
