/*
 * Identifies a BLE generic-beacon access point by its advertised name. The name is both its value
 * and its identity, so two instances with the same name, or with both names null, are equal and
 * hash alike.
 */
package unnamed;

/**
 * An SL generic beacon, named by the name it advertises. Its value is that name.
 */
public final class SLBeaconName extends AccessPointId {

   public final String name;

   public SLBeaconName(String name) {
      this.name = name;
   }

   @Override
   public AccessPointType getType() {
      return AccessPointType.BLE_SLGENERIC;
   }

   @Override
   public String getValue() {
      return name;
   }

   @Override
   public int hashCode() {
      // A null name hashes to 0, which matches equals treating two null names as equal.
      return name == null ? 0 : name.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      // instanceof also rejects null, so equals(null) is false.
      if (!(obj instanceof SLBeaconName)) return false;
      String other = ((SLBeaconName) obj).name;
      return name == null ? other == null : name.equals(other);
   }

   @Override
   public String toString() {
      return "SLBeaconName [" + name + "]";
   }
}
