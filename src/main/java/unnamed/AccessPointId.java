/*
 * Base of the access point ids: each subclass gives its kind and a text value, and both ordering
 * and fromString's parsing go through that value. fromString tries the forms in a fixed order, so
 * any string yields some id.
 */
package unnamed;

/**
 * Id of a radio access point (Wi-Fi BSSID, iBeacon, BLE device name). Ordered by getValue().
 */
public abstract class AccessPointId implements Entity, Comparable<AccessPointId> {

   public abstract AccessPointType getType();

   /** The id as text; fromString reads it back. */
   public abstract String getValue();

   @Override
   public int compareTo(AccessPointId other) {
      // Compares the values as plain strings, so ids of different kinds sort together lexically.
      return getValue().compareTo(other.getValue());
   }

   /**
    * The id that getValue() gave: a BSSID gives a WifiGenericId (Wi-Fi ids are equal whatever the
    * band), uuid:major:minor a BeaconId, any other text a DeviceId.
    */
   public static AccessPointId fromString(String value) {
      WifiGenericId wifiId = WifiGenericId.tryCreate(value);
      if (wifiId != null) return wifiId;
      BeaconId beaconId = BeaconId.tryParse(value);
      if (beaconId != null) return beaconId;
      // Fallback: text matching neither form above becomes a DeviceId, so fromString never returns
      // null.
      return DeviceId.fromString(value);
   }
}
