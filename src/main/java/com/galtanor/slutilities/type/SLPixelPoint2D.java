package com.galtanor.slutilities.type;

import java.io.IOException;

import unnamed.JsonReader;
import unnamed.JsonToken;

/**
 * Represents a point in the 2D plane, consisting of an x and y value.
 */
public class SLPixelPoint2D {

    /**
     * The x coordinate.
     */
    protected double x;

    /**
     * The y coordinate.
     */
    protected double y;

    /**
     * Constructs an SLPixelPoint2D.
     * @param x
     * the x value of the 2D point
     * @param y
     * the y value of the 2D point
     */
    public SLPixelPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return the x coordinate of the 2D point
     */
    public double getX() {
        return x;
    }

    /**
     * @return the y cordinate of the 2D point
     */
    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "SLPixelPoint2D [x=" + x + ", y=" + y + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Hashes the raw bits to match the bitwise equals below.
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SLPixelPoint2D other = (SLPixelPoint2D) obj;
        // Exact bitwise comparison; use equals(obj, tolerance) for near matches.
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
            return false;
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
            return false;
        return true;
    }

    /**
     * Compare, with given tolerance, whether this SLPixelPoint2D instance is
     * equal to the obj point,
     *
     * @param obj
     *          The point to compare to.
     * @param tolerance
     *          The tolerance to use for the comparison. Euclidean distance must
     *          not be greater than the given tolerance.
     * @return boolean
     *          true, if the Euclidean distance is not greater than the given tolerance.
     */
    public boolean equals(Object obj, double tolerance) {
        // This overload does not override equals(Object). Points that are equal only within a
        // tolerance may have different hashCode values.
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Requires an exact class match, so an SLPixelPoint3D never matches a plain SLPixelPoint2D
        // here.
        if (getClass() != obj.getClass())
            return false;

        SLPixelPoint2D other = (SLPixelPoint2D) obj;

        double dx = this.x - other.x;
        double dy = this.y - other.y;
        // Euclidean distance: (0, 0) and (3, 4) are 5 apart.
        double d = Math.sqrt(dx*dx + dy*dy);

        // The bound is inclusive. For the points above, tolerance 5 returns true and 4.9 returns
        // false. A negative tolerance matches only the same reference.
        if (d > tolerance)
            return false;

        return true;
    }

    /**
     * Reads an object with x and y members. It follows the same rules as GeoCoordinate2D.fromJson:
     * a 1000-member cap, skipping of unknown members, and the last duplicate wins.
     */
    public static SLPixelPoint2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double x = null;
        Double y = null;

        int count = 0;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            if (count++ >= 1000) throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");

            String name = reader.nextName();

            reader.nextToken();
            if("x".equals(name)){
                x = reader.nextDouble();
            } else if("y".equals(name)){
                y = reader.nextDouble();
            } else {
                // skip unknown field
                if(reader.peekValue() != null){
                    reader.skipValue();
                }
            }
        }

        // Both x and y are required.
        if(x == null){
            throw new SLMissingJsonFieldException("latitude field is missing");
        }

        if(y == null){
            throw new SLMissingJsonFieldException("longitude field is missing");
        }

        return new SLPixelPoint2D(x, y);
    }

}
