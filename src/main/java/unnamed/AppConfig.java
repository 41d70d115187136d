/*
 * Typed view of the shared settings store, with public fields for heading, step detection and
 * upload. parse fills these fields by reflection from a JSON settings object, matching each JSON
 * name to a public field of the runtime class. getInstance casts the shared store, so that store
 * must be an AppConfig.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The settings store ({@link SettingsStore}) under the name the heading, step and upload code use.
 */
public class AppConfig extends SettingsStore {

   // heading
   public boolean gyroEnabled = true;
   public boolean gyroHeadingEnabled = true;
   public boolean gyroOffsetEnabled = false;
   /** The gyroscope bias subtracted while gyroOffsetEnabled. */
   public GyroscopeBias gyroOffset = null;
   public boolean headingCorrectionEnabled = true;
   /** Seconds. */
   public double headingReportInterval = 1.0;
   /** Radians. */
   public double headingReportThreshold = 0.05;
   public double deviationRateThreshold = 0.1;
   public double deviationWindowSeconds = 2.0;

   // steps
   public boolean stepDetectionEnabled = true;
   /** m/s², the minimum rise of the acceleration in a step. */
   public double stepThreshold = 2.0;
   /** Seconds. */
   public double minStepInterval = 0.3;
   public double stepFrequencyDecay = 0.99;
   public double stepFrequencySmoothing = 0.8;
   /** Steps per second. */
   public double walkingStartFrequency = 1.2;
   public double walkingStopFrequency = 0.8;
   public double runningStartFrequency = 2.6;
   public double runningStopFrequency = 2.3;

   // upload
   public boolean forceSend = false;
   /** Beacons are tracked also while the location is not confirmed. */
   public boolean enabled = false;
   /**
    * baseUrl and serverUrl start equal, but parse sets each from its own JSON key, so they can
    * diverge.
    */
   public String baseUrl = DEFAULT_SERVER;
   public String serverUrl = DEFAULT_SERVER;

   public static AppConfig getInstance() {
      // The cast throws ClassCastException if the shared store is not an AppConfig.
      return (AppConfig) SettingsStore.getInstance();
   }

   public static AppConfig load() {
      // Reads nothing; it returns the same shared instance as getInstance.
      return getInstance();
   }

   /** A fresh instance with the default values, not the shared one. */
   public static AppConfig defaults() {
      // Settings is returned as an AppConfig, so it must be a subclass; each call builds a new
      // object holding the field initialiser values.
      return new Settings();
   }

   /**
    * Reads a "settings" object, from its START_OBJECT to its END_OBJECT: each field sets the store's
    * field of that name. Unknown fields and fields of other types are skipped.
    */
   public final void parse(JsonReader reader) throws IOException, SLJsonProcessingException {
      // Loops until this object's END_OBJECT; each pass reads a field name and then advances to
      // its value.
      while (reader.nextToken() != JsonToken.END_OBJECT) {
         String name = reader.getCurrentName();
         reader.nextToken();
         Field field;
         try {
            // getField sees only public fields, inherited ones included, so a private or unknown
            // name ends with field null and falls to the skip branch.
            field = getClass().getField(name);
         } catch (NoSuchFieldException e) {
            field = null;
         }
         // Static fields map to Void.class, which no typed branch below matches, so they are
         // skipped like unknown names.
         Class<?> type = field == null || Modifier.isStatic(field.getModifiers()) ? Void.class : field.getType();
         try {
            if (type == boolean.class) {
               field.setBoolean(this, reader.nextBoolean());
            } else if (type == int.class) {
               field.setInt(this, reader.getIntValue());
            } else if (type == double.class) {
               field.setDouble(this, reader.getDoubleValue());
            } else if (type == String.class) {
               field.set(this, reader.getText());
            } else if (type == Version.class) {
               field.set(this, new Version(reader.getText()));
            } else if (type.isEnum()) {
               // The text is upper-cased first, so "walking" matches a constant WALKING; a name
               // with no constant throws IllegalArgumentException, which is reported below.
               field.set(this, Enum.valueOf(type.asSubclass(Enum.class), reader.getText().toUpperCase()));
            } else {
               // Skips the value of an unknown, static or unsupported field.
               reader.skipChildren();
            }
         } catch (IllegalAccessException | IllegalArgumentException e) {
            // Both reflection failures become a checked exception naming the setting, for example
            // a final public field or a bad enum name; parsing stops there, and the settings set
            // before it keep their new values.
            throw new SLJsonProcessingException("Bad value of setting " + name + ": " + e.getMessage());
         }
      }
   }
}
