/*
 * Names device operating systems and converts their lowercase wire values back to constants.
 */
package unnamed;

/**
 * Operating system of a device; value is its name on the wire.
 */
public enum Platform {
   ANDROID("android"),
   IOS("ios"),
   UNDEFINED("undefined");

   public final String value;

   Platform(String value) {
      this.value = value;
   }

   /**
    * The platform with the given value, ignoring case. Null or unknown values throw
    * IllegalArgumentException.
    */
   public static Platform fromString(String value) {
      for (Platform platform : values()) {
         // Compares against value rather than the constant name, ignoring case, so "iOS" finds
         // IOS. A null value matches nothing and ends in the throw.
         if (platform.value.equalsIgnoreCase(value)) {
            return platform;
         }
      }
      throw new IllegalArgumentException();
   }
}
