/*
 * Reads and writes GenericSLBeacon JSON under the key beaconName, decoded by SLBeaconNameCodec,
 * and passes model, manufacturer and platform keys to a QuantityFieldsSerializer. validate
 * requires only the name. create passes the name and the helper's collected values to the
 * GenericSLBeacon constructor, where a missing platform becomes UNDEFINED.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class GenericSLBeaconSerializer extends JsonCodec {
	private SLBeaconName beaconName = null;	
	private QuantityFieldsSerializer quantityFields = new QuantityFieldsSerializer();

	@Override
	public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
		write(writer, (GenericSLBeacon) entity);
	}

	public final void write(JsonWriter writer, GenericSLBeacon entity) throws JsonException, IOException {
		writer.name("beaconName");
		SLBeaconNameCodec.write(writer, entity.beaconName);
		// Closes the nested name value so the device fields follow in the enclosing object.
		writer.endObject();
		QuantityFieldsSerializer.write(writer, entity);
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (beaconName == null) throw new SLMissingJsonFieldException("beaconName field is missing");
		quantityFields.validate();
	}

	@Override
	public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("beaconName".equals(fieldName)) {
			beaconName = (SLBeaconName) new SLBeaconNameCodec().readFrom(reader);
		}
		else if (quantityFields.readField(fieldName, reader)) {		
		}
		else return false;
		// Reached for beaconName and for any device key the helper consumed; both count as
		// handled.
		return true;
	}

	@Override
	public final Entity create() throws SLIndoorLocationException {
		return new GenericSLBeacon(
				beaconName,
				quantityFields.deviceModel,
				quantityFields.deviceManufacturer,
				quantityFields.deviceOs);
	}
	
}
