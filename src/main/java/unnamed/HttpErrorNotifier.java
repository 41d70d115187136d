/*
 * Runnable that MapLoadTask posts to the manager's UI handler when loading throws
 * ClientProtocolException; running it passes the exception message to notifyLoadError.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import org.apache.http.client.ClientProtocolException;

final class HttpErrorNotifier implements Runnable {
        private ClientProtocolException e;
        private MapLoadTask task;

        HttpErrorNotifier(MapLoadTask task, ClientProtocolException e) {
            this.task = task;
            this.e = e;
        }

        @Override
        public final void run() {
            // The manager is read from the task when this runs, not when it was built.
            SLIndoorLocationManager.notifyLoadError(this.task.manager, this.e.getMessage());
        }
    }
