/*
 * Holds one received BLE advertisement with the time it was logged. The name and bytes are public
 * fields; the level and time are read through getters.
 */
package unnamed;

/**
 * One Bluetooth LE advertisement as the scanner received it: the device name, the raw advertisement
 * bytes and the level.
 */
public final class ScanResult {

   public final String name;
   /**
    * The array is stored as given, so later changes by the caller show through here.
    */
   public final byte[] bytes;
   private final double rssi;
   private final LogRecordTime logRecordTime;

   public ScanResult(LogRecordTime logRecordTime, String name, byte[] bytes, double rssi) {
      this.logRecordTime = logRecordTime;
      this.name = name;
      this.bytes = bytes;
      this.rssi = rssi;
   }

   public double getRssi() {
      return rssi;
   }

   public LogRecordTime getLogRecordTime() {
      return logRecordTime;
   }
}
