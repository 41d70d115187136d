/*
 * Codec for sensor power mode records: logRecordTime, parsed by a nested LogRecordTimeReader, and
 * sensorPowerMode, a LocationExtras value; both are required. The static write is used by both the
 * codec and the record itself, so it needs no codec state.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class SensorPowerModeCodec extends JsonCodec<SensorPowerModeRecord> {

	private LocationExtras sensorPowerMode = null;
	private LogRecordTime logRecordTime = null;
	
	public static void write(JsonWriter writer, SensorPowerModeRecord entity)
			throws JsonException, IOException {
		// Order is: time field name, its fields, endObject, then the power mode by its enum
		// constant name.
		writer.name("logRecordTime");
		LogRecordTimeReader.writeFields(writer, entity.logRecordTime);
		writer.endObject();
		writer.value("sensorPowerMode", entity.sensorPowerMode.name());
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException 
	{
		// A missing power mode is reported before a missing time.
		if(sensorPowerMode == null)
		{
			throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
		}	
		
		if(logRecordTime == null)
		{
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}				
	}

	@Override
	public final boolean readField(String fieldName, JsonReader reader)
			throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if("logRecordTime".equals(fieldName))
		{
			logRecordTime =  (LogRecordTime) new LogRecordTimeReader().readFrom(reader);
		}
		else if("sensorPowerMode".equals(fieldName))
		{
			// The string is mapped to a LocationExtras value by its label.
			sensorPowerMode = LocationExtras.fromLabel(reader.nextString());
		}
		else
		{
			return false;
		}
		
		return true;
	}

	@Override
	public final void writeFields(JsonWriter writer,
			SensorPowerModeRecord entity) throws JsonException, IOException {
		SensorPowerModeCodec.write(writer, entity);		
	}

	@Override
	public final SensorPowerModeRecord create() throws SLIndoorLocationException {		
		return new SensorPowerModeRecord(logRecordTime, sensorPowerMode);
	}

}
