/*
 * Converts a batch of location entries between JSON and LocationListRequest, in the same shape as
 * the beacon batch but with a locationList array. Reading collects each entry through a new
 * LocationEntryAdapter, validate requires only deviceSessionId and sentDeviceTime, and create
 * passes the gathered list on. Writing reuses one LocationEntryAdapter for every entry inside the
 * locationList array.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LocationListRequestAdapter extends JsonCodec
{
	private String deviceSessionId;
	private Long sentDeviceTime;
	private List<LocationEntry> locationList;
	
	public LocationListRequestAdapter()
	{
		this.deviceSessionId = null;
		this.sentDeviceTime = null;
		// Empty, not null, so a missing locationList member yields a request with an empty list.
		this.locationList = new ArrayList<LocationEntry>();
	}
	
	public @Override void validate() throws SLMissingJsonFieldException 
	{
		if (this.deviceSessionId == null) 
			throw new SLMissingJsonFieldException("deviceSessionId field is missing");
		if (this.sentDeviceTime == null) 
			throw new SLMissingJsonFieldException("sentDeviceTime field is missing");
	}
	
	public @Override boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
	{
		if ("deviceSessionId".equals(fieldName)) {
			this.deviceSessionId = reader.nextString();
		}
		else if("sentDeviceTime".equals(fieldName)) {
			this.sentDeviceTime = reader.nextLong();
		}
		else if ("locationList".equals(fieldName)) {
			// The loop ends when the reader peeks END_ARRAY; each entry needs a new adapter
			// because LocationEntryAdapter gathers one entry's members, including its wifiList, in
			// its own fields.
			while(reader.peekToken() != JsonToken.END_ARRAY) {
				LocationEntry entry = (LocationEntry)((new LocationEntryAdapter()).readFrom(reader));
				this.locationList.add(entry);
			}
		}
		else
			return false;
		
		return true;
	}
	
	public @Override void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException
	{		
		LocationListRequest request = (LocationListRequest)entity;
		
		writer.value("deviceSessionId", request.deviceSessionId);
		writer.value("sentDeviceTime", request.sentDeviceTime);
		
		writer.beginArray("locationList");
		// One adapter suffices because LocationEntryAdapter.writeFields takes every value from the
		// entry passed in.
		LocationEntryAdapter adapter = new LocationEntryAdapter();
		for (LocationEntry entry : request.locationList) {
			adapter.writeObject(writer, entry);
		}
		writer.endArray();
	}
	
	public @Override Entity create() throws SLIndoorLocationException
	{
		// The list is passed on uncopied, so the request and this adapter share it.
		return new LocationListRequest(this.deviceSessionId, this.sentDeviceTime, this.locationList); 
	}
}
