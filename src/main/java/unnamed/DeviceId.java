/*
 * Wraps an advertised device name as an access point id; value, equality, hash and text all come
 * from that name, and each of them handles a null name.
 */
package unnamed;

/**
 * A generic BLE device, named by the name it advertises. Its value is that name.
 */
public final class DeviceId extends AccessPointId {

   private final String name;

   /**
    * Private, so ids are made only through fromString, which accepts any string, null included.
    */
   private DeviceId(String name) {
      this.name = name;
   }

   public static DeviceId fromString(String name) {
      return new DeviceId(name);
   }

   @Override
   public AccessPointType getType() {
      return AccessPointType.BLE_GENERIC;
   }

   @Override
   public String getValue() {
      return name;
   }

   @Override
   public int hashCode() {
      return name == null ? 0 : name.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof DeviceId)) return false;
      String other = ((DeviceId) obj).name;
      return name == null ? other == null : name.equals(other);
   }

   @Override
   public String toString() {
      return "DeviceId [" + name + "]";
   }
}
