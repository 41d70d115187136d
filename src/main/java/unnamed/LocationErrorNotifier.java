/*
 * Runnable that MapLoadTask posts when loading raises SLIndoorLocationException, as when no
 * map_version row exists for the key; on run it reports the message through notifyLoadError.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLIndoorLocationException;

final class LocationErrorNotifier implements Runnable {
        private SLIndoorLocationException e;
        private MapLoadTask task;

        LocationErrorNotifier(MapLoadTask task, SLIndoorLocationException e) {
            this.task = task;
            this.e = e;
        }

        @Override
        public final void run() {
            SLIndoorLocationManager.notifyLoadError(this.task.manager, this.e.getMessage());
        }
    }
