package unnamed;

/**
 * Gyroscope readings reuse the three-axis AccelSample layout, and only the record type marks them
 * as gyroscope.
 */
public final class AndroidGyroscope extends AccelSample implements Measurement {

    private static RecordType sensorType = RecordType.ANDROID_GYROSCOPE;

    public AndroidGyroscope(LogRecordTime logRecordTime, long eventTimeNs, double x, double y, double z) {
            super(logRecordTime, eventTimeNs, x, y, z);
    }
    
    public AndroidGyroscope(AccelSample sample) {
        super(sample);
    }
    
    @Override
    public final RecordType getSensorType() {
	return sensorType;
    }
}
