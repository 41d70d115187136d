package unnamed;

import java.util.TimerTask;

/**
 * Asks the controller for a new Wi-Fi scan each time the scan timer fires.
 */
public final class WifiScanTask extends TimerTask {

   private final WifiScanController controller;

   public WifiScanTask(WifiScanController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      controller.startScan();
   }
}
