/*
 * Works like the 5 GHz filter, but passes WIFI_2p4GHz to MeasurementFilter, so only 2.4 GHz
 * measurements get through.
 */
package unnamed;

/**
 * Passes the 2.4 GHz Wi-Fi measurements of registered access points.
 */
public final class WifiFilter extends MeasurementFilter {

   public WifiFilter(AccessPointRegistry registry) {
      super(registry, AccessPointType.WIFI_2p4GHz);
   }
}
