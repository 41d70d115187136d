/*
 * On each timer tick, queues a LocationPoster on the location manager's uiHandler. The posting
 * itself therefore runs on that handler's thread, not the timer thread.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.util.List;
import java.util.TimerTask;

final class MockupTask extends TimerTask {
	final MockupPlayer player;
	final List locations;
	
	MockupTask(MockupPlayer player, SLIndoorLocationManager locationManager, List locations) {
		this.player = player;
		this.locations = locations;
	}
	
	@Override
	public final void run() {
		this.player.locationManager.uiHandler.post(new LocationPoster(this));
	}
}
