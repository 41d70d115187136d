/*
 * Builds the scanner holder, the Wi-Fi scan controller and the sensor reader from one context, and
 * registers that context with RecordLogger. The public flags and timers are shared state that the
 * manager and the service read and write. setMode switches the Wi-Fi scan schedule between a
 * 5-second timer in FOREGROUND and no timer in BACKGROUND. prepareStop cancels the background poll
 * and resets the mode to FOREGROUND.
 */
package unnamed;

import android.content.Context;

import java.util.Timer;

/**
 * The producers of the navigation: the motion sensors, the BLE scanner and the Wi-Fi scans. The
 * manager starts and stops them through these fields, and the service's background duty cycle
 * uses timer, {@link #pause()} and {@link #setMode(LocationExtras)}.
 */
public final class NavigationController {

   /** True while the producers run. */
   public boolean started = false;
   public boolean wifiEnabled = false;
   public boolean scannerEnabled = false;
   public boolean sensorsEnabled = true;
   public final Settings settings = Settings.getInstance();
   public final ScannerHolder scannerHolder;
   public final WifiScanController wifiScanner;
   public final SensorReader sensors;
   /** The sensor power mode the uploads are tagged with. */
   public LocationExtras uploadState = LocationExtras.FOREGROUND;
   /** Milliseconds since 1970. */
   public long lastScanTime;
   public long backgroundStartTime;
   /** The background poll timer, running {@link SLSensorPollTask}. */
   public Timer timer;

   public NavigationController(Context context) {
      scannerHolder = new ScannerHolder(context);
      wifiScanner = new WifiScanController(context);
      sensors = new SensorReader(context);
      // RecordLogger writes nothing until it has a folder, so this call is what enables the record
      // file.
      RecordLogger.init(context);
   }

   /** Ends the background polling before the producers stop. */
   public void prepareStop() {
      // The poll timer is cancelled before the mode is reset, so no background poll remains when
      // the mode says FOREGROUND.
      pause();
      uploadState = LocationExtras.FOREGROUND;
   }

   /** Cancels the background poll timer. */
   public void pause() {
      // The null check and the reset to null make repeated calls harmless and let a new timer be
      // assigned later.
      if (timer != null) {
         timer.cancel();
         timer = null;
      }
   }

   /**
    * In BACKGROUND the regular Wi-Fi scans stop and the poll task scans once per interval instead;
    * FOREGROUND brings the scans every 5 s back.
    */
   public synchronized void setMode(LocationExtras mode) {
      // Setting the same mode again does nothing, so the scan timer is not restarted.
      if (mode == uploadState) {
         return;
      }
      uploadState = mode;
      // When Wi-Fi scanning is off, only the mode is stored and no scan timer is created.
      if (!wifiScanner.scanning) {
         return;
      }
      // Any existing scan timer is cancelled in both directions, so a switch to BACKGROUND leaves
      // no timer at all.
      if (wifiScanner.scanTimer != null) {
         wifiScanner.scanTimer.cancel();
         wifiScanner.scanTimer = null;
      }
      if (mode == LocationExtras.FOREGROUND) {
         wifiScanner.scanTimer = new Timer();
         // The first scan runs at once (delay 0), then every 5000 ms at a fixed rate.
         wifiScanner.scanTimer.scheduleAtFixedRate(new WifiScanTask(wifiScanner), 0L, 5000L);
      }
   }
}
