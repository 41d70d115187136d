/*
 * Immutable holder of the lowest and the highest StepSample.
 */
package unnamed;

/**
 * The smallest and the largest sample of a {@link StepBuffer} (the buffer they are taken from).
 */
public final class PeakPair {

   public final StepSample minimum;
   public final StepSample maximum;

   public PeakPair(StepBuffer buffer, StepSample minimum, StepSample maximum) {
      this.minimum = minimum;
      this.maximum = maximum;
   }
}
