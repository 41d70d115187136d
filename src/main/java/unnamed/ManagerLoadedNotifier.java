/*
 * Runnable that, when run, tells the stored listener that the manager has finished loading by
 * calling didFinishLoadingManager; it carries no other data.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class ManagerLoadedNotifier implements Runnable {
      private SLIndoorLocationManagerListener listener;

      public ManagerLoadedNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener) {
         this.listener = listener;
      }

      @Override
      public final void run() {
         this.listener.didFinishLoadingManager();
      }
   }
