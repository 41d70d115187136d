/*
 * Reads and writes AndroidLightMeasurement as JSON. readField stores logRecordTime, eventTime and
 * light in this instance's nullable fields. validate throws SLMissingJsonFieldException for
 * whichever of them is absent, and create builds the measurement. One instance therefore holds the
 * state of one object, and create comes after validate.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AndroidLightMeasurementCodec extends JsonCodec {

    /**
     * Filled from the JSON key eventTime, the key writeMeasurement uses, so the field name and the
     * key differ.
     */
    private Long time = null;
    private Double light = null;
    private LogRecordTime logRecordTime = null;

    public AndroidLightMeasurementCodec() {
    }

    public static void writeMeasurement(final JsonWriter writer, final AndroidLightMeasurement measurement) throws JsonException, IOException {
        writer.name("logRecordTime");
        LogRecordTimeReader.writeFields(writer, measurement.logRecordTime);
        writer.endObject();
        writer.field("eventTime", measurement.time);
        writer.field("light", measurement.light);
    }

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        if (time == null) {
            throw new SLMissingJsonFieldException("time field is missing");
        }
        if (light == null) {
            throw new SLMissingJsonFieldException("light field is missing");
        }
        if (logRecordTime == null) {
            throw new SLMissingJsonFieldException("logRecordTime field is missing");
        }
    }

    @Override
    public final boolean readField(final String fieldName, final JsonReader reader)
            throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if ("logRecordTime".equals(fieldName)) {
            logRecordTime = (LogRecordTime) new LogRecordTimeReader().readFrom(reader);
        } else if ("eventTime".equals(fieldName)) {
            time = reader.readLong();
        } else if ("light".equals(fieldName)) {
            light = reader.readDouble();
        } else {
            // Keys other than logRecordTime, eventTime and light return false and are left to the
            // caller.
            return false;
        }
        return true;
    }

    @Override
    public final void writeFields(final JsonWriter writer, final Entity entity) throws JsonException, IOException {
        writeMeasurement(writer, (AndroidLightMeasurement) entity);
    }

    @Override
    public final Entity create() throws SLIndoorLocationException {
        // time and light are unboxed here, so without a prior successful validate a missing one
        // throws NullPointerException.
        return new AndroidLightMeasurement(logRecordTime, time, light);
    }
}
