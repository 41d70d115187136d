/*
 * Holds an iBeacon identity whose text value keys equality and hashing and reads back through
 * tryParse.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An iBeacon id: proximity UUID (held in lower case, as hex digits compare equal in either case),
 * major and minor. Its value is uuid:major:minor.
 */
public final class BeaconId extends AccessPointId {

   public static AccessPointType TYPE = AccessPointType.BLE_IBEACON;

   /**
    * Asks for 36 hex digits or hyphens, then a decimal major and minor; matches() needs the whole
    * string to fit, so trailing text gives null.
    */
   private static final Pattern VALUE = Pattern.compile("([0-9a-fA-F-]{36}):(\\d+):(\\d+)");

   public final String uuid;
   public final int major;
   public final int minor;

   public BeaconId(String uuid, int major, int minor) {
      // Lower-casing here makes ids that differ only in UUID case equal; a null uuid throws
      // NullPointerException.
      this.uuid = uuid.toLowerCase(java.util.Locale.ROOT);
      this.major = major;
      this.minor = minor;
   }

   /** The id that getValue() gave, or null when value has another form. */
   static BeaconId tryParse(String value) {
      Matcher m = VALUE.matcher(value);
      if (!m.matches()) return null;
      // parseInt still throws NumberFormatException for a digit run beyond int range, e.g. a major
      // of 99999999999.
      return new BeaconId(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
   }

   @Override
   public AccessPointType getType() {
      return TYPE;
   }

   @Override
   public String getValue() {
      return uuid + ":" + major + ":" + minor;
   }

   @Override
   public int hashCode() {
      // Hash and equals both use getValue, so they stay consistent with each other.
      return getValue().hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof BeaconId && getValue().equals(((BeaconId) obj).getValue());
   }

   @Override
   public String toString() {
      return "BeaconId [" + getValue() + "]";
   }
}
