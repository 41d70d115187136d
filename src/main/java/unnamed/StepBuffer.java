/*
 * Keeps a sliding window of step-detector samples. Callers append to samples in time order and
 * then call prune, which drops from the front every sample older than the window, measured back
 * from the newest sample.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent acceleration magnitudes of the step detector, kept for a time window.
 */
public final class StepBuffer {

   /** Oldest first. */
   public final List<StepSample> samples = new ArrayList<>();

   /** The settings the step threshold is read from: the shared store. */
   public final AppConfig settings = AppConfig.getInstance();

   /** Seconds. */
   private final double window;

   public StepBuffer(double windowSeconds) {
      this.window = windowSeconds;
   }

   /**
    * Drops the samples older than the window, counted back from the newest sample. With a window of
    * 0.3 s and a newest sample at 10.0 s, samples before 9.7 s go.
    */
   public void prune() {
      if (samples.isEmpty()) {
         return;
      }
      // The window is converted to nanoseconds to match the sample times: 0.3 s becomes 300000000
      // ns.
      long oldest = samples.get(samples.size() - 1).time - (long) (window * 1e9);
      // With a non-negative window, the newest sample is never below the cutoff, so the loop stops
      // before the list empties.
      while (samples.get(0).time < oldest) {
         samples.remove(0);
      }
   }
}
