/*
 * Holds one acceleration magnitude and its sensor time in nanoseconds, the unit StepBuffer.prune
 * compares against.
 */
package unnamed;

/**
 * One acceleration magnitude of a {@link StepBuffer} (the buffer it is made for), with its sensor
 * time in nanoseconds.
 */
public final class StepSample {

   public final long time;
   public final double value;

   public StepSample(StepBuffer buffer, long time, double value) {
      this.time = time;
      this.value = value;
   }
}
