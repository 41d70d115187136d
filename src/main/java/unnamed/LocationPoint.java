/*
 * Holds one access point heard in an Android Wi-Fi scan and exposes it through the BatchItem and
 * Entity getters. fromScanResult is the factory that drops unusable results, and the getters box
 * the primitive fields.
 */
package unnamed;

/**
 * One access point of a Wi-Fi scan: its band-specific id, the level it was heard at and its
 * frequency, with the time the scan results were received.
 */
public final class LocationPoint implements BatchItem, Entity {

   public final LogRecordTime logRecordTime;
   public final WifiId id;
   public final double rssi;
   public final int frequency;

   public LocationPoint(LogRecordTime logRecordTime, WifiId id, double rssi, int frequency) {
      this.logRecordTime = logRecordTime;
      this.id = id;
      this.rssi = rssi;
      this.frequency = frequency;
   }

   /**
    * The point of a scan result received at the given time, or null when its BSSID is no valid
    * BSSID or its frequency lies outside the 2.4 and 5 GHz bands.
    */
   public static LocationPoint fromScanResult(LogRecordTime time, android.net.wifi.ScanResult result) {
      // A null BSSID short-circuits to null before tryCreate is called. Otherwise a null from
      // tryCreate or specialize is passed on, so any failing step makes the whole result null.
      WifiGenericId generic = result.BSSID == null ? null : WifiGenericId.tryCreate(result.BSSID);
      WifiId id = generic == null ? null : WifiId.specialize(generic, result.frequency);
      // The int level of the scan result is widened to the double rssi.
      return id == null ? null : new LocationPoint(time, id, result.level, result.frequency);
   }

   @Override
   public boolean isIos() {
      return false;
   }

   @Override
   public boolean isAndroid() {
      return true;
   }

   @Override
   public AccessPointType getAccessPointType() {
      return id.getType();
   }

   @Override
   public LogRecordTime getLogRecordTime() {
      return logRecordTime;
   }

   @Override
   public Double getRssi() {
      return rssi;
   }

   @Override
   public Long getTime() {
      // Comes from logRecordTime, so every point built with the same LogRecordTime reports the
      // same time.
      return logRecordTime.receiveTimeNs;
   }

   @Override
   public AccessPointId getId() {
      return id;
   }

   @Override
   public Integer getFrequency() {
      return frequency;
   }

   @Override
   public String toString() {
      return "LocationPoint [id=" + id + ", rssi=" + rssi + ", frequency=" + frequency + "]";
   }
}
