/*
 * Callbacks for accelerometer, gyroscope, magnetometer and pressure samples, plus a signal when
 * delivery finishes.
 */
package unnamed;

public interface MeasurementListener {
   void onAccelerometer(AccelerometerMeasurement measurement);

   void onGyroscope(AccelerometerMeasurement sample);

   void onMagnetometer(MagnetometerMeasurement measurement);

   void onPressure(PressureMeasurement measurement);

   void onFinished();
}
