/*
 * Converts a DeviceConfig to and from JSON. readField stores each known member in a boxed holder
 * field, validate throws for the first of the six members still null in declaration order, and
 * create unboxes the holders into DeviceConfig's primitive fields. writeFields writes all six
 * members directly from a DeviceConfig, none of them optional.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class DeviceConfigAdapter extends JsonCodec
{
	/**
	 * Boxed types let null stand for a member not yet read, which DeviceConfig's primitive fields
	 * cannot express.
	 */
	private String deviceSessionId;
	private Boolean logLocation;
	private Boolean logWifi;
	private Integer locUpdateInterval;
	private Integer wifiUpdateInterval;
	private Long checksum;
	
	public DeviceConfigAdapter()
	{
		this.deviceSessionId = null;
		this.logLocation = null;
		this.logWifi = null;
		this.locUpdateInterval = null;
		this.wifiUpdateInterval = null;
		this.checksum = null;
	}
	
	/**
	 * Every member is required; unlike the entry adapters, nothing here is optional.
	 */
	public @Override void validate() throws SLMissingJsonFieldException
	{
		if (this.deviceSessionId == null) 
			throw new SLMissingJsonFieldException("deviceSessionId field is missing");
		if (this.logLocation == null) 
			throw new SLMissingJsonFieldException("logLocation field is missing");
		if (this.logWifi == null) 
			throw new SLMissingJsonFieldException("logWifi field is missing");
		if (this.locUpdateInterval == null) 
			throw new SLMissingJsonFieldException("locUpdateInterval field is missing");
		if (this.wifiUpdateInterval == null) 
			throw new SLMissingJsonFieldException("wifiUpdateInterval field is missing");	
		if (this.checksum == null) 
			throw new SLMissingJsonFieldException("checksum field is missing");
	}
	
	public @Override boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException
	{
		// A member name matches only with exact case; unknown names return false and leave all
		// holders untouched.
		if ("deviceSessionId".equals(fieldName)) {
			this.deviceSessionId = reader.nextString();
		}
		else if ("logLocation".equals(fieldName)) {
			this.logLocation = reader.nextBoolean();
		}
		else if ("logWifi".equals(fieldName)) {
			this.logWifi = reader.nextBoolean();
		}
		else if ("locUpdateInterval".equals(fieldName)) {
			this.locUpdateInterval = reader.nextInt();
		}	
		else if ("wifiUpdateInterval".equals(fieldName)) {
			this.wifiUpdateInterval = reader.nextInt();
		}
		else if ("checksum".equals(fieldName)) {
			this.checksum = reader.nextLong();
		}
		else
			return false;
		
		return true;
	}
	
	public @Override void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException
	{
		// Any other entity type fails this cast with ClassCastException.
		DeviceConfig config = (DeviceConfig)entity;
		
		writer.value("deviceSessionId", config.deviceSessionId);
		writer.value("logLocation", config.logLocation);
		writer.value("logWifi", config.logWifi);
		writer.value("locUpdateInterval", config.locUpdateInterval);
		writer.value("wifiUpdateInterval", config.wifiUpdateInterval);
		writer.value("checksum", config.checksum);
	}
	
	public @Override Entity create() throws SLIndoorLocationException
	{
		// Unboxing into DeviceConfig throws NullPointerException if any holder is still null, a
		// case that a successful validate rules out.
		return new DeviceConfig(
				this.deviceSessionId, 
				this.logLocation, 
				this.logWifi, 
				this.locUpdateInterval, 
				this.wifiUpdateInterval, 
				this.checksum);
	}
}
