/*
 * Converts one location entry, with its list of points, between JSON and LocationEntry. readField
 * fills holder fields per member and reads each wifiList element with its own
 * LocationPointAdapter; validate requires only dataTime, location and sensorPowerMode; create
 * passes the holders to the LocationEntry constructor that takes the power mode directly.
 * writeFields writes the three optional numbers as explicit nulls when absent and always writes a
 * wifiList array, empty when there are no points.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LocationEntryAdapter extends JsonCodec
{
	private Long dataTime;
	private SLCoordinate3D location;
	private Double uncertaintyRadius;
	private Double heading;
	private Integer steps;
	private SensorPowerMode sensorPowerMode;
	private List<LocationPoint> wifiList;
	
	public LocationEntryAdapter()
	{
		this.dataTime = null;
		this.location = null;
		this.uncertaintyRadius = null;
		this.heading = null;
		this.steps = null;
		this.sensorPowerMode = null;
		// Starts empty so an entry with no wifiList member still gets a list, and the list is
		// never null on the read side.
		this.wifiList = new ArrayList<LocationPoint>();
	}
	
	/**
	 * uncertaintyRadius, heading and steps are optional and may reach create as null.
	 */
	public @Override void validate() throws SLMissingJsonFieldException 
	{
		if (this.dataTime == null) 
			throw new SLMissingJsonFieldException("dataTime field is missing");
		if (this.location == null) 
			throw new SLMissingJsonFieldException("location field is missing");
		if (this.sensorPowerMode == null) 
			throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
	}
	
	public @Override boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
	{
		if("dataTime".equals(fieldName)) {
			this.dataTime = reader.nextLong();
		}
		else if ("location".equals(fieldName)) {
			this.location = SLCoordinate3D.fromJson(reader);
		}
		else if("uncertaintyRadius".equals(fieldName)) {
			// A JSON null leaves the optional holder null rather than being read as a number.
			if (reader.peek() != JsonToken.VALUE_NULL)
				this.uncertaintyRadius = reader.nextDouble();
		}
		else if ("heading".equals(fieldName)) {
			if (reader.peek() != JsonToken.VALUE_NULL)
				this.heading = reader.nextDouble();
		}
		else if ("steps".equals(fieldName)) {
			if (reader.peek() != JsonToken.VALUE_NULL)
				this.steps = reader.nextInt();
		}
		else if ("sensorPowerMode".equals(fieldName)) {
			this.sensorPowerMode = SensorPowerMode.fromWireName(reader.nextString());
		}
		else if ("wifiList".equals(fieldName)) {
			// Reads points until the reader peeks END_ARRAY, each through a new
			// LocationPointAdapter, appending in arrival order.
			while(reader.peekToken() != JsonToken.END_ARRAY) {
				LocationPoint entry = (LocationPoint)(new LocationPointAdapter()).readFrom(reader);
				this.wifiList.add(entry);
			}
		}
		else
			return false;
		
		return true;
	}
	
	public @Override void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException
	{
		// location and sensorPowerMode are dereferenced below without checks, so either being null
		// throws NullPointerException; validate demands both on the read side.
		LocationEntry entry = (LocationEntry)entity;
		
		writer.value("dataTime", entry.dataTime);
		writer.beginObject("location");
			entry.location.writeJson(writer);
		writer.endObject();
		
		if (entry.uncertaintyRadius != null)
			writer.value("uncertaintyRadius", entry.uncertaintyRadius);
		else
			writer.nullValue("uncertaintyRadius");
		
		if (entry.heading != null)
			writer.value("heading", entry.heading);
		else
			writer.nullValue("heading");
		
		if (entry.steps != null)
			writer.value("steps", entry.steps);
		else
			writer.nullValue("steps");
		
		// Written as wireName, the string that fromWireName maps back when reading.
		writer.value("sensorPowerMode", entry.sensorPowerMode.wireName);
		
		writer.beginArray("wifiList");
		// An empty point list still produces an empty array, so the wifiList key is always
		// present.
		for(LocationPoint item: entry.wifiList) {
			(new LocationPointAdapter()).write(writer, item);
		}
		writer.endArray();
	}
	
	public @Override Entity create() throws SLIndoorLocationException
	{
		// The gathered list is handed over uncopied.
		return new LocationEntry(
				this.dataTime,
				this.location,
				this.uncertaintyRadius,
				this.heading,
				this.steps,
				this.sensorPowerMode,
				this.wifiList);
	}
}
