/*
 * Gathers latitude, longitude, floorNr and a nested logRecordTime from JSON, and readField returns
 * false for any other name. validate checks that all four were seen, and create then builds a
 * LocationStateRecord. writeFields writes the time as a nested object and then lets
 * SLCoordinate3D.writeJson write the coordinate. A round trip therefore depends on writeJson using
 * the names latitude, longitude and floorNr that readField accepts.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class LocationStateReader extends JsonCodec
{
	private Double latitude = null;
	private Double longitude = null;
	private FloorNr floorNr = null;
	private LogRecordTime logRecordTime = null;
	
	@Override
	public final LocationStateRecord create() throws SLIndoorLocationException {
		// Depends on validate having passed first: a missing latitude or longitude makes
		// doubleValue throw NullPointerException.
		return new LocationStateRecord(logRecordTime, new SLCoordinate3D(latitude.doubleValue(), longitude.doubleValue(), floorNr));
	}
	
	@Override
	public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
		if (latitude == null) {
			throw new SLMissingJsonFieldException("latitude field is missing");
		}
		if (longitude == null) {
			throw new SLMissingJsonFieldException("longitude field is missing");
		}
		if (floorNr == null) {
			throw new SLMissingJsonFieldException("floorNr field is missing");
		}
		if (logRecordTime == null) {
			throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}
	}
	
	@Override
	public final boolean readField(String name, JsonReader in) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if ("logRecordTime".equals(name)) {
			// A separate reader parses the nested time object, keeping its fields apart from
			// these.
			logRecordTime = (LogRecordTime) new LogRecordTimeReader().readFrom(in);
		}
		else if ("latitude".equals(name)) {
			latitude = Double.valueOf(in.readDouble());
		}
		else if ("longitude".equals(name)) {
			longitude = Double.valueOf(in.readDouble());
		}
		else if ("floorNr".equals(name)) {
			// The integer is wrapped in a FloorNr at read time; validate only checks that it is
			// present.
			floorNr = new FloorNr(in.readInt());
		}
		else {
			return false;
		}
		
		return true;
	}

	public static void writeFields(JsonWriter out, LocationStateRecord locationState) throws JsonException, IOException {
	    out.beginObject("logRecordTime");
		LogRecordTimeReader.writeFields(out, locationState.logRecordTime);
		out.endObject();
		// toCoordinate3D drops the time, so only the coordinate fields are written after the
		// nested object.
		locationState.toCoordinate3D().writeJson(out);
	}

	@Override
	public final void writeFields(JsonWriter out, Entity entity) throws JsonException, IOException {
        writeFields(out, (LocationStateRecord) entity);
    }
}
