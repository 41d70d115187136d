/*
 * Collects the fields of a heading record as JsonCodec calls readField once per JSON name.
 * validate then checks that all three arrived, and create builds the HeadingRecord. readField
 * returns false for names it does not handle, which leaves them to the caller. writeFields is the
 * inverse: the nested logRecordTime object first, then heading, then status as its enum name.
 */
package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class HeadingRecordReader extends JsonCodec
{
	/**
	 * Boxed so that null can mean the field has not been read yet, which is what validate checks.
	 */
	private Double heading;
	private SLHeadingStatus status;
	private LogRecordTime logRecordTime = null;
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (heading == null) {
			throw new SLMissingJsonFieldException("heading field is missing");
		}
		if (status == null) {
			throw new SLMissingJsonFieldException("status field is missing");
		}
		if (logRecordTime == null) {
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}
	}
	
	@Override
	public final boolean readField(String name, JsonReader in) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("logRecordTime".equals(name)) {
			// A fresh LogRecordTimeReader parses the nested object, so its state never mixes with
			// this reader's.
			logRecordTime = (LogRecordTime) new LogRecordTimeReader().readFrom(in);
		}
		else if ("heading".equals(name)) {
			heading = in.readDouble();
		}
		else if ("status".equals(name)) {
			// valueOf is case-sensitive and throws IllegalArgumentException for any string that is
			// not an exact constant name.
			status = SLHeadingStatus.valueOf(in.readString());
		}
		else {
			return false;
		}
		
		return true;
	}


	 public static void writeFields(JsonWriter out, HeadingRecord headingRecord) throws JsonException, IOException {
		out.beginObject("logRecordTime");
		LogRecordTimeReader.writeFields(out, headingRecord.logRecordTime);
		out.endObject();
		out.writeField("heading", headingRecord.heading);
		out.writeField("status", headingRecord.status.name());

	}

	@Override
	public final void writeFields(JsonWriter out, Entity entity) throws JsonException, IOException {
		writeFields(out, (HeadingRecord) entity);
	}
	
	@Override
	public final Entity create() throws SLIndoorLocationException {
		// Call only after validate: if heading is still null, unboxing it here throws
		// NullPointerException.
		return new HeadingRecord(logRecordTime, heading, status);
	}
}
