/*
 * Detects floor changes from barometric pressure samples delivered through onPressure. Each sample
 * after the first runs a two-state Kalman filter over pressure and its rate of change. A phase
 * machine driven by the filtered rate then advances, and when it enters an UP or DOWN detected
 * phase, the pressure change since the last stable baseline becomes a signed floor count for the
 * ChangeListener. Phases go UNCHANGED, then IN_PROGRESS, then DETECTED for exactly one sample,
 * then TRANSIENT until the filter settles again. All state lives in fields that each call updates
 * without locking.
 */
package unnamed;

public class ChangeDetector implements MeasurementListener {
	//Listener for floor level changes
	ChangeListener listener;
	public void setListener(ChangeListener l) {
		listener = l;
	}

	//Set once the first pressure sample has arrived
	boolean started;

	//Variables for the Kalman Filter
	//state[0] = z, estimated pressure
	// state[1] = zd, estimated rate of change
	
	double filtered;   
	double rate;       
	
/**P-matrix of the kalman filter, estimates the uncertainty of the state estimation
 * [p1  cov]
 * [cov p2 ]
 */
	double variance; //variance of the pressure estimate
    double covariance; //covariance between pressure and its rate of change
	double uncertainty;	//variance of the rate estimate
	
	double measurementNoise; //measurement noise variance
	double bias; //not used by the filter
	double minUncertainty; //process noise added to the rate variance per step

	//timestamps of the previous and current samples in seconds
	double previousTime;
	double currentTime;
	/**
	 * Residual of the latest update: measured pressure minus predicted pressure.
	 */
	double innovation;
	/**
	 * Predicted pressure variance plus measurementNoise; the divisor of both Kalman gains.
	 */
	double innovationVariance;
	/**
	 * Baseline pressure: the filtered value from the last UNCHANGED sample whose rate lay inside
	 * ±stableBand; NaN until one occurs.
	 */
	double stableValue;
	/**
	 * Pressure change since stableValue; reset to NaN on every updatePhase call and set only on
	 * the sample that enters a DETECTED phase.
	 */
	double changeMagnitude;
	double pressurePerFloor; //pressure change per floor
	int floorCount;
	/**
	 * Time of the previous detection in seconds; NaN before the first, which forces
	 * accumulatedDelta to be cleared.
	 */
	double lastChangeTime;
	/**
	 * Subtracted from up changes and added to down changes before dividing by pressurePerFloor.
	 */
	double hysteresis;
	/**
	 * Sum of detected changes too small to round to a floor, kept while detections are at most
	 * timeWindow seconds apart.
	 */
	double accumulatedDelta;
	double timeWindow;
	/**
	 * Detector state for detectDirection: true while looking for a peak, false while looking for a
	 * trough.
	 */
	boolean rising;
	double minValue;
	double maxValue;
	double threshold;//turning point threshold
	double settleNoise;//rate variance below which the filter has settled
	double changeThreshold;//rate above which a change is in progress
	double stableBand;//rate band considered stable
	ChangePhase phase;
	/**
	 * VerticalMotionLevel computed from the absolute rate in updatePhase.
	 */
	int level;
	double mediumThreshold;

	SettingsStore config = SettingsStore.getInstance();

	public boolean isStarted() {
		return started;
	}

	public ChangePhase getPhase() {
		return phase;
	}

	public int getLevel() {
		return level;
	}

	public void register() {
		MeasurementListenerHub.addListener(this);
	}

	public void unregister() {
		MeasurementListenerHub.removeListener(this);
	}


	public ChangeDetector() {
		super();
		started = false;
		variance = 1.0;
		covariance = 0.0;
		uncertainty = 0.02;
		// NaN marks that nothing has been filtered yet; the first sample replaces it directly.
		filtered = Double.NaN;
		rate = 0.0;
		measurementNoise = 0.1;
		bias = 0.0;
		minUncertainty = 1.0e-6;

		// NaN times make the first onPressure call seed the filter instead of updating it.
		previousTime = Double.NaN;
		currentTime = Double.NaN;
		lastChangeTime = Double.NaN;
		stableValue = Double.NaN;

		changeMagnitude = Double.NaN;
		floorCount = 0;
		pressurePerFloor = 0.6;
		hysteresis = 0.05;

		accumulatedDelta = 0.0;
		timeWindow = 30;//seconds

		rising = true;
		minValue = Double.POSITIVE_INFINITY;
		maxValue = Double.NEGATIVE_INFINITY;
		threshold = 0.002;
		settleNoise = 0.001;
		changeThreshold = 0.012;
		stableBand = 0.005;
		phase = ChangePhase.TRANSIENT_PHASE;

		level = VerticalMotionLevel.NONE;
		mediumThreshold = 0.05;
	}

