/*
 * Log record pairing a time with a LocationExtras power mode, compared by value on both and
 * serialized through SensorPowerModeCodec's static write.
 */
package unnamed;

import java.io.IOException;

public final class SensorPowerModeRecord implements LogRecord{

	private static RecordType TYPE = RecordType.ANDROID_SENSOR_POWER_MODE;

	public final LocationExtras sensorPowerMode;
	/**
	 * Package-private and not final; SensorPowerModeCodec.write reads it directly.
	 */
	LogRecordTime logRecordTime;
	
	public SensorPowerModeRecord(LogRecordTime logRecordTime, LocationExtras sensorPowerMode) {
		this.sensorPowerMode = sensorPowerMode;
		this.logRecordTime = logRecordTime;
	}

	@Override
	public final RecordType getType() {
		return TYPE;
	}

	@Override
	public final String toString() {
		return "SensorPowerModeRecord: logRecordTime=" +  logRecordTime + ", sensorPowerMode=" + sensorPowerMode;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds time then mode as 31 * result + hash, nulls as 0; with both null the result is 31
		// * 31 = 961.
		result = prime * result
				+ ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		result = prime * result
				+ ((sensorPowerMode == null) ? 0 : sensorPowerMode.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SensorPowerModeRecord other = (SensorPowerModeRecord) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		// Enum values compare by identity, which also treats two nulls as equal.
		if (sensorPowerMode != other.sensorPowerMode) {
			return false;
		}
		return true;
	}

	@Override
	public final void write(JsonWriter writer) throws JsonException, IOException {
		// Writes only the members; the caller supplies the enclosing braces.
		SensorPowerModeCodec.write(writer, this);		
	}
	
}
