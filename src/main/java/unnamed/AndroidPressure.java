/*
 * Marks a PressureMeasurement as an Android record reporting ANDROID_PRESSURE as its type, built
 * either from raw values or from an existing measurement.
 */
package unnamed;

public final class AndroidPressure extends PressureMeasurement implements LogRecord {

    private static RecordType sensorType = RecordType.ANDROID_PRESSURE;

    public AndroidPressure(LogRecordTime logRecordTime, long eventTimeNs, double pressure) {
            super(logRecordTime, eventTimeNs, pressure);
    }

    public AndroidPressure(PressureMeasurement measurement) {
        super(measurement);
    }

    @Override
    public final RecordType getType() {
        return sensorType;
    }
}
