/*
 * Collects eventTime, orientationState and a nested logRecordTime from JSON, and readField returns
 * false for any other name. create builds an OrientationRecord once validate has confirmed that
 * all three are present. writeFields writes the same layout: the nested time object, then
 * eventTime taken from the record's timestamp, then orientationState.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class OrientationRecordReader extends JsonCodec
{
	/**
	 * Named after its JSON field; create passes it on as OrientationRecord.timestamp.
	 */
	private Long eventTime = null;
	private Integer orientationState = null;
	private LogRecordTime logRecordTime = null;

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (orientationState == null) {
			throw new SLMissingJsonFieldException("orientationState field is missing");
		}
		if (eventTime == null) {
			throw new SLMissingJsonFieldException("eventTime field is missing");
		}
		if (logRecordTime == null) {
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}
	}
	
	@Override
	public final boolean readField(String name, JsonReader in) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("logRecordTime".equals(name)) {
			// A new LogRecordTimeReader parses the nested object with its own state.
			logRecordTime = (LogRecordTime) new LogRecordTimeReader().readFrom(in);
		}
		else if ("eventTime".equals(name)) {
			eventTime = in.readLong();
		}
		else if ("orientationState".equals(name)) {
			orientationState = in.readInt();
		}
		else {
			return false;
		}
		
		return true;
	}

	public static void writeFields(JsonWriter out, OrientationRecord orientationRecord) throws JsonException, IOException {
		out.beginObject("logRecordTime");
		LogRecordTimeReader.writeFields(out, orientationRecord.logRecordTime);
		out.endObject();
		
		out.writeField("eventTime", orientationRecord.timestamp);
		
		out.writeField("orientationState", orientationRecord.orientationState);
	}

	@Override
	public final void writeFields(JsonWriter out, Entity entity) throws JsonException, IOException {
		writeFields(out, (OrientationRecord) entity);
	}
	
	@Override
	public final Entity create() throws SLIndoorLocationException {
		// Both boxed values are unboxed here, so a missing field throws NullPointerException
		// unless validate has run first.
		return new OrientationRecord(logRecordTime, eventTime, orientationState);
	}
	
}
