package unnamed;

/**
 * This class manages additional information of the particle cloud: a counter
 * of consecutive updates kept within configured bounds, the last time
 * difference and the pressure reliability.
 */
public final class HealthState {
  /** Raised on standard updates and lowered otherwise, kept within the bounds. */
  int counter;

  /** The lower bound of counter: -(config.counterBound). */
  int lowerBound;

  /** The upper bound of counter: config.pressureBound (if pressure used), else 0. */
  int upperBound;

  /** Time difference of the last configuration. */
  double timeDiff;

  /** True, if the counter has already reached the upper bound. */
  boolean verified;

  /** True, if the current pressure measurement is reliable. */
  boolean pressureReliable;

  final PositionEstimator estimator;

  /**
   * Constructs the health state with default values.
   * @param estimator owner of the health state
   */
  HealthState(PositionEstimator estimator) {
	this.estimator = estimator;
    // Runs after estimator is assigned, because configure reads estimator.config.
    reset();
    // Starts unreliable, so upperBound is 0 until pressure is reported reliable.
    configure(false, 1);
  }


  /**
   * Resets all counters and sets verified to false.
   */
  public void reset() {
    // Bounds are left as they are; only the counter and verified are cleared.
    verified = false;
    counter = 0;
  }

  /**
   * Configures the bounds according to settings.
   *
   * @param reliable Indicates, if the pressure measurement is reliable.
   * @param time the time difference
   */
  public void configure(final boolean reliable, final double time) {
    this.timeDiff = time;
    this.pressureReliable = reliable;

    // Both pressure enabled in the settings and a reliable current measurement are needed for a
    // positive upper bound.
    if (estimator.config.pressureEnabled && reliable) {
      upperBound = estimator.config.pressureBound;
    } else {
      upperBound = 0;
    }

    lowerBound = -estimator.config.counterBound;
    // Pulls the counter into the new bounds. Example: counter 3 with pressure becoming unreliable
    // drops to 0.
    this.counter = Math.min(upperBound, this.counter);
    this.counter = Math.max(lowerBound, this.counter);
  }


  @Override
  public String toString() {
    return "HealthState "
      + "[counter=" + counter
      + ", lowerBound=" + lowerBound
      + ", upperBound=" + upperBound
      + ", timeDiff=" + timeDiff
      + ", verified=" + verified
      + ", isPressureReliable=" + pressureReliable
      + "]";
  }

}
