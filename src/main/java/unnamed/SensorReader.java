/*
 * Registers this listener for each motion sensor the device has and turns every sample into a
 * measurement object sent to MeasurementListenerHub. Samples flow only after start. stop
 * unregisters all sensors at once and then signals the end to the hub. Each measurement carries
 * both a log time taken when the callback runs and the event's own sensor timestamp.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The motion sensors of the navigation: accelerometer, magnetometer, gyroscope and barometer
 * samples go to {@link MeasurementListenerHub} as they arrive. A sensor the device lacks is left
 * out.
 */
public final class SensorReader implements SensorEventListener {

   /**
    * The sensors start registers; onSensorChanged has a case for each of these four types.
    */
   private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
         Sensor.TYPE_PRESSURE};

   private final SensorManager sensorManager;

   public SensorReader(Context context) {
      sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
   }

   public void start() {
      for (int type : TYPES) {
         // getDefaultSensor returns null for a sensor the device lacks; skipping it lets the
         // remaining sensors still register.
         Sensor sensor = sensorManager.getDefaultSensor(type);
         if (sensor != null) {
            // SENSOR_DELAY_GAME asks for a fast sample rate, which the system treats as a hint
            // rather than a guarantee.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
         }
      }
   }

   /** Unregisters and tells the listeners that no more samples come. */
   public void stop() {
      // Unregistering this listener without a sensor argument removes it from every sensor it was
      // registered on.
      sensorManager.unregisterListener(this);
      MeasurementListenerHub.notifyFinished();
   }

   @Override
   public void onSensorChanged(SensorEvent event) {
      // Taken per callback, separately from event.timestamp, which stays the sensor's own
      // nanosecond time.
      LogRecordTime time = new LogRecordTime();
      float[] v = event.values;
      switch (event.sensor.getType()) {
         case Sensor.TYPE_ACCELEROMETER:
            MeasurementListenerHub.notifyAccelerometer(new AccelerometerSensorMeasurement(time, event.timestamp, v[0], v[1], v[2]));
            break;
         case Sensor.TYPE_MAGNETIC_FIELD:
            MeasurementListenerHub.notifyMagnetometer(new AndroidMagnetometer(time, event.timestamp, v[0], v[1], v[2]));
            break;
         case Sensor.TYPE_GYROSCOPE:
            MeasurementListenerHub.notifyGyroscope(new AndroidGyroscope(time, event.timestamp, v[0], v[1], v[2]));
            break;
         case Sensor.TYPE_PRESSURE:
            // The pressure sensor reports a single value in hPa, so only v[0] is read.
            MeasurementListenerHub.notifyPressure(new AndroidPressure(time, event.timestamp, v[0]));
            break;
         // Only the TYPES sensors are registered here, so any other type is ignored.
         default:
            break;
      }
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
