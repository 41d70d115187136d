/*
 * Shared helper for the device fields of Quantity subclasses. The static write emits only the
 * fields that are non-null, and readField stores model, manufacturer and platform in
 * package-visible fields that the owning serializers read when they build their entity.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class QuantityFieldsSerializer extends JsonCodec {
	
	String deviceModel = null;
	String deviceManufacturer = null;
	Platform deviceOs = null;

	public final static void write(JsonWriter writer, Quantity entity) throws JsonException, IOException {
		if (entity.deviceModel != null) writer.value("deviceModel", entity.deviceModel);
		if (entity.deviceManufacturer != null) writer.value("deviceManufacturer", entity.deviceManufacturer);
		if (entity.deviceOs != null) writer.value("deviceOs", entity.deviceOs.value);
		
	}

	/**
	 * All three device fields are optional, so nothing is checked.
	 */
	@Override
	public final void validate() throws SLMissingJsonFieldException {
		
	}

	@Override
	public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException {
		if ("deviceModel".equals(fieldName)) {
			deviceModel = reader.readString();
		}
		else if ("deviceManufacturer".equals(fieldName)) {
			deviceManufacturer = reader.readString();
		}
		else if ("deviceOs".equals(fieldName)) {
			// Converted through Platform.fromString; if the key is absent, deviceOs stays null.
			deviceOs = Platform.fromString(reader.readString());
		}		
		else return false;
		return true;
	}

	@Override
	public final Entity create() throws SLIndoorLocationException {
		// Builds nothing; the owning serializer creates the entity from the collected fields.
		return null;
	}

	@Override
	public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
		QuantityFieldsSerializer.write(writer, (Quantity) entity);		
	}
	

}
