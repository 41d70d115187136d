/*
 * Reads an AndroidGenericBleMeasurement from JSON one field at a time and writes one back. A
 * reader passes each field name to readField, which stores the parsed value in this instance's
 * fields. validate then checks that all four were seen, and create builds the measurement. One
 * codec instance therefore holds the state of one object being read, and these calls must come in
 * that order.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AndroidGenericBleMeasurementCodec extends JsonCodec {
	
	/**
	 * These stay null until readField sees the matching key, and validate uses null to detect a
	 * missing field.
	 */
	private DeviceId id = null;
	private Double rssi = null;
	private Integer frequency = null;
	private LogRecordTime logRecordTime = null;

	public AndroidGenericBleMeasurementCodec() {
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (id == null) {
			throw new SLMissingJsonFieldException("id object is missing");
		}
		if (rssi == null) {
			throw new SLMissingJsonFieldException("rssi field is missing");
		}
		if (frequency == null) {
			throw new SLMissingJsonFieldException("frequency field is missing");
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
		} else if ("id".equals(fieldName)) {
			// The id arrives as a plain string and is turned into a DeviceId by the same
			// fromString call the ScanResult constructor uses.
			id = DeviceId.fromString(reader.readString());
		} else if ("rssi".equals(fieldName)) {
			rssi = reader.readDouble();
		} else if ("frequency".equals(fieldName)) {
			frequency = reader.readInt();
		} else {
			// Returning false tells the caller this key is not one of the four, and the value is
			// left unread here.
			return false;
		}
		return true;
	}

	public static void writeMeasurement(final JsonWriter writer, final AndroidGenericBleMeasurement measurement) throws JsonException, IOException {
		writer.name("logRecordTime");
                // The logRecordTime value goes under its own name and is followed by endObject
                // before the flat id, rssi and frequency fields.
                LogRecordTimeReader.writeFields(writer, measurement.logRecordTime);
		writer.endObject();
		writer.field("id", measurement.id.getValue());
		writer.field("rssi", measurement.rssi);
		writer.field("frequency", measurement.frequency);
	}
		
        @Override
        public final void writeFields(final JsonWriter writer, final Entity entity) throws JsonException, IOException {
            writeMeasurement(writer, (AndroidGenericBleMeasurement) entity);
        }

	@Override
	public final Entity create() throws SLIndoorLocationException {
		// rssi and frequency are unboxed here, so calling this without a prior successful validate
		// throws NullPointerException when either is missing.
		return new AndroidGenericBleMeasurement(logRecordTime, id, rssi, frequency);
	}
}
