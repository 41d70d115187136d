/*
 * Pairs a coordinate, inherited from SLCoordinate3D, with the LogRecordTime at which it was
 * received. Equality and hashing extend the coordinate's with the time. The getClass test keeps a
 * LocationStateRecord unequal to a subclass instance, such as an InitLocationRecord, that holds
 * the same data. write goes through LocationStateReader.writeFields, which writes the time and
 * then the plain coordinate from toCoordinate3D.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

import java.io.IOException;

public class LocationStateRecord extends SLCoordinate3D implements Entity {
    protected LogRecordTime logRecordTime;

    public LocationStateRecord(LogRecordTime logRecordTime, SLCoordinate3D coordinate3D) {
        super(coordinate3D);
        this.logRecordTime = logRecordTime;
    }

    public LocationStateRecord(LocationStateRecord locationStateRecord) {
        super(locationStateRecord);
        // The copy shares the same LogRecordTime instance, whose public fields are mutable, so a
        // change to one record's time shows in the other.
        logRecordTime = locationStateRecord.logRecordTime;
    }

    @Override
    public String toString() {
        return "Location State: logRecordTime=" + logRecordTime + ", latitude=" + latitude + ", longitude=" + longitude
                + ", floorNr=" + floorNr;
    }

    public final SLCoordinate3D toCoordinate3D() {
        return new SLCoordinate3D(latitude, longitude, floorNr);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The coordinates are compared first; the getClass test after it makes the cast below
        // valid.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocationStateRecord other = (LocationStateRecord) obj;
        if (logRecordTime == null) {
            if (other.logRecordTime != null)
                return false;
        }
        else if (!logRecordTime.equals(other.logRecordTime))
            return false;
        return true;
    }

    public void write(JsonWriter out) throws JsonException, IOException {
        LocationStateReader.writeFields(out,this);
    }

}
