/*
 * Tap location record: a base location plus a mutable event time, which equality and hash include,
 * serialized through TapLocationCodec.
 */
package unnamed;

import java.io.IOException;

public final class TapLocation extends LocationStateRecord implements LogRecord{

	private static RecordType TYPE = RecordType.ANDROID_TAP_LOCATION;

	public long eventTime;

	public TapLocation(long eventTime, LocationStateRecord baseLocationStateRecord) {
		super(baseLocationStateRecord);
		this.eventTime = eventTime;
	}

	@Override
	public final RecordType getType() {
		return TYPE;
	}

	@Override
	public final String toString() {
		// The printed text leaves out the record time.
		return "TapLocation [eventTime=" + eventTime + ", floorNr=" + floorNr + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the 64-bit time into 32 bits by XOR of its halves; an eventTime of 2^32 gives 1.
		result = prime * result + (int) (eventTime ^ (eventTime >>> 32));
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TapLocation other = (TapLocation) obj;
		if (eventTime != other.eventTime) {
			return false;
		}
		return true;
	}

	@Override
	public final void write(JsonWriter writer) throws JsonException, IOException {
		// Writes only the members, eventTime first; the caller supplies the enclosing braces.
		new TapLocationCodec().write(writer, this);
	}
}
