/*
 * Restricts the registry-backed MeasurementFilter to the iBeacon access point type.
 */
package unnamed;

/**
 * Passes the iBeacon measurements of registered access points.
 */
public final class IBeaconFilter extends MeasurementFilter {

   public IBeaconFilter(AccessPointRegistry registry) {
      super(registry, AccessPointType.BLE_IBEACON);
   }
}
