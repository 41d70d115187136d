/*
 * Gyroscope bias wrapped as a log record of type IOS_GYROSCOPE_BIAS, built by copying an existing
 * GyroscopeBias. write creates a new adapter on each call and serialises through it.
 */
package unnamed;

import java.io.IOException;

public final class GyroscopeBiasMeasurement extends GyroscopeBias implements LogRecord {
   private static RecordType sensorType;

   public GyroscopeBiasMeasurement(GyroscopeBias bias) {
      super(bias);
   }

   @Override
   public final RecordType getType() {
      return sensorType;
   }

   @Override
   public final void write(JsonWriter writer) throws JsonException, IOException {
      (new GyroscopeBiasMeasurementAdapter()).write(writer, this);
   }

   static {
      sensorType = RecordType.IOS_GYROSCOPE_BIAS;
   }
}
