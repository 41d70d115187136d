/*
 * Runnable that tells the stored listener that Wi-Fi is not enabled by calling
 * errorWifiNotEnabled; it keeps only the listener and no other state.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class WifiDisabledNotifier implements Runnable {
      private SLIndoorLocationManagerListener listener;

      public WifiDisabledNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener) {
         this.listener = listener;
      }

      @Override
      public final void run() {
         this.listener.errorWifiNotEnabled();
      }
   }
