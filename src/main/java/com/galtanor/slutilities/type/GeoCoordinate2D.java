/*
 * Holds a latitude and longitude pair as two doubles, with component-wise addition, JSON reading
 * and writing of the two fields, and equality based on their exact bit patterns. fromJson reads
 * name and value pairs until END_OBJECT, so the reader must already be inside the object being
 * parsed.
 */
package com.galtanor.slutilities.type;

import java.io.IOException;
import java.io.Serializable;

import unnamed.JsonException;
import unnamed.JsonReader;
import unnamed.JsonToken;
import unnamed.JsonWriter;

public class GeoCoordinate2D implements Serializable {

    public double latitude;

    public double longitude;

    public GeoCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoCoordinate2D(GeoCoordinate2D coordinate) {
        this.latitude = coordinate.getLatitude();
        this.longitude = coordinate.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Adds each component separately and does not normalize the result. For example, (1.5, 2.0)
     * plus (0.5, -1.0) gives (2.0, 1.0).
     */
    public static GeoCoordinate2D add(GeoCoordinate2D c1, GeoCoordinate2D c2) {
        return new GeoCoordinate2D(c1.latitude + c2.latitude, c1.longitude
                + c2.longitude);
    }

    /**
     * Writes only the two fields, so the caller must open and close the enclosing JSON object.
     */
    public void writeJson(JsonWriter writer) throws JsonException, IOException {
            writer.field("latitude", this.latitude);
            writer.field("longitude", this.longitude);
    }

    public static GeoCoordinate2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        // Boxed Doubles stay null until their field is read, which lets the checks after the loop
        // detect a missing field.
        Double latitude = null;
        Double longitude = null;

        int count = 0;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            // A cap of 1000 fields bounds the loop, so the 1001st field raises
            // SLJsonProcessingException.
            if (count++ >= 1000) throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");

            String name = reader.nextName();

            // Moves the reader to the value token before the value is read or skipped.
            reader.nextToken();
            if("latitude".equals(name)){
                latitude = reader.nextDouble();
            } else if("longitude".equals(name)){
                longitude = reader.nextDouble();
            } else {
                // skip unknown field
                if(reader.peekValue() != null){
                    // Unknown fields are skipped so extra fields do not stop parsing. The skip is
                    // done only when peekValue returns non-null.
                    reader.skipValue();
                }
            }
        }

        // These checks run after the loop, so the fields may come in any order. If a field is
        // repeated, its last value wins.
        if(latitude == null){
            throw new SLMissingJsonFieldException("latitude field is missing");
        }

        if(longitude == null){
            throw new SLMissingJsonFieldException("longitude field is missing");
        }

        return new GeoCoordinate2D(latitude, longitude);
    }

    @Override
    public String toString() {
        return "GeoCoordinate2D [latitude=" + latitude + ", longitude="
                + longitude + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit pattern into 32 bits by xoring its high half into its low half, as
        // Double.hashCode does.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // A subclass instance holding the same numbers is never equal to a plain GeoCoordinate2D.
        if (getClass() != obj.getClass())
            return false;
        GeoCoordinate2D other = (GeoCoordinate2D) obj;
        // Comparing bit patterns instead of using == makes NaN equal NaN and makes 0.0 differ from
        // -0.0. This keeps equals consistent with hashCode.
        if (Double.doubleToLongBits(latitude) != Double
                .doubleToLongBits(other.latitude))
            return false;
        if (Double.doubleToLongBits(longitude) != Double
                .doubleToLongBits(other.longitude))
            return false;
        return true;
    }
}
