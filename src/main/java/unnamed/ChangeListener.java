/*
 * Receives ChangeDetector's results: signed floor counts (positive up, negative down) and every
 * phase transition.
 */
package unnamed;

public interface ChangeListener {
	void onFloorChange(int floors);
	
	void onPhaseChange(ChangePhase phase);
}
