/*
 * Codec for motion state records with two required fields: logRecordTime, parsed by a nested
 * LogRecordTimeReader, and motionState, an SLMotionType stored by constant name. The static write
 * is shared by writeFields and needs no codec state.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public final class MotionStateRecordCodec extends JsonCodec<MotionStateRecord> {

	private SLMotionType motionState = null;
	private LogRecordTime logRecordTime = null;

	public static void write(JsonWriter writer, MotionStateRecord entity)
			throws JsonException, IOException {
		// Order is: time field name, its fields, endObject, then motionState by enum constant
		// name.
		writer.name("logRecordTime");
		LogRecordTimeReader.writeFields(writer, entity.logRecordTime);
		writer.endObject();
		writer.value("motionState", entity.motionState.name());		
	}

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException 
	{
		// Both fields are required; a record missing either fails before create runs.
		if(motionState == null)
		{
			throw new SLMissingJsonFieldException("motionState field is missing");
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
			logRecordTime = (LogRecordTime) new LogRecordTimeReader().readFrom(reader);
		}
		else if("motionState".equals(fieldName))
		{
			// valueOf needs the exact constant name and throws IllegalArgumentException for any
			// other string.
			motionState = SLMotionType.valueOf(reader.nextString());
		}
		else
		{
			return false;
		}
		
		return true;
	}

	@Override
	public final void writeFields(JsonWriter writer, MotionStateRecord entity)
			throws JsonException, IOException 
	{	
		MotionStateRecordCodec.write(writer, entity);		
	}

	@Override
	public final MotionStateRecord create() throws SLIndoorLocationException
	{
		return new MotionStateRecord(logRecordTime, motionState);
	}	

}
