/*
 * On each timer run, puts the navigation controller in BACKGROUND mode and then starts one Wi-Fi
 * scan.
 */
package unnamed;

import java.util.TimerTask;

/**
 * The background duty cycle of the service: the controller goes to BACKGROUND mode, and each run
 * requests one Wi-Fi scan.
 */
public final class SLSensorPollTask extends TimerTask {

   private final NavigationController controller;

   public SLSensorPollTask(NavigationController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      // The mode is set on every run, before the scan, so each scan starts in background mode even
      // if something changed the mode since the last run.
      controller.setMode(LocationExtras.BACKGROUND);
      controller.wifiScanner.startScan();
   }
}
