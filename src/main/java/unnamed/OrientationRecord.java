/*
 * A log record tagged RecordType.ANDROID_DEVICE_ROTATION_STATE, holding an event timestamp, an
 * integer state and the receive time. Equality and hashing use all three fields. write goes
 * through OrientationRecordReader.writeFields, where timestamp appears in JSON under the name
 * eventTime.
 */
package unnamed;

import java.io.IOException;

public final class OrientationRecord implements LogRecord
{
	private static RecordType TYPE = RecordType.ANDROID_DEVICE_ROTATION_STATE;

	@Override
	public final RecordType getType() {
		return TYPE;
	}

	public final long timestamp;
	public final int orientationState;
	/**
	 * Package-private so that OrientationRecordReader.writeFields can read it; unlike the other
	 * two fields it is not final.
	 */
	LogRecordTime logRecordTime;

	public OrientationRecord(final LogRecordTime logRecordTime, final long timestamp, final int orientationState) {
		this.logRecordTime = logRecordTime;
		this.orientationState = orientationState;
		this.timestamp = timestamp;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit timestamp into the int hash by XORing its upper and lower 32 bits.
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
		result = prime * result
				+ ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		result = prime * result + orientationState;
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OrientationRecord other = (OrientationRecord) obj;
		if (timestamp != other.timestamp)
			return false;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		if (orientationState != other.orientationState)
			return false;
		return true;
	}

	@Override
	public final void write(JsonWriter out) throws JsonException, IOException {
		OrientationRecordReader.writeFields(out, this);
	}

}
