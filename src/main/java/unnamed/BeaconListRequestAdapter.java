/*
 * Converts a batch of beacon sightings, keyed by device session id and send time, between JSON and
 * a BeaconListRequest. Each element of the beaconList array is handed to a BeaconEntryAdapter,
 * both when reading and when writing. validate requires only the session id and send time, so a
 * batch without a beaconList member yields an empty list.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BeaconListRequestAdapter extends JsonCodec
{
	private String deviceSessionId;
	private Long sentDeviceTime;
	private List<LocationRecord> beaconList;
	
	public BeaconListRequestAdapter() 
	{
		this.deviceSessionId = null;
		this.sentDeviceTime = null;
		// Starts empty rather than null so create always hands over a list, even when no
		// beaconList member was read.
		this.beaconList = new ArrayList<LocationRecord>();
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
		else if("beaconList".equals(fieldName)) {
			// Reads records until the reader peeks END_ARRAY; each record gets a fresh
			// BeaconEntryAdapter because that adapter holds one record's members in its fields.
			while (reader.peekToken() != JsonToken.END_ARRAY) {
				this.beaconList.add((LocationRecord)(new BeaconEntryAdapter()).readFrom(reader));
			}
		}
		else
			return false;
		
		return true;
	}
	
	public @Override void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException
	{
		BeaconListRequest request = (BeaconListRequest)entity;
		
		writer.value("deviceSessionId", request.deviceSessionId);
		writer.value("sentDeviceTime", request.sentDeviceTime);
		
		writer.beginArray("beaconList");
		// One adapter serves every entry, since BeaconEntryAdapter.writeFields takes all values
		// from the record it is given.
		BeaconEntryAdapter adapter = new BeaconEntryAdapter();
		for (final LocationRecord dbBeaconEntry: request.beaconList)
		{
			adapter.writeObject(writer, dbBeaconEntry);
		}
		writer.endArray();
	}
	
	public @Override Entity create() throws SLIndoorLocationException
	{
		// The collected list is passed on uncopied, so the request shares it with this adapter.
		return new BeaconListRequest(this.deviceSessionId, this.sentDeviceTime, this.beaconList);
	}
}
