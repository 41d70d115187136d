package unnamed;

/**
 * This class detects steps from acceleration values and forwards walking state changes to a
 * {@link StateListener}.
 */
public final class StepDetector implements MeasurementListener, ValueListener {

   /**
    * Earliest time (in seconds) at which the next step candidate may be searched for
    */
   private double settleTime = 0;

   /**
    * Minimum time (in seconds) between two step candidates
    */
   private double minStepInterval;

   /**
    * If this flag is true, the recent acceleration history contains a step candidate. A new step
    * is only reported when this flag changes from false to true.
    */
   private boolean stepCandidateDetected = false;

   /**
    * Here we send our notifications
    */
   public StateListener listener;

   /**
    * This object contains a set of useful settings
    */
   private AppConfig settings = AppConfig.defaults();

   /**
    * Timestamp (in nanoseconds) of the latest accelerometer sample
    */
   private long lastTimestamp;

   /**
    * Tracks the step frequency and the resulting walking state
    */
   public WalkingStateTracker tracker = new WalkingStateTracker();

   /**
    * History of acceleration magnitudes used to find a minimum followed by a maximum
    */
   private StepBuffer stepHistory;

   public StepDetector() {
      stepCandidateDetected = false;
      settleTime = 0;
      minStepInterval = settings.minStepInterval;
      stepHistory = new StepBuffer(minStepInterval);
   }

   @Override
   public final String toString() {
      String str = "";
      str += "stepThreshold:" + settings.stepThreshold;
      str += ", \t stepLength:" + settings.stepLength;
      str += ", \t stepFreq:" + tracker.stepFrequency;
      str += ", \t walkingState:" + tracker.getState();
      str += ", \t stepCandidateIsDetected:" + stepCandidateDetected;
      return str;
   }

   /**
    * Stops reading the accelerometer to save the battery
    */
   public final void stop() {
      // Removes this detector from the hub and from the tracker's listener list. ArrayList.remove
      // drops only the first match, so each start() needs its own stop().
      MeasurementListenerHub.removeListener(this);
      tracker.listeners.remove(this);
   }

   /**
    * Starts detecting steps
    */
   public final void start() {
      // Registers for samples and for state changes. Calling start() twice adds this detector
      // twice to the tracker list, so every state change is delivered twice.
      MeasurementListenerHub.addListener(this);
      tracker.listeners.add(this);
   }

   /**
    * This callback handles all the incoming measurements and detects if a step has been done.
    * If a step is detected it notifies {@code listener}.
    * @param measurement the incoming acceleration sample
    */
   @Override
   public final void onAccelerometer(AccelerometerMeasurement measurement) {
      /*
       * record the acceleration magnitude
       */
      stepHistory.samples.add(new StepSample(stepHistory, measurement.time, Math.sqrt(Math.pow(measurement.x, 2) + Math.pow(measurement.y, 2) + Math.pow(measurement.z, 2))));
      // Pruning runs on every sample, so the min/max search below only sees what prune keeps.
      stepHistory.prune();
      lastTimestamp = measurement.time;
      // When detection is disabled, samples are still recorded and pruned, but no step, decay or
      // state update happens.
      if (settings.stepDetectionEnabled) {
         /*
          * calculate if we can look for a step.
          */
         boolean detectionCanLookForStep = !(settleTime > (double) lastTimestamp * 1.0E-9);
         /*
          * detect if there currently is a step candidate
          */
         if (detectionCanLookForStep) {
            // A new step counts only on a false-to-true change, so a candidate that stays in the
            // history across many samples is reported once.
            boolean lastStepCandidateDetected = stepCandidateDetected;
            boolean candidate;
            // Fewer than two samples cannot show a rise from a minimum to a later maximum.
            if (stepHistory.samples.size() < 2) {
               candidate = false;
            } else {
               /* find the smallest and the largest magnitude in the history */
               StepSample minimum = null;
               StepSample maximum = null;
               for (StepSample sample : stepHistory.samples) {
                  // The strict comparisons keep the earliest sample when values tie.
                  if (minimum == null || sample.value < minimum.value) {
                     minimum = sample;
                  }
                  if (maximum == null || sample.value > maximum.value) {
                     maximum = sample;
                  }
               }
               PeakPair peaks = new PeakPair(stepHistory, minimum, maximum);
               if (peaks.minimum != null && peaks.maximum != null) {
                  /* a step rises from a minimum to a later maximum by more than the threshold */
                  boolean risingEdge = peaks.minimum.time < peaks.maximum.time;
                  // A fall, where the maximum comes before the minimum, never counts, however
                  // large the spread. The threshold comes from the history's settings, not this
                  // detector's.
                  candidate = peaks.maximum.value - peaks.minimum.value > stepHistory.settings.stepThreshold && risingEdge;
               } else {
                  candidate = false;
               }
            }
            stepCandidateDetected = candidate;
            boolean newStep = (stepCandidateDetected && !lastStepCandidateDetected);
            // While a candidate is present the search is pushed forward. With a timestamp of 10.0
            // s and an interval of 0.3 s, searching resumes at 10.3 s.
            if (stepCandidateDetected) {
               /* Calculate until which time we should delay */
               settleTime = ((double) lastTimestamp * 1.0E-9) + minStepInterval;
            } else {
               /* decay the step frequency */
               tracker.stepFrequency = tracker.settings.stepFrequencyDecay * tracker.stepFrequency;
               // Each sample without a candidate multiplies the frequency by the decay factor.
               // With 0.99, 100 such samples leave about 0.37 of it.
               tracker.updateState();
            }
            // With no listener set, steps are neither reported nor fed into the step frequency.
            if (newStep && listener != null) {
               listener.onStep();
               double duration = 1.0E-9 * (lastTimestamp - tracker.lastStepTime);
               /* only steps more than a quarter second apart update the step frequency */
               if (0.25 < duration) {
                  // This is exponential smoothing. With smoothing 0.8, frequency 1.5 and duration
                  // 0.5 s: 0.8*1.5 + 0.2*2 = 1.6.
                  tracker.stepFrequency = tracker.settings.stepFrequencySmoothing * tracker.stepFrequency
                        + (1.0 - tracker.settings.stepFrequencySmoothing) * (1.0 / duration);
                  tracker.updateState();
                  // Steps 0.25 s or less after the last accepted step leave this time unchanged,
                  // so the next duration is still measured from the earlier step.
                  tracker.lastStepTime = lastTimestamp;
               }
            }
         }
      }
   }

   /**
    * Only accelerometer samples are used; the other callbacks are ignored.
    */
   @Override
   public final void onMagnetometer(MagnetometerMeasurement measurement) {
      /* empty */
   }

   @Override
   public final void onGyroscope(AccelerometerMeasurement sample) {
      /* empty */
   }

   @Override
   public final void onPressure(PressureMeasurement measurement) {
      /* empty */
   }

   @Override
   public final void onFinished() {
      /* empty */
   }

   /**
    * The listener must be set while started, since every tracker state change is forwarded here.
    */
   @Override
   public final void onValue(WalkingState state, double value) {
      /* notify the internal listener */
      listener.onState(state, value);
   }
}