	@Override
	public void onPressure(PressureMeasurement m) {
		started = true;
		// Any pressure sample clears the store's pending reset flag when resetting is enabled.
		if (config.resetEnabled)
			config.resetPending = false;
		previousTime = currentTime;
		// Timestamps are scaled by 1e-9 into seconds, so dt and timeWindow are in seconds.
		currentTime = m.time * 1e-9;

		// First sample: seed the pressure estimate with the raw value; rate stays 0 and no phase
		// update happens.
		if (Double.isNaN(previousTime)) {
			filtered = m.pressure;
			return;
		}

		double dt = currentTime - previousTime;
		update(m.pressure, dt);

		// updatePhase runs before the switch, so a phase just set to DETECTED is acted on here
		// exactly once; the next sample moves it to TRANSIENT.
		updatePhase();

		double sinceLastChange = 0;

		switch (phase) {

		case UP_CHANGE_DETECTED:
			sinceLastChange = currentTime - lastChangeTime;

			// A gap over timeWindow (30 s), or no previous detection, discards leftovers from
			// earlier small changes.
			if (Double.isNaN(sinceLastChange) || sinceLastChange > timeWindow) {
				accumulatedDelta = 0.0;
			}

			// Example: changeMagnitude -1.3 with accumulatedDelta 0 gives |(-1.3 - 0.05) / 0.6| =
			// 2.25, which rounds to 2 floors up. A change of -0.2 gives 0.42, rounds to 0 and is
			// stored, so a second -0.2 within 30 s gives |-0.45 / 0.6| = 0.75, which rounds to 1.
			floorCount = (int) Math.round(Math.abs((changeMagnitude + accumulatedDelta - hysteresis) / pressurePerFloor));

			// Counts that round to zero are not reported but accumulate; nonzero counts go to the
			// listener.
			if (floorCount == 0) {
				accumulatedDelta += changeMagnitude;
			}
			else if (listener != null) {
				listener.onFloorChange(floorCount);
			}
			// Recorded for both reported and accumulated detections, so the window runs from the
			// latest one.
			lastChangeTime = currentTime;
			break;

		case DOWN_CHANGE_DETECTED:
			sinceLastChange = currentTime - lastChangeTime;

			if (Double.isNaN(sinceLastChange) || sinceLastChange > timeWindow) {
				accumulatedDelta = 0.0;
			}

			// Same rule with hysteresis added and the result negated: a rise of 1.3 gives
			// -round(2.25) = -2.
			floorCount = -1 * (int) Math.round(Math.abs((changeMagnitude + accumulatedDelta + hysteresis) / pressurePerFloor));

			if (floorCount == 0) {
				accumulatedDelta += changeMagnitude;
			}
			else if (listener != null) {
				listener.onFloorChange(floorCount);
			}
			lastChangeTime = currentTime;
			break;

		default:
			// Outside a detected phase the floor count is zero.
			floorCount = 0;
			break;
		}
	}

	//Kalman predict and correct step
	void update(final double zMeas, final double dt) {

		final double xPred = filtered + dt * rate;
		final double vPred = rate;
		final double pPred = variance + dt * 2 * covariance + dt * dt * uncertainty + 0.0;
		final double cPred = covariance + dt * uncertainty;
		// Rate variance before prediction plus process noise; the corrected rate variance below
		// starts from this.
		final double qNew = uncertainty + minUncertainty;

		// S = H * P * H' + R 
		innovation = zMeas - xPred;
		innovationVariance = pPred + measurementNoise;
		//K = P * H' * inv(S) 
		final double k1 = pPred / innovationVariance;
		final double k2 = cPred / innovationVariance;

		// x = x + K * y
		filtered = xPred + k1 * innovation;
		rate = vPred + k2 * innovation;

		// P_new= P - (K * H * P)
		variance = (1 - k1) * pPred;
		covariance = (1 - k1) * cPred;
		// Equals predicted rate variance minus k2·cPred, the (2,2) entry of (I - KH)P.
		uncertainty = -(k2 * cPred) + qNew;
	}

