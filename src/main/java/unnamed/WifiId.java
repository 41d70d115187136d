/*
 * Base for Wi-Fi access point ids. The constructor accepts only well-formed bssids, and equality
 * and hashing rest on the bssid string alone. specialize maps an id plus a channel frequency to a
 * band-specific subclass. readBssid extracts the bssid from a JSON object and skips other keys.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;

import java.io.IOException;
import java.util.Locale;

public abstract class WifiId extends AccessPointId {
	
	protected String bssid = null;

	public WifiId(String id) throws SLIndoorLocationException {
		// Accepts six hex pairs split by ':' or '-', which may be mixed, or twelve bare hex
		// digits, e.g. "0A:1b:2C:3d:4E:5f" or "0a1b2c3d4e5f"; a null id throws
		// NullPointerException.
		boolean isValid = id.matches("^([0-9a-fA-F]{2}[:-]){5}([0-9a-fA-F]{2})$") || id.matches("[0-9a-fA-F]{12}");
		if (!isValid) throw new SLIndoorLocationException("Cannot create WifiId, invalid bssid " + id);
		this.bssid = id;
	}

	@Override
	public final String getValue() {
		return bssid;
	}	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bssid == null) ? 0 : bssid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Any two WifiId subclasses with the same bssid string are equal, and the comparison is
		// case-sensitive.
		if (!(obj instanceof WifiId))
			return false;
		WifiId other = (WifiId) obj;
		if (bssid == null) {
			if (other.bssid != null)
				return false;
		} else if (!bssid.equals(other.bssid))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "WifiId [bssid=" + bssid + "]";
	}

	public static WifiId specialize(WifiId genericId, int frequency) {
		// Only colons are removed before lowercasing, e.g. "0A:1B:2C:3D:4E:5F" becomes
		// "0a1b2c3d4e5f".
		String bssid = genericId.bssid.replaceAll(":", "").toLowerCase(Locale.US);
		// 2412 MHz gives a 2.4 GHz id and 5180 gives a 5 GHz id; 2500, 4900, 6000 and other values
		// yield null.
		if (frequency >= 2400 && frequency < 2500) return Wifi24GHzId.tryCreate(bssid);
		else if (frequency > 4900 && frequency < 6000) return Wifi5GHzId.tryCreate(bssid);
		else return null;
	}

	public final void write(JsonWriter writer) throws JsonException, IOException {
		writer.value("bssid", bssid);	
	}
	
	public static String readBssid(JsonReader reader) throws JsonException, IOException, SLJsonProcessingException {
		if (reader.currentToken() != JsonToken.START_OBJECT) throw new SLJsonProcessingException("Malformed json: START_OBJECT expected.");
		String bssid = null;
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = reader.nextFieldName();
			reader.nextToken();
			if (fieldName.equals("bssid")) {
				bssid = reader.readString();	
			}
			else {
				if (reader.currentToken() == null) throw new SLJsonProcessingException("Malformed json: current token is null");
				reader.skipChildren();
			}
		}	
		// Null when the object holds no bssid key.
		return bssid;
	}

}
