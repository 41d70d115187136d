package unnamed;

/**
 * Passes the generic and SL generic BLE measurements of registered access points.
 */
public final class GenericBleFilter extends MeasurementFilter {

   public GenericBleFilter(AccessPointRegistry registry) {
      super(registry, Location2.BLE_GENERIC, Location2.BLE_SLGENERIC);
   }
}
