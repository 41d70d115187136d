/*
 * Maps the two sensor power modes to their wire names and back, matching names regardless of case.
 */
package unnamed;

/**
 * Sensor power mode of an uploaded location or beacon entry; wireName is its name on the wire.
 */
public enum SensorPowerMode {
   FOREGROUND("FOREGROUND"),
   BACKGROUND("BACKGROUND");

   public final String wireName;

   SensorPowerMode(String wireName) {
      this.wireName = wireName;
   }

   /**
    * The mode with the given wire name, ignoring case. Null or unknown names throw
    * IllegalArgumentException.
    */
   public static SensorPowerMode fromWireName(String wireName) {
      for (SensorPowerMode mode : values()) {
         // equalsIgnoreCase returns false for null, so a null name falls through to the exception.
         // For example, "background" matches BACKGROUND.
         if (mode.wireName.equalsIgnoreCase(wireName)) {
            return mode;
         }
      }
      throw new IllegalArgumentException();
   }
}
