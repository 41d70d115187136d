/*
 * Immutable pair of a uid and a device record; both references are final and set once.
 */
package unnamed;

/**
 * A measurement slot of an access point device, under the uid that a uid-format radio map gives it.
 */
public class BeaconMeasurement {
   public final Uid uid;
   public final Quantity device;

   public BeaconMeasurement(Uid uid, Quantity device) {
      this.uid = uid;
      this.device = device;
   }
}
