/*
 * Picks which radio warnings to give: ALL turns on both warnWifi and warnBle, WIFI or BLE turns on
 * one, and NONE turns on neither.
 */
package unnamed;

/**
 * Which disabled radios the manager warns its listeners of ({@link Settings#warnings}). A map's
 * "settings" object names one, for example "warnings": "wifi".
 */
public enum Warnings {
   NONE, WIFI, BLE, ALL;

   public boolean warnWifi() {
      return this == WIFI || this == ALL;
   }

   public boolean warnBle() {
      return this == BLE || this == ALL;
   }
}
