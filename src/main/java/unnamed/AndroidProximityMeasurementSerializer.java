/*
 * Reads and writes the proximity record as JSON. readField fills one boxed field per recognised
 * key, validate rejects input missing any of the three, and create builds the record from them, so
 * create should run only after validate. Writing emits the nested logRecordTime value, then
 * eventTime and proximity.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AndroidProximityMeasurementSerializer extends JsonCodec {
	
	/**
	 * Boxed so that null marks a field not yet read; create unboxes eventTime and proximity, which
	 * throws NullPointerException if either is still null.
	 */
	private Long eventTime = null;
	private Double proximity = null;
	
	private LogRecordTime logRecordTime = null;

	public final static void write(JsonWriter writer, AndroidProximityMeasurement amb) throws JsonException, IOException {
		writer.name("logRecordTime");
		LogRecordTimeReader.writeFields(writer, amb.logRecordTime);
		// Closes the nested logRecordTime value so the next two fields go into the enclosing
		// object.
		writer.endObject();
		writer.value("eventTime", amb.time);
		writer.value("proximity", amb.proximity);
		
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (eventTime == null) throw new SLMissingJsonFieldException("time field is missing");
		if (proximity == null) throw new SLMissingJsonFieldException("proximity field is missing");		
		if (logRecordTime == null) throw new SLMissingJsonFieldException("logRecordTime field is missing");
		
	}

	@Override
	public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		// Keys other than these three return false, leaving them to the caller.
		if ("logRecordTime".equals(fieldName)) {
			logRecordTime = (LogRecordTime) new LogRecordTimeReader().readFrom(reader);
		}
		else if ("eventTime".equals(fieldName)) {
			eventTime = reader.nextLong();
		}
		else if ("proximity".equals(fieldName)) {
			proximity = reader.nextDouble();
		}		
		else return false;
		return true;
	}

	@Override
	public final Entity create() throws SLIndoorLocationException {
		return new AndroidProximityMeasurement(
				logRecordTime,
				eventTime,
				proximity);
	}
	
	@Override
	public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
		AndroidProximityMeasurementSerializer.write(writer, (AndroidProximityMeasurement) entity);
	}
}
