/*
 * Codec for NavLocation that layers five navigation fields over a LocationStateReader handling the
 * inherited location fields. Reading tries its own names first and passes anything else to the
 * base reader; validation checks its five values and then the base's; create builds the base
 * location and wraps it. Writing emits the base fields first, then its own.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public final class NavLocationCodec extends JsonCodec<NavLocation> {

    /**
     * Boxed and null until their field is read, so validate can tell a missing field from a zero.
     */
    private Double posStdDev = null;
    private Double heading = null;
    private SLLocationStatus locationStatus = null;
    private PositionSource navFilterStatus = null;
    private SLMotionType motionStatus = null;
    /**
     * Holds the inherited fields between readField, validate and create, so it shares this codec's
     * one-read lifetime.
     */
    private LocationStateReader baseCodec = new LocationStateReader();

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        if (posStdDev == null) {
            throw new SLMissingJsonFieldException("posStdDev field is missing");
        }
        if (heading == null) {
            throw new SLMissingJsonFieldException("heading field is missing");
        }
        if (locationStatus == null) {
            throw new SLMissingJsonFieldException("locationStatus field is missing");
        }
        if (navFilterStatus == null) {
            throw new SLMissingJsonFieldException("navFilterStatus field is missing");
        }
        if (motionStatus == null) {
            throw new SLMissingJsonFieldException("motionStatus field is missing");
        }
        baseCodec.validate();
    }

    @Override
    public final boolean readField(final String fieldName, final JsonReader reader) throws JsonException, IOException,
            SLIndoorLocationException, SLIncompatibleVersionException {
        if ("posStdDev".equals(fieldName)) {
            posStdDev = reader.nextDouble();
        } else if ("heading".equals(fieldName)) {
            heading = reader.nextDouble();
        } else if ("locationStatus".equals(fieldName)) {
            locationStatus = SLLocationStatus.valueOf(reader.nextString());
        } else if ("navFilterStatus".equals(fieldName)) {
            // navFilterStatus travels as the PositionSource label, written from label and read
            // with fromLabel, unlike the two enums stored by constant name.
            navFilterStatus = PositionSource.fromLabel(reader.nextString());
        } else if ("motionStatus".equals(fieldName)) {
            motionStatus = SLMotionType.valueOf(reader.nextString());
        } //If is not processed by this reader, then try with the base
        else if (!baseCodec.readField(fieldName, reader)) {
            return false;
        }

        return true;
    }

    public final void write(JsonWriter writer, NavLocation locationStateRecord) throws JsonException, IOException {
        baseCodec.writeFields(writer, locationStateRecord);
        // Unboxing the Double fields and calling name() or label requires every navigation value
        // of the entity to be non-null.
        writer.value("posStdDev", locationStateRecord.posStdDev.doubleValue());
        writer.value("heading", locationStateRecord.heading.doubleValue());
        writer.value("locationStatus", locationStateRecord.locationStatus.name());
        writer.value("navFilterStatus", locationStateRecord.navFilterStatus.label);
        writer.value("motionStatus", locationStateRecord.motionStatus.name());


    }

    @Override
    public final void writeFields(JsonWriter writer, NavLocation locationStateRecord) throws JsonException, IOException {
        write(writer, locationStateRecord);
    }

    @Override
    public final NavLocation create() throws SLIndoorLocationException {
        // Builds the base location first, then the NavLocation around it; readFrom has already run
        // validate, so none of the values is null here.
        LocationStateRecord baseLocation = baseCodec.create();
        return new NavLocation(baseLocation, posStdDev, heading, locationStatus, navFilterStatus, motionStatus);
    }

}
