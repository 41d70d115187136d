/*
 * Replays a list of location states on a java.util.Timer at a fixed interval. The start and stop
 * methods take the caller's current LocationState and return the next one, which the caller must
 * keep. Both methods are synchronized on the player.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class MockupPlayer {

	private Timer timer;
	private TimerTask task;
	int index;
	private int intervalMs;
	final SLIndoorLocationManager locationManager;
	
	public MockupPlayer(SLIndoorLocationManager locationManager, List locations, double intervalSec) {
		this.locationManager = locationManager;
		this.index = 0;
		// The conversion truncates, so 0.25 s gives 250 ms. Anything below 1 ms gives 0, which
		// scheduleAtFixedRate rejects as a period.
		this.intervalMs = (int) (intervalSec * 1000);
		this.task = new MockupTask(this, locationManager, locations);
	}
	
	public final synchronized LocationState startMockup(LocationState state) {
		// An already started state is returned unchanged, so repeated starts do nothing.
		if (state.isStarted()) {return state;}
		if (state.isIdle()) {
			// A TimerTask cannot be scheduled twice, so use a fresh one for every start
			task = new MockupTask(this, locationManager, ((MockupTask) task).locations);
			timer = new Timer();
			timer.scheduleAtFixedRate(task, 0, intervalMs);
			return LocationState.MOCKUP_STARTED;
		}
		// While loading, the start is only recorded as pending; any other state comes back
		// unchanged.
		if (state.equals(LocationState.LOADING)) return LocationState.LOADING_MOCKUP_TO_BE_STARTED;
		return state;
	}
	
	public final synchronized LocationState stopMockup(LocationState state) {
		// cancel discards the timer's scheduled task. index is not reset, so the next start
		// resumes where playback stopped.
		if (timer != null && state.equals(LocationState.MOCKUP_STARTED)) {
			timer.cancel();
			return LocationState.IDLE;
		}
		if (state.equals(LocationState.LOADING_MOCKUP_TO_BE_STARTED)) {
			return LocationState.LOADING;
		}
		return state;
	}
}
