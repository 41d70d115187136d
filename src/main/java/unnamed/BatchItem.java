/*
 * Common view of one radio sighting: platform flags, access point, RSSI, frequency and receive
 * time. The default methods derive seconds and alias the id, so implementers supply only the
 * abstract getters.
 */
package unnamed;

/**
 * One radio sighting of a scan batch (Wi-Fi or BLE).
 */
public interface BatchItem {

   boolean isIos();

   boolean isAndroid();

   /** The kind of access point seen. */
   AccessPointType getAccessPointType();

   LogRecordTime getLogRecordTime();

   Double getRssi();

   /** Receive time, System.nanoTime() based. */
   Long getTime();

   AccessPointId getId();

   Integer getFrequency();

   default long getTimeNanos() {
      // Unboxes getTime(), so a null time throws NullPointerException.
      return getTime();
   }

   /** Receive time in seconds, on the getTimeNanos() clock. */
   default double getTimestamp() {
      return getTime() / 1e9;
   }

   default AccessPointId getAccessPointId() {
      return getId();
   }

   default AccessPointId getSource() {
      return getId();
   }
}
