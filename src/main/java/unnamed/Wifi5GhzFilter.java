/*
 * Selects the measurements of registered access points whose type is WIFI_5GHz, by passing that
 * type to the MeasurementFilter base.
 */
package unnamed;

/**
 * Passes the 5 GHz Wi-Fi measurements of registered access points.
 */
public final class Wifi5GhzFilter extends MeasurementFilter {

   public Wifi5GhzFilter(AccessPointRegistry registry) {
      super(registry, AccessPointType.WIFI_5GHz);
   }
}
