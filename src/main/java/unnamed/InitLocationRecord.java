/*
 * A LocationStateRecord tagged RecordType.ANDROID_INIT_LOCATION so that it can be logged as a
 * LogRecord. It copies the time and coordinates from the record passed in and inherits equality,
 * hashing and write.
 */
package unnamed;

public final class InitLocationRecord extends LocationStateRecord implements LogRecord {
	private static RecordType TYPE = RecordType.ANDROID_INIT_LOCATION;

	@Override
	public final RecordType getType() {
		return TYPE;
	}

	public InitLocationRecord(LocationStateRecord locationStateRecord) {
		super(locationStateRecord);
	}

	@Override
	public final String toString() {
		return "InitLocation [logRecordTime=" + logRecordTime + ", floorNr=" + floorNr + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
}
