/*
 * Holds one Android ambient light reading: the record's receive time data, the sensor event time
 * in nanoseconds and the light value. The constructor sets all three final fields once. equals and
 * hashCode compare all three, and write hands JSON output to
 * AndroidLightMeasurementCodec.writeMeasurement.
 */
package unnamed;

import java.io.IOException;

public final class AndroidLightMeasurement implements LogRecord {
	protected final LogRecordTime logRecordTime;
	/**
	 * Set from the constructor's eventTimeNs and written to JSON under the key eventTime, not
	 * time.
	 */
	public final long time;
        public final double light;

	private static RecordType sensorType = RecordType.ANDROID_LIGHT;

	public AndroidLightMeasurement(LogRecordTime logRecordTime, long eventTimeNs, double light) {
		this.logRecordTime = logRecordTime;
		this.light = light;
                this.time = eventTimeNs;
	}

	@Override
	public final RecordType getType() {
		return sensorType;
	}

        @Override
        public final String toString() {
            return "AndroidLightMeasurement [logRecordTime=" + logRecordTime +
                    ", time=" + time + ", light=" + light + "]";
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            long temp;
            temp = Double.doubleToLongBits(light);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            result = prime * result
                    + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
            // Folds the 64-bit time into an int by XORing its high and low halves, the same result
            // Long.hashCode gives.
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
            AndroidLightMeasurement other = (AndroidLightMeasurement) obj;
            // Comparing bit patterns makes NaN equal to itself and 0.0 different from -0.0, so
            // equals agrees with hashCode.
            if (Double.doubleToLongBits(light) != Double.doubleToLongBits(other.light))
                return false;
            if (logRecordTime == null) {
                if (other.logRecordTime != null)
                    return false;
            } else if (!logRecordTime.equals(other.logRecordTime))
                return false;
            if (time != other.time)
                return false;
            return true;
        }

	@Override
	public final void write(final JsonWriter writer) throws JsonException, IOException {
            AndroidLightMeasurementCodec.writeMeasurement(writer, this);
	}
}
