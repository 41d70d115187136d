/*
 * Each run posts one recorded location state to the player's location manager, then advances the
 * index shared with the player, wrapping so the recording loops.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLLocationState;

final class LocationPoster implements Runnable {
	private MockupTask task;
	
	LocationPoster(MockupTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		SLLocationState location = (SLLocationState) task.locations.get(task.player.index);
		SLIndoorLocationManager.postLocationUpdate(this.task.player.locationManager, location.getLocation(), location.getUncertaintyRadius(), location.getStatus());
		this.task.player.index++;
		// With three locations the index runs 0, 1, 2, 0, 1, and so on.
		if(this.task.player.index >= this.task.locations.size()) {
			this.task.player.index = 0;
		}
	}
}
