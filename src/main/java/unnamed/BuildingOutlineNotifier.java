/*
 * Runnable that, when run, tells the listener that the building outline has finished loading, but
 * only if that listener also implements BuildingOutlineListener.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class BuildingOutlineNotifier implements Runnable {
      private SLIndoorLocationManagerListener listener;

      public BuildingOutlineNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener) {
         this.listener = listener;
      }

      @Override
      public final void run() {
         // A plain listener, or null, fails this test, so the callback is skipped without error.
         if(this.listener instanceof BuildingOutlineListener) {
            ((BuildingOutlineListener)this.listener).didFinishLoadingBuildingOutline();
         }
      }
   }
