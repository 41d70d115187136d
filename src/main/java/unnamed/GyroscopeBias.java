/*
 * Wraps a three-axis sample as a bias value and exposes its x, y and z through getters.
 */
package unnamed;

/**
 * A gyroscope bias estimate: the three-axis sample it was read as, with its times.
 */
public class GyroscopeBias implements Entity {

   public final AccelerometerMeasurement sample;

   public GyroscopeBias(AccelerometerMeasurement sample) {
      this.sample = sample;
   }

   /** Copy constructor; shares the sample. */
   public GyroscopeBias(GyroscopeBias other) {
      // Both objects then point at the same sample, so neither owns it alone.
      this.sample = other.sample;
   }

   /** The bias about each axis, rad/s: what the heading filter subtracts from gyroscope samples. */
   public double getX() {
      return sample.x;
   }

   public double getY() {
      return sample.y;
   }

   public double getZ() {
      return sample.z;
   }
}
