/*
 * Runnable that MapLoadTask posts after storing the base map in manager.mapData; running it calls
 * notifyBuildingOutline for that manager.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

final class MapLoadedNotifier implements Runnable {
      private MapLoadTask task;

      MapLoadedNotifier(MapLoadTask task) {
         this.task = task;
      }

      @Override
      public final void run() {
         SLIndoorLocationManager.notifyBuildingOutline(this.task.manager);
      }
   }
