/*
 * Runnable that MapLoadTask posts when map loading throws an IOException; on run it passes the
 * exception message to notifyLoadError for the task's manager.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.io.IOException;

final class IoErrorNotifier implements Runnable {
        private IOException e;
        private MapLoadTask task;

        IoErrorNotifier(MapLoadTask task, IOException e) {
            this.task = task;
            this.e = e;
        }

        @Override
        public final void run() {
            // getMessage may return null, and that null is passed on as the message.
            SLIndoorLocationManager.notifyLoadError(this.task.manager, this.e.getMessage());
        }
    }
