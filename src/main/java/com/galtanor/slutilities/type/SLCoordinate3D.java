package com.galtanor.slutilities.type;

import java.io.IOException;
import java.io.Serializable;

import unnamed.JsonException;
import unnamed.JsonReader;
import unnamed.JsonToken;
import unnamed.JsonWriter;

/**
 * Represents a 3D Position of a system. The 3D position consists of the pair (latitude, longitude), that defines the position on the 2D plane, and the floor number.
 */
public class SLCoordinate3D extends SLCoordinate2D implements Serializable{

    /**
     * The floor id
     */
    public FloorNr floorNr;

    /**
     * Creates a new instance of this class.
     *
     * @param latitude
     * the latitude value of the coordinate
     * @param longitude
     * the longitude value of the coordinate
     * @param floorNr
     * the floor number
     */
    public SLCoordinate3D(double latitude, double longitude, FloorNr floorNr) {
        super(latitude, longitude);
        this.floorNr = floorNr;
    }

    public SLCoordinate3D(GeoCoordinate2D coordinate2D, FloorNr floorNr) {
        // The FloorNr is shared, not copied. FloorNr has no setter, so sharing it does not let one
        // coordinate change another's floor.
        this(coordinate2D.latitude, coordinate2D.longitude, floorNr);
    }

    public SLCoordinate3D(SLCoordinate3D c){
        // c must be non-null.
        this(c.latitude, c.longitude, c.floorNr);
    }

    /**
     * Returns a new object without the floor; later changes to this coordinate do not reach it.
     */
    public final SLCoordinate2D toCoordinate2D() {
        return new SLCoordinate2D(this.latitude, this.longitude);
    }

    /**
     * Gets the floor id component of the coordinate.
     *
     * @return the floor id
     */
    public FloorNr getFloorNr() {
        return floorNr;
    }

    @Override
    public String toString() {
        // toString accepts a null floor, but hashCode, equals and writeJson need a non-null
        // floorNr.
        if(floorNr != null) return "SLCoordinate3D: latitude = "+latitude+", longitude = "+longitude+", floorNr = "+floorNr.integerValue();
        else return "SLCoordinate3D: latitude = "+latitude+", longitude = "+longitude+", floorNr = "+floorNr;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Example: a superclass hash of 100 on floor 3 gives 31 * 100 + 3 = 3103.
        result = prime * result + floorNr.integerValue();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        SLCoordinate3D other = (SLCoordinate3D) obj;
        // The superclass has already compared latitude and longitude bitwise. The floors must then
        // be equal FloorNr values.
        if (this.floorNr.equals(other.floorNr) == false)
            return false;
        return true;
    }

    @Override
    public void writeJson(JsonWriter writer) throws JsonException, IOException {
        super.writeJson(writer);  // writes the latitude and longitude fields
        // Written as a plain int, which fromJson reads back with nextInteger.
        writer.field("floorNr", this.floorNr.integerValue().intValue());
    }

    public static SLCoordinate3D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double latitude = null;
        Double longitude = null;
        FloorNr floorNr = null;

        int count = 0;
        // Same 1000-member cap as GeoCoordinate2D.fromJson. Members may come in any order, and the
        // last duplicate wins.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            if (count++ >= 1000) throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");

            String name = reader.nextName();

            reader.nextToken();
            if("latitude".equals(name)) {
                latitude = reader.nextDouble();
            } else if("longitude".equals(name)) {
                longitude = reader.nextDouble();
            } else if ("floorNr".equals(name)) {
                floorNr = new FloorNr(reader.nextInteger());
            } else {
                // skip unknown field
                if (reader.peekValue() != null) {
                    reader.skipValue();
                }
            }
        }

        if(latitude == null) throw new SLMissingJsonFieldException("latitude field is missing");
        if(longitude == null) throw new SLMissingJsonFieldException("longitude field is missing");
        // All three fields are required. A missing floor throws even when both coordinates are
        // present.
        if(floorNr == null) throw new SLMissingJsonFieldException("floorNr field is missing");

        return new SLCoordinate3D(latitude, longitude, floorNr);
    }
}
