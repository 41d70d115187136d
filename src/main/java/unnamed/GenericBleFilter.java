/*
 * Narrows the registry-backed MeasurementFilter to the two generic BLE access point types passed
 * to it.
 */
package unnamed;

/**
 * Passes the generic and SL generic BLE measurements of registered access points.
 */
public final class GenericBleFilter extends MeasurementFilter {

   public GenericBleFilter(AccessPointRegistry registry) {
      super(registry, AccessPointType.BLE_GENERIC, AccessPointType.BLE_SLGENERIC);
   }
}
