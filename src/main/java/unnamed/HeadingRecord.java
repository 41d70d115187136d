/*
 * Holds one heading sample (a double heading, an SLHeadingStatus and the LogRecordTime it was
 * received at) as a LogRecord tagged RecordType.ANDROID_HEADING. Equality and hashing cover all
 * three fields. Heading is compared by its bit pattern and status by reference. Serialization goes
 * through HeadingRecordReader.writeFields, which reads these package-private fields directly, so
 * that reader decides the JSON field names and must change along with them.
 */
package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;

import java.io.IOException;

public final class HeadingRecord implements LogRecord {
    private static RecordType TYPE = RecordType.ANDROID_HEADING;

    @Override
    public final RecordType getType() {
        return TYPE;
    }

    double heading;
    SLHeadingStatus status;
    LogRecordTime logRecordTime;

    public HeadingRecord(LogRecordTime logRecordTime, double heading, SLHeadingStatus status) {
        this.logRecordTime = logRecordTime;
        this.heading = heading;
        this.status = status;
    }

    @Override
    public final String toString() {
        return "HeadingRecord [heading=" + heading + ", status=" + status + ", logRecordTime=" + logRecordTime + "]";
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Hashing the bit pattern keeps hashCode consistent with equals below, where two NaN
        // headings are equal but 0.0 and -0.0 are not.
        temp = Double.doubleToLongBits(heading);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HeadingRecord other = (HeadingRecord) obj;
        if (Double.doubleToLongBits(heading) != Double.doubleToLongBits(other.heading))
            return false;
        if (logRecordTime == null) {
            if (other.logRecordTime != null)
                return false;
        }
        else if (!logRecordTime.equals(other.logRecordTime))
            return false;
        // The reader builds status with valueOf and writes it with name(), so it is an enum
        // constant and a reference comparison is enough.
        if (status != other.status)
            return false;
        return true;
    }

    @Override
    public final void write(JsonWriter out) throws JsonException, IOException {
        // Only the fields are written; the enclosing JSON object is left to the caller.
        HeadingRecordReader.writeFields(out, this);
    }

}
