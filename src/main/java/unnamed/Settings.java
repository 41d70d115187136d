/*
 * Adds the radio-use and warning fields to the shared settings store. getInstance casts the
 * store's single instance, and that instance is always created as a Settings.
 */
package unnamed;

/**
 * The settings store ({@link SettingsStore}) under the name the manager and the navigation controller use.
 */
public class Settings extends AppConfig {

   /** Wi-Fi scans and the BLE scanner feed the navigation. */
   public boolean useWifi = true;
   public boolean useScanner = true;
   /** The disabled radios the manager warns its listeners of once a floor is selected. */
   public Warnings warnings = Warnings.ALL;

   public static Settings getInstance() {
      return (Settings) SettingsStore.getInstance();
   }
}
