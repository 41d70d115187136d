/*
 * Reads and writes Beacon JSON. The beaconId key is decoded by BeaconIdCodec, and device keys pass
 * to a QuantityFieldsSerializer whose collected values create hands to the Beacon constructor.
 * validate requires only beaconId.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconSerializer extends JsonCodec {	
	private BeaconId beaconId = null;
	
	private QuantityFieldsSerializer quantityFields = new QuantityFieldsSerializer();

	@Override
	public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
		write(writer, (Beacon) entity);
	}
	
	public final void write(JsonWriter writer, Beacon entity) throws JsonException, IOException {		
		writer.name("beaconId");
		BeaconIdCodec.write(writer, entity.beaconId);
		// Closes the nested beaconId value before the optional device fields are written at the
		// outer level.
		writer.endObject();
		QuantityFieldsSerializer.write(writer, entity);
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (beaconId == null) throw new SLMissingJsonFieldException("beaconId field is missing");
		quantityFields.validate();
	}

	@Override
	public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("beaconId".equals(fieldName)) {
			beaconId = (BeaconId) new BeaconIdCodec().readFrom(reader);
		}
		else if (quantityFields.readField(fieldName, reader)) {		
		}
		else return false;
		// Reached both for beaconId and for any device key the helper has already consumed, so the
		// key counts as handled.
		return true;
	}

	@Override
	public final Entity create() throws SLIndoorLocationException {
		return new Beacon(
				beaconId,
				quantityFields.deviceModel,
				quantityFields.deviceManufacturer,
				quantityFields.deviceOs);
	}

}
