/*
 * Holds the transform for one level: scale, rotation in radians, a geographic offset and a local
 * origin, plus the floor number and level id it links. fromJson reads it from a JSON object and
 * requires all six fields. CommunityMap collects instances keyed by floor.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class MicelloTransformation {

	/**
	 * The floor this transformation belongs to; CommunityMap uses it as the map key.
	 */
	public FloorNr floor;
	public int levelId;
	public double scale;
	public double rotationRad;
	public GeoCoordinate2D offset;
	public SLCoordinate2D origin;

	private MicelloTransformation(FloorNr floor, int levelId, double scale, double rotationRad, GeoCoordinate2D offset, SLCoordinate2D origin) {
		this.floor = floor;
		this.levelId = levelId;
		this.scale = scale;
		this.rotationRad = rotationRad;
		this.offset = offset;
		this.origin = origin;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder("MicelloTransformation{");
		sb.append("scale=").append(this.scale);
		sb.append(", rotationRad=").append(this.rotationRad);
		sb.append(", offset=").append(this.offset);
		sb.append(", origin=").append(this.origin);
		sb.append(", slFloorNr=").append(this.floor);
		sb.append(", micelloLevelId=").append(this.levelId);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Reads fields until the object's END_OBJECT, with the reader just inside it; more than 10000
	 * fields throws SLJsonProcessingException. offset and origin are nested objects, each read
	 * through its type's own fromJson.
	 */
	public static MicelloTransformation fromJson(JsonReader jsonReader) throws IOException, SLJsonProcessingException {
		FloorNr slFloorNr = null;
		Integer micelloLevelId = null;
		Double scale = null;
		Double rotationRad = null;
		GeoCoordinate2D offset = null;
		SLCoordinate2D origin = null;
		int i = 0;

		while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
			i++;

			if (i <= 10000) {
				final String name = jsonReader.getCurrentName();

				// Moves from the field name to its value.
				jsonReader.nextToken();

				if (name.equals("slFloorNr")) {
					slFloorNr = new FloorNr(jsonReader.getIntValue());
				} else if (name.equals("micelloLevelId")) {
					micelloLevelId = jsonReader.getIntValue();
				} else if (name.equals("scale")) {
					scale = jsonReader.getDoubleValue();
				} else if (name.equals("rotationRad")) {
					rotationRad = jsonReader.getDoubleValue();
				} else if (name.equals("offset")) {
					offset = GeoCoordinate2D.fromJson(jsonReader);
				} else if (name.equals("origin")) {
					origin = SLCoordinate2D.fromJson(jsonReader);
				} else {
					// Unknown keys are printed to standard output and their values skipped, nested
					// content included, so parsing resumes at the next field.
					if (name != null) {
						System.out.println("Unrecognized field '" + name + "'!");
					}

					if (jsonReader.getCurrentToken() != null) {
						jsonReader.skipChildren();
					}
				}
			} else {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
		}

		// Missing fields are reported in the order slFloorNr, micelloLevelId, scale, rotationRad,
		// offset, origin, and only the first absent one is named.
		if (slFloorNr != null) {
			if (micelloLevelId != null) {
				if (scale != null) {
					if (rotationRad != null) {
						if (offset != null) {
							if (origin != null) {
								return new MicelloTransformation(slFloorNr, micelloLevelId.intValue(), scale, rotationRad, offset, origin);
							}
							else {
								throw new SLMissingJsonFieldException("origin field is missing");
							}
						}
						else {
							throw new SLMissingJsonFieldException("offset field is missing");
						}
					}
					else {
						throw new SLMissingJsonFieldException("rotationRad field is missing");
					}
				}
				else {
					throw new SLMissingJsonFieldException("scale field is missing");
				}
			}
			else {
				throw new SLMissingJsonFieldException("micelloLevelId field is missing");
			}
		}
		else {
			throw new SLMissingJsonFieldException("slFloorNr field is missing");
		}
	}

}
