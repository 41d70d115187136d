/*
 * Holds one BLE sighting's time, device id and RSSI in package-visible final fields; the RSSI is
 * boxed and may be null.
 */
package unnamed;

/**
 * The RSSI of a BLE device at a time. Serialised by BleRssiRecordAdapter.
 */
public final class BleRssiRecord implements Entity {

   final LogRecordTime logRecordTime;
   final DeviceId deviceId;
   final Double rssi;

   public BleRssiRecord(LogRecordTime logRecordTime, DeviceId deviceId, Double rssi) {
      this.logRecordTime = logRecordTime;
      this.deviceId = deviceId;
      this.rssi = rssi;
   }
}
