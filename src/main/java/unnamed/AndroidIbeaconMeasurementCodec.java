/*
 * Reads and writes AndroidIbeaconMeasurement as JSON. readField stores each recognized key in this
 * instance's nullable fields, and validate rejects the object if any of the six was not seen.
 * create builds the measurement from those fields, so one codec instance serves one object and
 * create belongs after validate. writeMeasurement emits the same six keys that readField accepts,
 * with logRecordTime and beaconId written through their own codecs.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AndroidIbeaconMeasurementCodec extends JsonCodec {
	
	/**
	 * Each field stays null until its key is read, and validate uses that null to detect a missing
	 * field.
	 */
	private BeaconId beaconId = null;
	private String name = null;
	private Double rssi = null;
	private Integer txPower = null;
	private Integer frequency = null;
	private LogRecordTime logRecordTime = null;

	public AndroidIbeaconMeasurementCodec() {
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (beaconId == null) {
			throw new SLMissingJsonFieldException("beaconId object is missing");
		}
		if (name == null) {
			throw new SLMissingJsonFieldException("name field is missing");
		}
		if (rssi == null) {
			throw new SLMissingJsonFieldException("rssi field is missing");
		}
		if (txPower == null) {
			throw new SLMissingJsonFieldException("txPower field is missing");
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
            } else if ("beaconId".equals(fieldName)) {
                    // beaconId is a nested object decoded by BeaconIdCodec, whereas the generic
                    // BLE codec reads its id as a plain string.
                    beaconId = (BeaconId) new BeaconIdCodec().readFrom(reader);
            } else if ("name".equals(fieldName)) {
                    name = reader.readString();
            } else if ("rssi".equals(fieldName)) {
                    rssi = reader.readDouble();
            } else if ("txPower".equals(fieldName)) {
                    txPower = reader.readInt();
            } else if ("frequency".equals(fieldName)) {
                    frequency = reader.readInt();
            } else {
                    // Unknown keys return false so the caller can deal with them; this method does
                    // not consume their value.
                    return false;
            }
            return true;
        }

	public static void writeMeasurement(final JsonWriter writer, final AndroidIbeaconMeasurement measurement) throws JsonException, IOException {
            writer.name("logRecordTime");
            // Each nested value goes under its name and is followed by endObject, and the flat
            // scalar fields come after both.
            LogRecordTimeReader.writeFields(writer, measurement.logRecordTime);
            writer.endObject();
            writer.name("beaconId");
            BeaconIdCodec.write(writer, measurement.beaconId);
            writer.endObject();
            writer.field("name", measurement.name);
            writer.field("rssi", measurement.rssi);
            writer.field("txPower", measurement.txPower);
            writer.field("frequency", measurement.frequency);
	}
		
        @Override
        public final void writeFields(final JsonWriter writer, final Entity entity) throws JsonException, IOException {
            writeMeasurement(writer, (AndroidIbeaconMeasurement) entity);
        }

	@Override
	public final Entity create() throws SLIndoorLocationException {
            // rssi, txPower and frequency are unboxed here, so a missing one throws
            // NullPointerException unless validate ran first and passed.
            return new AndroidIbeaconMeasurement(logRecordTime, beaconId, name, rssi, txPower, frequency);
	}
}
