/*
 * Handles AndroidPressure JSON by forwarding reading and validation to a
 * PressureMeasurementAdapter and wrapping whatever the adapter creates in a new AndroidPressure.
 * Writing calls the adapter's static writer directly.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class DelegatingSerializer extends JsonCodec {
	private PressureMeasurementAdapter delegate = new PressureMeasurementAdapter();

	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		delegate.validate();		
	}

	@Override
	public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		return delegate.readField(fieldName, reader);
	}

	@Override
	public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
		// The cast throws ClassCastException for any entity other than AndroidPressure.
		PressureMeasurementAdapter.write(writer, (AndroidPressure) entity);	
	}
	
	@Override
	public final Entity create() throws SLIndoorLocationException {
		return new AndroidPressure(delegate.create());
	}
}
