/*
 * Drives repeated Wi-Fi scans for positioning. Outside code fills the public fields and registers
 * scanReceiver, WifiScanTask calls startScan on each timer tick, and each scan-results broadcast
 * becomes one batch of LocationPoints for ResultsListenerHub. The active and scanning flags both
 * gate startScan. stop tears down only what scanning says was set up, so the receiver must be
 * registered before scanning is set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The Wi-Fi scans of the navigation. The manager turns them on through the public fields (it
 * disables the configured networks, takes a scan-only lock, registers scanReceiver and starts
 * scanTimer); each scan-results broadcast then becomes a list of {@link LocationPoint}s for
 * {@link ResultsListenerHub}. {@link #stop()} undoes all of it.
 */
public final class WifiScanController {

   /**
    * stop clears this first, so startScan requests nothing after a stop, even on a late timer
    * tick.
    */
   public boolean active = false;
   public boolean disableNetworks = false;
   /**
    * True while the receiver, lock and timer are set up. stop tears them down only while it is
    * true, so a second stop never unregisters scanReceiver twice.
    */
   public boolean scanning = false;
   /**
    * Set on every broadcast and never reset within this class.
    */
   public boolean resultsReceived = false;
   public List<WifiConfiguration> configuredNetworks;
   public final Context context;
   public final WifiManager wifiManager;
   public WifiManager.WifiLock wifiLock;
   public Timer scanTimer;

   /**
    * Runs for each scan-results broadcast and reads the latest results from wifiManager, not from
    * the intent.
    */
   public final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // One time stamp is taken for the whole batch, so every point from one scan carries the
         // same time.
         LogRecordTime time = new LogRecordTime();
         resultsReceived = true;
         List<LocationPoint> points = new ArrayList<>();
         for (android.net.wifi.ScanResult result : wifiManager.getScanResults()) {
            LocationPoint point = LocationPoint.fromScanResult(time, result);
            // fromScanResult can return null; such results are dropped, not passed on as nulls.
            if (point != null) {
               points.add(point);
            }
         }
         // Called even when no result converts, in which case the hub gets an empty list.
         ResultsListenerHub.notifyResults(points);
      }
   };

   public WifiScanController(Context context) {
      this.context = context;
      this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
   }

   /** Requests a scan while the scans are on; the results arrive through scanReceiver. */
   public void startScan() {
      // Both flags must hold. active alone (before the scans are set up) requests nothing, and
      // neither does scanning alone (after stop has cleared active).
      if (active && scanning) {
         wifiManager.startScan();
      }
   }

   /**
    * Stops the scans: the timer, the receiver and the lock go, and the disabled networks are enabled
    * again. Calling it again, or before the scans started, does nothing more.
    */
   public void stop() {
      active = false;
      // active is already false on this early return, so a controller that never scanned still
      // refuses startScan.
      if (!scanning) {
         return;
      }
      scanning = false;
      if (scanTimer != null) {
         // The timer is cancelled and nulled first, so no WifiScanTask tick can start a scan while
         // the rest is torn down.
         scanTimer.cancel();
         scanTimer = null;
      }
      // Android throws IllegalArgumentException when unregistering a receiver that is not
      // registered; scanning being true is what says registerReceiver was called.
      context.unregisterReceiver(scanReceiver);
      // isHeld is checked first because releasing a WifiLock that is not held can throw.
      if (wifiLock != null && wifiLock.isHeld()) {
         wifiLock.release();
      }
      wifiLock = null;
      if (configuredNetworks != null) {
         for (WifiConfiguration network : configuredNetworks) {
            // The false argument enables each stored network again without disabling the others.
            wifiManager.enableNetwork(network.networkId, false);
         }
         // Nulled so that a later stop cannot enable the same networks again.
         configuredNetworks = null;
      }
   }

   /**
    * A missing Wi-Fi service, meaning getSystemService returned null, counts as Wi-Fi off rather
    * than causing a crash.
    */
   public static boolean isWifiOn(Context context) {
      WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      return manager != null && manager.isWifiEnabled();
   }
}
