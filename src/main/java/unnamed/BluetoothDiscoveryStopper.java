/*
 * Task meant to run on its own thread, because run blocks while it sleeps. If the thread is
 * interrupted during the sleep, run ends silently and discovery is not cancelled.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;

final class BluetoothDiscoveryStopper implements Runnable {
   private BleScanner scanner;

   BluetoothDiscoveryStopper(BleScanner scanner) {
      this.scanner = scanner;
   }

   // Waits five seconds, then cancels any ongoing Bluetooth discovery.
   @Override
   public final void run() {
      try {
         Thread.sleep(5000L);
         BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
         if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
         }
      } catch (InterruptedException e) {
      }

   }
}
