/*
 * Immutable log record holding one proximity reading with its raw event time and its log
 * timestamp. getType reports the fixed ANDROID_PROXIMITY record type. JSON output goes to the
 * static writer of the matching serializer, which reads the same three fields back.
 */
package unnamed;

import java.io.IOException;

public final class AndroidProximityMeasurement implements LogRecord {
	
	protected final LogRecordTime logRecordTime;
	
	/**
	 * Raw event timestamp, serialized under the key "eventTime" rather than "time".
	 */
	public final long time;
	
	public final double proximity;
	
	private static RecordType TYPE = RecordType.ANDROID_PROXIMITY;

	public AndroidProximityMeasurement(LogRecordTime logRecordTime, long time, double proximity) {
		this.logRecordTime = logRecordTime;
		this.proximity = proximity;
		this.time = time;
	} 

	@Override
	public final RecordType getType() {
		return TYPE;
	}

	@Override
	public final String toString() {
		return "AndroidProximityMeasurement [logRecordTime=" + logRecordTime + ", time=" + time + ", proximity=" + proximity
				+ "]";
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null logRecordTime hashes as 0, which matches equals treating two null values as
		// equal.
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		long temp;
		// Hashing and equals both compare the bit pattern of proximity, so NaN equals NaN but 0.0
		// and -0.0 differ.
		temp = Double.doubleToLongBits(proximity);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + (int) (time ^ (time >>> 32));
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
		AndroidProximityMeasurement other = (AndroidProximityMeasurement) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		if (Double.doubleToLongBits(proximity) != Double.doubleToLongBits(other.proximity))
			return false;
		if (time != other.time)
			return false;
		return true;
	}
	
	@Override
	public final void write(JsonWriter writer) throws JsonException, IOException {
		AndroidProximityMeasurementSerializer.write(writer, this);
	}
}
