/*
 * Adds nothing to BeaconMeasurement; it only gives Wi-Fi devices their own measurement type.
 */
package unnamed;

/**
 * The measurement slot of a Wi-Fi access point device.
 */
public class WifiMeasurement extends BeaconMeasurement {

   public WifiMeasurement(Uid uid, Quantity device) {
      super(uid, device);
   }
}
