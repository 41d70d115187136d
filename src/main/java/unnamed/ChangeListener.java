package unnamed;

public interface ChangeListener {
	void onStepCount(int steps);
	
	void onPhaseChange(ChangePhase phase);
}
