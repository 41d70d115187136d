/*
 * Maps each navigation power mode to its SensorPowerMode wire name and looks modes up again by
 * label.
 */
package unnamed;

/**
 * The navigation's sensor power mode: FOREGROUND while clients are bound to the service,
 * BACKGROUND while it polls on its own. sensorPowerMode is the matching SensorPowerMode wire name;
 * labels equal the constant names.
 */
public enum LocationExtras {
   FOREGROUND(SensorPowerMode.FOREGROUND.wireName),
   BACKGROUND(SensorPowerMode.BACKGROUND.wireName);

   public final String sensorPowerMode;

   LocationExtras(String sensorPowerMode) {
      this.sensorPowerMode = sensorPowerMode;
   }

   /**
    * The mode with the given label, ignoring case. Null or unknown labels throw
    * IllegalArgumentException.
    */
   public static LocationExtras fromLabel(String label) {
      // Scans every constant, so "background" and "Background" both return BACKGROUND. A null
      // label matches nothing, because equalsIgnoreCase(null) is false, and reaches the throw.
      for (LocationExtras mode : values()) {
         if (mode.name().equalsIgnoreCase(label)) {
            return mode;
         }
      }
      throw new IllegalArgumentException();
   }
}
