/*
 * Parses the two time fields of a LogRecordTime. readField stores receiveTimeMs1970 and
 * receiveTimeNs as they arrive, validate rejects a record that lacks either, and create builds the
 * LogRecordTime. The static writeFields writes the same two names. The other readers call it
 * between beginObject("logRecordTime") and endObject to nest the time inside their own records.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class LogRecordTimeReader extends JsonCodec
{
	/**
	 * Boxed, with null meaning the field has not been read yet, which validate checks.
	 */
	private Long receiveTimeMs1970 = null;
	private Long receiveTimeNs = null;

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (receiveTimeMs1970 == null) {
			throw new SLMissingJsonFieldException("receiveTimeMs1970 field is missing");
		}
		if (receiveTimeNs == null) {
			throw new SLMissingJsonFieldException("receiveTimeNs field is missing");
		}
	}

	@Override
	public final boolean readField(String name, JsonReader in) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("receiveTimeMs1970".equals(name)) {
			receiveTimeMs1970 = in.readLong();
		}
		else if ("receiveTimeNs".equals(name)) {
			receiveTimeNs = in.readLong();
		}
		else {
			return false;
		}

		return true;
	}

	public static void writeFields(JsonWriter out, LogRecordTime logRecordTime) throws JsonException, IOException {
		out.writeField("receiveTimeMs1970", logRecordTime.receiveTimeMs1970);
		out.writeField("receiveTimeNs", logRecordTime.receiveTimeNs);
	}

	@Override
	public final void writeFields(JsonWriter out, Entity entity) throws JsonException, IOException {
		writeFields(out, (LogRecordTime) entity);
	}

	@Override
	public final Entity create() throws SLIndoorLocationException {
		// Unboxing a null here throws NullPointerException, so validate must run first.
		return new LogRecordTime(receiveTimeMs1970, receiveTimeNs);
	}
}