	/**
	 * Peak/trough detector over the filtered rate. minValue and maxValue track extremes since the
	 * last turn, and a turn is declared only after the value retreats by more than threshold
	 * (0.002); the opposite extreme is then reset to the current value. Example: while rising with
	 * maxValue 0.030, a value of 0.027 is below 0.028 and returns 1.
	 */
	int detectDirection(final double value) { //returns 1 after a peak, -1 after a trough, else 0
		if (value > maxValue) {
			maxValue = value;
		}
		if (value < minValue) {
			minValue = value;
		}

		if (rising) {
			if (value < maxValue - threshold) {
				minValue = value;
				rising = false;
				return 1;
			}
		} else {
			if (value > minValue + threshold) {
				maxValue = value;
				rising = true;
				return -1;
			}
		}

		return 0;
	}

	/**
	 * Pressure rising (rate > changeThreshold) means moving down, and falling means moving up. An
	 * IN_PROGRESS phase ends when the rate turns back: a trough of a negative rate for up, a peak
	 * of a positive rate for down. detectDirection is called on every sample, even when its result
	 * is unused, so its extremes stay current.
	 */
	void updatePhase() {
		final int direction = detectDirection(rate);
		final ChangePhase previousPhase = phase;
		changeMagnitude = Double.NaN;

		switch (phase) {
		case TRANSIENT_PHASE:
			// Settled means rate variance below settleNoise and rate within ±stableBand.
			boolean settled = uncertainty < settleNoise && -stableBand < rate && rate < stableBand;
			if (settled) {
				phase = ChangePhase.UNCHANGED;
			}
			break;

		case UNCHANGED:
			if (-stableBand < rate && rate < stableBand) {
				stableValue = filtered;
			}

			// Example: a rate of 0.02 > 0.012 starts a down change; -0.02 starts an up change.
			if (rate > changeThreshold) {
				phase = ChangePhase.DOWN_CHANGE_IN_PROGRESS;
			} else if (rate < -changeThreshold) {
				phase = ChangePhase.UP_CHANGE_IN_PROGRESS;
			}
			break;

		case UP_CHANGE_IN_PROGRESS:
			if (direction == -1) {
				phase = ChangePhase.UP_CHANGE_DETECTED;
				// Without a baseline the change stays NaN.
				if (!Double.isNaN(stableValue)) {
					changeMagnitude = filtered - stableValue;
				}
			}

			break;

		case DOWN_CHANGE_IN_PROGRESS:
			if (direction == 1) {
				phase = ChangePhase.DOWN_CHANGE_DETECTED;
				if (!Double.isNaN(stableValue)) {
					changeMagnitude = filtered - stableValue;
				}
			}
			break;

		case UP_CHANGE_DETECTED:
			// to track steps properly, it should pass transient phase
			phase = ChangePhase.TRANSIENT_PHASE;
			// The ninefold rate variance makes the filter weight new samples more and delays the
			// settle test in TRANSIENT.
			uncertainty *= 9;  
			
			break;

		case DOWN_CHANGE_DETECTED:
			// to track steps properly, it should pass transient phase
			phase = ChangePhase.TRANSIENT_PHASE;
			uncertainty *= 9; 
			
			break;
		}

		if(phase.equals(ChangePhase.TRANSIENT_PHASE)) {
			level = VerticalMotionLevel.NONE;
		}
		else if(phase.equals(ChangePhase.UNCHANGED)) {
			level = VerticalMotionLevel.NONE;
		}
		else {
			// In change phases, an absolute rate below 0.012 is NONE, below 0.05 is SLOW, and
			// otherwise FAST.
			if(Math.abs(rate) < changeThreshold) {
				level = VerticalMotionLevel.NONE;
			}
			else if(Math.abs(rate) < mediumThreshold) {
				level = VerticalMotionLevel.SLOW;
			}
			else {
				level = VerticalMotionLevel.FAST;
			}
		}

		// The listener hears only transitions, not every sample.
		if (this.listener != null && !phase.equals(previousPhase)) {
			this.listener.onPhaseChange(phase);
		}
	}

	@Override
	public void onAccelerometer(final AccelerometerMeasurement m) {

	}

	@Override
	public void onGyroscope(AccelerometerMeasurement sample) {

	}

	@Override
	public void onMagnetometer(MagnetometerMeasurement m) {

	}

	@Override
	public void onFinished() {
	}
}
