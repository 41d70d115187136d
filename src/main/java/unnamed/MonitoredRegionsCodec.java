/*
 * Reads and writes MonitoredRegions as an object whose only known field is the beaconsIds array;
 * the same spelling is used in both directions, so renaming it on one side alone breaks round
 * trips.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MonitoredRegionsCodec extends JsonCodec<MonitoredRegions> {

	/**
	 * Stays null unless beaconsIds was read; create passes that null on to the entity.
	 */
	private Set<BeaconId> beaconIds = null;
        
	@Override
	public final void validate() throws SLMissingJsonFieldException {
		if(beaconIds == null)
		{
			// the beacon list is optional, so a missing one is accepted
		}	
	}

	@Override
	public final boolean readField(String fieldName, JsonReader reader)
			throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if("beaconsIds".equals(fieldName))
		{
			beaconIds = new LinkedHashSet<BeaconId>();
			// Steps from START_ARRAY onto the first element; each element is parsed by a fresh
			// BeaconIdCodec, and duplicate ids collapse in the set. An empty array yields an
			// empty, non-null set.
			JsonToken token  =  reader.nextToken();
			while(token != JsonToken.END_ARRAY)
			{
				BeaconId beaconId = (BeaconId)new BeaconIdCodec().readFrom(reader);
				beaconIds.add(beaconId);
				token  = reader.nextToken();
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}


		public static void writeBeacons(JsonWriter writer, MonitoredRegions entity) throws JsonException, IOException {
        MonitoredRegions.writeBeacons(writer, entity, "beaconsIds");
    }	
	
	
	@Override
	public final void writeFields(JsonWriter writer,
			MonitoredRegions entity) throws JsonException, IOException {
		MonitoredRegionsCodec.writeBeacons(writer, entity);		
	}

	@Override
	public final MonitoredRegions create() throws SLIndoorLocationException {
		return new MonitoredRegions(this.beaconIds);
	}
	
	
	
}
