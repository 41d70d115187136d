package unnamed;

/**
 * Gyroscope readings reuse the three-axis AccelerometerMeasurement layout, and only the record type marks them
 * as gyroscope.
 */
public final class AndroidGyroscope extends AccelerometerMeasurement implements LogRecord {

    private static RecordType sensorType = RecordType.ANDROID_GYROSCOPE;

    public AndroidGyroscope(LogRecordTime logRecordTime, long eventTimeNs, double x, double y, double z) {
            super(logRecordTime, eventTimeNs, x, y, z);
    }
    
    public AndroidGyroscope(AccelerometerMeasurement sample) {
        super(sample);
    }
    
    @Override
    public final RecordType getType() {
	return sensorType;
    }
}
