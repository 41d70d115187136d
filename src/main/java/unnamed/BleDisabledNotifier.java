/*
 * Runnable that tells the stored listener that Bluetooth LE is not enabled by calling
 * errorBleNotEnabled when it runs.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public final class BleDisabledNotifier implements Runnable {
      /**
       * The only state kept; run calls it with no null check.
       */
      private SLIndoorLocationManagerListener listener;

      public BleDisabledNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener) {
         this.listener = listener;
      }

      @Override
      public final void run() {
         this.listener.errorBleNotEnabled();
      }
   }
