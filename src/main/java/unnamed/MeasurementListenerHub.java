/*
 * Static broadcaster for sensor samples. Each notify method passes its argument to the matching
 * callback of every registered listener, in registration order. The list is copy-on-write, so a
 * listener can add or remove listeners inside a callback without disturbing the pass in progress,
 * which keeps using its snapshot.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MeasurementListenerHub {
   private static List<MeasurementListener> listeners = new CopyOnWriteArrayList<>();

   /**
    * Adding the same listener twice makes it receive every event twice; removeListener drops one
    * occurrence per call.
    */
   public static void addListener(MeasurementListener listener) {
      listeners.add(listener);
   }

   public static void removeListener(MeasurementListener listener) {
      listeners.remove(listener);
   }

   public static void notifyAccelerometer(AccelerometerMeasurement measurement) {
      Iterator<MeasurementListener> iterator = listeners.iterator();

      // A listener that throws ends the loop, so the listeners after it miss that sample.
      while(iterator.hasNext()) {
         MeasurementListener listener = iterator.next();
         listener.onAccelerometer(measurement);
      }

   }

   public static void notifyGyroscope(AccelerometerMeasurement sample) {
      Iterator<MeasurementListener> iterator = listeners.iterator();

      while(iterator.hasNext()) {
         MeasurementListener listener = iterator.next();
         listener.onGyroscope(sample);
      }

   }

   public static void notifyMagnetometer(MagnetometerMeasurement measurement) {
      Iterator<MeasurementListener> iterator = listeners.iterator();

      while(iterator.hasNext()) {
         MeasurementListener listener = iterator.next();
         listener.onMagnetometer(measurement);
      }

   }

   public static void notifyPressure(PressureMeasurement measurement) {
      Iterator<MeasurementListener> iterator = listeners.iterator();

      while(iterator.hasNext()) {
         MeasurementListener listener = iterator.next();
         listener.onPressure(measurement);
      }

   }

   /**
    * Signals completion to every listener. The listeners stay registered afterwards.
    */
   public static void notifyFinished() {
      Iterator<MeasurementListener> iterator = listeners.iterator();

      while(iterator.hasNext()) {
         MeasurementListener listener = iterator.next();
         listener.onFinished();
      }

   }
}
