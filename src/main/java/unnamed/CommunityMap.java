/*
 * Parses one community map object from a JSON token stream into a map id, a community id and a
 * table of transformations keyed by floor. fromJson walks the object's fields and passes each
 * element of the transMap array to MicelloTransformation.fromJson, keying the result by its floor.
 * When the fields arrive wrapped in a nested object, it calls itself on that object. Both ids must
 * be present for a result, but the transformation table may be empty. Equality and hashing cover
 * all three fields.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class CommunityMap {

	public String mapId;
	public Integer communityId;
	/**
	 * Keyed by floor, so when two transformations share a floor only the one read last is kept.
	 */
	public final Map<FloorNr, MicelloTransformation> transformations;

	private CommunityMap(String mapId, Integer communityId, Map<FloorNr, MicelloTransformation> transformations) {
		this.mapId = mapId;
		this.communityId = communityId;
		this.transformations = transformations;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;

		int result = 1;
		result = prime * result + ((this.communityId == null) ? 0 : this.communityId.hashCode());
		result = prime * result + ((this.mapId == null) ? 0 : this.mapId.hashCode());
		result = prime * result + ((this.transformations == null) ? 0 : this.transformations.hashCode());

		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;

		CommunityMap other = (CommunityMap) obj;

		if (this.communityId == null) {
			if (other.communityId != null)
				return false;
		} else if (!this.communityId.equals(other.communityId))
			return false;
		if (this.mapId == null) {
			if (other.mapId != null)
				return false;
		} else if (!this.mapId.equals(other.mapId))
			return false;
		if (this.transformations == null) {
			if (other.transformations != null)
				return false;
		} else if (!this.transformations.equals(other.transformations))
			return false;

		return true;
	}

	/**
	 * Expects the reader just inside the object's start token and reads until the matching
	 * END_OBJECT. An absent mapId is checked before communityId, so an object lacking both ids
	 * reports mapId.
	 */
	public static CommunityMap fromJson(JsonReader jsonReader) throws IOException, SLJsonProcessingException {
		String mapId = null;
		Integer communityId = null;
		Map<FloorNr, MicelloTransformation> miMap = new HashMap<FloorNr, MicelloTransformation>();
		int i;
		// j counts the fields of this object and i counts the elements of the current transMap
		// array. Each limit is 1000, and the 1001st field or element aborts with
		// SLJsonProcessingException.
		int j = 0;
		
		while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
			i = 0;

			j++;
			
			if (j <= 1000) {
				String name = jsonReader.getCurrentName();

				// Moves from the field name to its value before the value is read.
				jsonReader.nextToken();

				if (name.equals("mapId")) {
					mapId = jsonReader.getText();
				} else if (name.equals("communityId")) {
					communityId = jsonReader.getIntValue();
				} else if (name.equals("transMap")) {
					while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
						i++;
						
						if (i <= 1000) {
							MicelloTransformation micelloTransformation = MicelloTransformation.fromJson(jsonReader);
							miMap.put(micelloTransformation.floor, micelloTransformation);
						} else {
							throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
						}
					}
				} else if (name.equals("MicelloTransformationList")) {
					// the wrapped object is read whole, with its own limit of 1000 fields, and
					// replaces what was read before it
					CommunityMap wrapped = fromJson(jsonReader);
					miMap = wrapped.transformations;
					mapId = wrapped.mapId;
					communityId = wrapped.communityId;
				} else {
					if (name != null) {
						System.out.println("Unrecognized field '" + name + "'!");
					}

					// Skips a nested object or array value so that the loop's next token is the
					// following field name.
					if (jsonReader.getCurrentToken() != null) {
						jsonReader.skipChildren();
					}
				}
			} else {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
		}
		
		if (mapId != null) {
			if (communityId != null) {
				return new CommunityMap(mapId, communityId, miMap);
			}
			else {
				throw new SLMissingJsonFieldException("communityId field is missing");
			}
		}
		else {
			throw new SLMissingJsonFieldException("mapId field is missing");
		}
	}

}
