/*
 * Wraps a MagnetometerMeasurement as an Android record that reports ANDROID_MAGNETOMETER as its
 * type. AndroidMagnetometerCodec uses the copy constructor to turn the adapter's result into this
 * type.
 */
package unnamed;

public final class AndroidMagnetometer extends MagnetometerMeasurement implements LogRecord {

    private static RecordType sensorType = RecordType.ANDROID_MAGNETOMETER;

    public AndroidMagnetometer(LogRecordTime logRecordTime, long eventTimeNs, double x, double y, double z) {
            super(logRecordTime, eventTimeNs, x, y, z);
    }
    
    public AndroidMagnetometer(MagnetometerMeasurement magnetometerMeasurements) {
        super(magnetometerMeasurements);
    }

    @Override
    public final RecordType getType() {
        return sensorType;
    }
}
