/*
 * Reads and writes the 2.4 GHz Wi-Fi id as a single bssid field. Reading keeps the last bssid seen
 * and validate requires one. create rebuilds the id through the WifiId constructor, which throws
 * SLIndoorLocationException if the string is not a valid bssid.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class Wifi24GHzIdSerializer extends JsonCodec {
	private String bssid = null;

	@Override
	public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
		write(writer, (Wifi24GHzId) entity);
	}

	/** Opens the id's object and writes its fields; the caller closes the object. */
	public final void writeId(JsonWriter writer, Wifi24GHzId id) throws JsonException, IOException {
		writer.beginObject();
		write(writer, id);
	}

	public static void write(JsonWriter writer, Wifi24GHzId entity) throws JsonException, IOException {
		// Writes the field only: writeId or the caller opens the object, and the caller closes it.
		writer.value("bssid", entity.bssid);		
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if (this.bssid == null) throw new SLMissingJsonFieldException("bssid field is missing");	
	}

	@Override
	public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException {
		if ("bssid".equals(fieldName)) {
			this.bssid = reader.readString();	
		}
		else return false;
		return true;
	}
	
	@Override
	public final Entity create() throws SLIndoorLocationException {
		return new Wifi24GHzId(bssid);
	}

}
