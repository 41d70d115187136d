/*
 * Converts one beacon sighting between JSON and a LocationRecord. On the read side, readField
 * fills nullable holder fields one JSON member at a time, validate rejects the record if any of
 * seven required members is still absent, and create builds the LocationRecord from the holders.
 * On the write side, writeFields reads straight from a LocationRecord, writes location and
 * beaconId as nested objects, and writes the three optional members as explicit JSON nulls when
 * absent. The firmware version travels as a string and becomes a Byte only in create.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BeaconEntryAdapter extends JsonCodec
{
	/**
	 * A null holder means the member has not been read, which is what validate tests.
	 */
	private Long dataTime;
	private SLCoordinate3D location;
	private Double uncertaintyRadius;
	private Double heading;
	private BeaconId beaconId;
	private SensorPowerMode sensorPowerMode;
	private Double rssi;
	private Double voltage;
	private Double temperature;
	private String observedFirmwareVersion;
	
	/**
	 * Checks run in declaration order and throw for the first required member still null; voltage,
	 * temperature and observedFirmwareVersion may stay null.
	 */
	public @Override void validate() throws SLIndoorLocationException, SLIncompatibleVersionException
	{
		if (dataTime == null) 
			throw new SLMissingJsonFieldException("dataTime field is missing");
		if (location == null) 
			throw new SLMissingJsonFieldException("location field is missing");
		if (uncertaintyRadius == null) 
			throw new SLMissingJsonFieldException("uncertaintyRadius field is missing");
		if (heading == null) 
			throw new SLMissingJsonFieldException("heading field is missing");
		if (beaconId == null) 
			throw new SLMissingJsonFieldException("beaconId field is missing");
		if (sensorPowerMode == null) 
			throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
		if (rssi == null) 
			throw new SLMissingJsonFieldException("rssi field is missing");
	}
	
	public @Override boolean readField(final String fieldName, final JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
	{	
		if ("dataTime".equals(fieldName)) 
		{
			dataTime = reader.nextLong();
		}
		else if ("location".equals(fieldName)) 
		{
			location = SLCoordinate3D.fromJson(reader);
		}
		else if ("uncertaintyRadius".equals(fieldName)) 
		{
			uncertaintyRadius = reader.nextDouble();
		}
		else if ("heading".equals(fieldName)) 
		{
			 heading = reader.nextDouble();
		}
		else if ("beaconId".equals(fieldName)) 
		{
			// A fresh BeaconIdCodec reads the nested beaconId object, and its result is cast, so
			// that codec must yield a BeaconId.
			beaconId = (BeaconId)((new BeaconIdCodec()).readFrom(reader));
		}
		else if ("sensorPowerMode".equals(fieldName)) 
		{
			// Read through fromWireName while writeFields emits wireName, so the two mappings must
			// stay inverse for a record to survive a round trip.
			sensorPowerMode = SensorPowerMode.fromWireName(reader.nextString());
		}
		else if ("rssi".equals(fieldName)) 
		{
			 rssi = reader.nextDouble();
		}
		else if ("voltage".equals(fieldName)) 
		{
			// For the optional members, a JSON null leaves the holder null rather than being read
			// as a number or string.
			if (reader.peek() != JsonToken.VALUE_NULL)
				 voltage = reader.nextDouble();
		}
		else if ("temperature".equals(fieldName)) 
		{
			if (reader.peek() != JsonToken.VALUE_NULL)
				temperature = reader.nextDouble();
		}
		else if ("observedFirmwareVersion".equals(fieldName)) 
		{
			if (reader.peek() != JsonToken.VALUE_NULL)
				observedFirmwareVersion = reader.nextString();
		}
		else
		{
			// Any other member name is reported as not handled.
			return false;
		}
		
		return true;
	}
	
	public @Override void writeFields(final JsonWriter writer, final Entity entity) throws JsonException, IOException
	{
		// Any entity other than a LocationRecord fails this cast with ClassCastException.
		LocationRecord beaconEntry = (LocationRecord)entity;
		
		writer.value("dataTime", beaconEntry.dataTime);
		writer.beginObject("location");
			beaconEntry.location.writeJson(writer);
		writer.endObject();
		writer.value("uncertaintyRadius", beaconEntry.uncertaintyRadius);
		writer.value("heading", beaconEntry.heading);
		writer.beginObject("beaconId");
			BeaconIdCodec.write(writer, beaconEntry.beaconId);
		writer.endObject();
		writer.value("sensorPowerMode", beaconEntry.sensorPowerMode.wireName);
		writer.value("rssi", beaconEntry.rssi);
		
		// Optional members are always written, as a value or as an explicit null, so every record
		// carries all ten keys.
		if (beaconEntry.voltage != null)
			writer.value("voltage", beaconEntry.voltage);
		else
			writer.nullValue("voltage");
		
		if (beaconEntry.temperature != null)
			writer.value("temperature", beaconEntry.temperature);
		else
			writer.nullValue("temperature");
		
		if (beaconEntry.observedFirmwareVersion != null)
			writer.value("observedFirmwareVersion", Byte.toString(beaconEntry.observedFirmwareVersion));
		else
			writer.nullValue("observedFirmwareVersion");
	}
	
	public @Override Entity create() throws SLIndoorLocationException
	{
		// Byte.decode accepts decimal, hex and octal, so "12", "0x0C" and "#0C" all give 12; a
		// value outside -128..127 or not a number throws NumberFormatException.
		return new LocationRecord(
				dataTime, 
				location,
				uncertaintyRadius, 
				heading, 
				beaconId, 
				sensorPowerMode, 
				rssi, 
				voltage, 
				temperature, 
				(observedFirmwareVersion != null ? Byte.decode(observedFirmwareVersion) : null)); 
	}
}
