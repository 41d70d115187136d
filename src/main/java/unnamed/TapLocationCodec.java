/*
 * Codec for TapLocation: it reads eventTime itself and hands every other field to a
 * LocationStateReader, validates both, and builds the record around the base location.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class TapLocationCodec extends JsonCodec<TapLocation> {

	/**
	 * Boxed so a missing eventTime stays null for validate; create unboxes it, which relies on
	 * validate having run first, as readFrom ensures.
	 */
	private Long eventTime = null;
	private LocationStateReader baseCodec = new LocationStateReader();
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException 
	{
		if(eventTime == null)
		{
			throw new SLMissingJsonFieldException("eventTime field is missing");
		}
		
		baseCodec.validate();		
	}

	@Override
	public final boolean readField(String fieldName, final JsonReader reader)
			throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if("eventTime".equals(fieldName))
		{
			eventTime = reader.nextLong();
		}
		else if(!baseCodec.readField(fieldName, reader))
		{
			return false;
		}
		
		return true;
	}

	public final void write(JsonWriter writer, TapLocation tapLocation) throws JsonException, IOException {
		// Unlike NavLocationCodec, this codec's own field is written before the base fields.
		writer.value("eventTime", tapLocation.eventTime);
		baseCodec.writeFields(writer, tapLocation);
	}
	
	@Override
	public final void writeFields(JsonWriter writer, TapLocation entity)
			throws JsonException, IOException {
		write(writer, entity);		
	}

	@Override
	public final TapLocation create() throws SLIndoorLocationException {
		return new TapLocation(eventTime, baseCodec.create());
	}	
}
