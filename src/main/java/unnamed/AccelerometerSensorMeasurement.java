/*
 * Accelerometer sample marked as a log record of type ANDROID_ACCELEROMETER. It adds no data, only
 * the record type, which the static initializer sets once for every instance.
 */
package unnamed;

public final class AccelerometerSensorMeasurement extends AccelerometerMeasurement implements LogRecord {
   private static RecordType sensorType;

   public AccelerometerSensorMeasurement(LogRecordTime logRecordTime, long time, double x, double y, double z) {
      super(logRecordTime, time, x, y, z);
   }

   public AccelerometerSensorMeasurement(AccelerometerMeasurement measurement) {
      super(measurement);
   }

   @Override
   public final RecordType getType() {
      return sensorType;
   }

   static {
      sensorType = RecordType.ANDROID_ACCELEROMETER;
   }
}
