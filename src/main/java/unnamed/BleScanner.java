/*
 * Receives LE scan callbacks, turns each advertisement into a BatchItem and collects the items
 * into a batch. When a sighting arrives at least a second after the batch began, the batch is
 * handed off whole and a new one starts at that sighting's time. Sightings that parse to nothing
 * still advance this clock. start and stop guard the scan with the scanning flag, and the batch
 * fields shared by the callback and start are changed under the object's lock.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth LE scan of the navigation (API level 18 and up). Each advertisement becomes an
 * iBeacon measurement, or a generic BLE measurement of the named device when it carries no iBeacon
 * data. They are handed to {@link BatchListenerHub} in batches, one per second of sightings.
 */
public final class BleScanner implements BluetoothAdapter.LeScanCallback {

   /** Nanoseconds: the sightings of this long go into one batch. */
   private static final long BATCH_NANOS = 1000000000L;

   public boolean scanning = false;
   private final BluetoothAdapter adapter;
   private List<BatchItem> batch = new ArrayList<>();
   /**
    * Receive time (ns) at which the current batch began: set by start, then moved to the sighting
    * that closed the previous batch.
    */
   private long batchStart;
   private long lastTime;
   private int lastRssi;

   public BleScanner(Context context) {
      BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      adapter = manager == null ? null : manager.getAdapter();
   }

   /** Starts the LE scan when Bluetooth is on; a classic discovery still running is cancelled. */
   public synchronized void start() {
      // A second start while scanning is ignored, so the open batch is not replaced; a null
      // adapter means no Bluetooth service.
      if (scanning || adapter == null || !adapter.isEnabled()) {
         return;
      }
      batch = new ArrayList<>();
      batchStart = System.nanoTime();
      // scanning takes startLeScan's result, so a refused start leaves the scanner stopped and
      // start can be tried again.
      scanning = adapter.startLeScan(this);
      // The stopper thread is started even when startLeScan failed.
      new Thread(new BluetoothDiscoveryStopper(this)).start();
   }

   public synchronized void stop() {
      if (scanning) {
         adapter.stopLeScan(this);
         scanning = false;
      }
   }

   /** Notes the time (ns) and level of a sighting. */
   public synchronized void report(long time, int rssi) {
      lastTime = time;
      lastRssi = rssi;
   }

   @Override
   public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
      // Timestamps the sighting before parsing; its receiveTimeNs drives the batching below.
      LogRecordTime time = new LogRecordTime();
      ScanResult result = new ScanResult(time, device.getName(), scanRecord, rssi);
      BatchItem measurement = AndroidIbeaconMeasurement.parse(result);
      // An advertisement with neither iBeacon data nor a device name is dropped, but its time
      // still counts toward closing the batch.
      if (measurement == null && result.name != null) {
         measurement = new AndroidGenericBleMeasurement(result);
      }
      List<BatchItem> full = null;
      synchronized (this) {
         report(time.receiveTimeNs, rssi);
         if (measurement != null) {
            batch.add(measurement);
         }
         // With batchStart 0, a sighting at 1,200,000,000 ns hands off the batch; an empty batch
         // stays open and keeps its start.
         if (lastTime - batchStart >= BATCH_NANOS && !batch.isEmpty()) {
            full = batch;
            batch = new ArrayList<>();
            batchStart = lastTime;
         }
      }
      // Listeners are notified outside the lock, so callbacks and start or stop do not wait on it
      // while listeners run.
      if (full != null) {
         BatchListenerHub.notifyBatch(full);
      }
   }
}
