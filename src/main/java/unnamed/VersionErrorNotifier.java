/*
 * Runnable that MapLoadTask posts to the manager's UI handler when loading raises
 * SLIncompatibleVersionException; running it reports the exception message through
 * notifyLoadError.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;

final class VersionErrorNotifier implements Runnable {
        private SLIncompatibleVersionException e;
        private MapLoadTask task;

        VersionErrorNotifier(MapLoadTask task, SLIncompatibleVersionException e) {
            this.task = task;
            this.e = e;
        }

        @Override
        public final void run() {
            SLIndoorLocationManager.notifyLoadError(this.task.manager, this.e.getMessage());
        }
    }
