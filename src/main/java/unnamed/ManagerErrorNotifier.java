/*
 * Runnable that carries an error message and, when run, passes it to the listener's
 * errorWhileLoadingManager, so the message can be built on one thread and delivered on another.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class ManagerErrorNotifier implements Runnable {
      private SLIndoorLocationManagerListener listener;
      private String message;

      public ManagerErrorNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener, String message) {
         this.listener = listener;
         this.message = message;
      }

      @Override
      public final void run() {
         this.listener.errorWhileLoadingManager(this.message);
      }
   }
