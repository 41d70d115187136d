/*
 * States of ChangeDetector's phase machine. Detection cycles from UNCHANGED to the IN_PROGRESS
 * phase chosen by the sign of the pressure rate, then to the matching DETECTED phase for one
 * sample, then to TRANSIENT_PHASE until the filter settles.
 */
package unnamed;

/**
 * This class will express the six different phases the device can be in
 *
 */
public enum ChangePhase {

	// device is in transient phase
	TRANSIENT_PHASE,
	// no apparent changes in pressure
	UNCHANGED,
	// the derivative of pressure value suggests, that we are moving downwards to a lower
	// floor, meaning higher pressure
	DOWN_CHANGE_IN_PROGRESS,
	// the derivative of pressure value suggests, that we are moving upwards to a higher
	// floor, meaning lower pressure
	UP_CHANGE_IN_PROGRESS,
	// the filtered signal has detected a peak signaling that we have done going down to
	// a lower floor
	DOWN_CHANGE_DETECTED,
	// the filtered signal has detected a peak signaling that we have done going up to
	// a higher floor
	UP_CHANGE_DETECTED;

	/**
	 * Returns a separate array of the constants in declaration order; writing to it doesn't change
	 * the enum.
	 */
	public static ChangePhase[] copyValues() {
		return values().clone();
	}
}
