/*
 * Holds every tunable of the SDK as public mutable fields on one lazily created Settings object,
 * shared through getInstance and load. Components read the fields directly, so a change is seen by
 * every holder of the instance. reload restores the defaults by copying every public instance
 * field that Settings declares or inherits from a freshly built Settings onto this object.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The SDK's settings store, one shared instance under three names: {@link SettingsStore} (filter,
 * estimator, radio map and manager fields), {@link AppConfig} (heading, steps, upload URLs) and
 * {@link Settings}. Every getInstance() and load() returns that instance. Values are the defaults
 * below until {@link #reload()} or a map's "settings" object ({@link AppConfig#parse}) sets them.
 */
public class SettingsStore {

   /** The server the defaults point at: the stand-in server, as in config.properties. */
   static final String DEFAULT_SERVER = "http://localhost:8765";

   /**
    * Private and only ever assigned a new Settings, so the cast in Settings.getInstance cannot
    * fail.
    */
   private static Settings shared;

   // filter
   public int particleCount = 500;
   public int confirmSteps = 3;
   /** Metres per step. */
   public double stepLength = 0.7;
   public boolean useStepUpdate = true;
   public boolean useMeasurementUpdate = true;
   public FilterUpdateMode updateMode = FilterUpdateMode.TIME_AND_MEASUREMENT_UPDATE;
   /** The weighting strategy (WeightingSelector). */
   public UpdateMode weightingMode = UpdateMode.HEADING_DEPENDENT_UPDATE;
   public SimMode simMode = SimMode.HEADING_DEPENDENT_SIM;
   public FilterMode filterMode = FilterMode.NONE;
   public boolean adaptiveWifi = true;
   public boolean notifyAlways = false;
   public boolean notifyOnChange = true;
   public RadioEnableState radioState = new RadioEnableState();
   /**
    * Seconds. NavFilter drops a radio reading whose receive time (System.nanoTime() based) is above
    * staleAge, and a repeated one seen more than minGap or less than maxGap after its last
    * sighting: the defaults keep every reading of scans up to a minute apart.
    */
   public double staleAge = Double.MAX_VALUE;
   public double minGap = 60.0;
   public double maxGap = 0.0;
   public double floorChangeThreshold = 0.0;
   public int holdSteps = 2;
   /** Metres. */
   public double maxJump = 5.0;
   public double standingLambda = 0.9;
   public double movingLambda = 0.5;

   // motion
   public double lengthNoise = 0.1;
   /** Radians. */
   public double headingNoise = 0.2;
   public double diffusionNoise = 0.3;
   public boolean headingEnabled = true;
   /** Metres per second. */
   public double walkSpeed = 1.2;

   // weighting
   /** Metres. */
   public double radius = 1.0;
   public boolean deadEndEnabled = true;
   public double softDeadEndFactor = 0.5;
   public double minWidth = 0.5;
   public double peakWeight = 1.0;
   public double sigmaFactor = 2.0;
   public double weightOffset = 0.1;

   // estimator
   public boolean forceGlobalReinit = false;
   /** log10 of the mean likelihood per scan. */
   public double standardThreshold = -2.0;
   public boolean localReinitEnabled = true;
   public int minWifiCount = 3;
   public boolean floorReinitEnabled = true;
   public double floorReinitThreshold = -2.5;
   public boolean globalReinitEnabled = true;
   public double globalReinitThreshold = -2.5;
   /** Seconds. */
   public double timeLimit = 10.0;
   public double pressureTimeLimit = 5.0;
   public boolean pressureEnabled = true;
   public int pressureBound = 3;
   public int counterBound = 3;

   // pressure and dead reckoning
   public boolean resetEnabled = true;
   public boolean resetPending = false;
   public boolean floorChangeEnabled = true;

   // radio map
   /** dBm; weaker measurements are dropped. */
   public double minRssi = -100.0;
   public boolean groupedByType = false;
   public int minGroupSize = 2;
   /** Used as the variance (dB²) of the level likelihood. */
   public double wifiSigma = 36.0;
   public double bleSigma = 49.0;
   public double minLikelihood = 1e-6;

   // manager
   public PositioningMode positioningMode = PositioningMode.DR_WIFI;
   public boolean dataSaved = false;
   public boolean uploadEnabled = false;
   public boolean alwaysReady = false;
   /** Metres. */
   public double minRadius = 1.0;
   public double maxRadius = 20.0;
   public double radiusScale = 1.0;
   public LogLevel logLevel = LogLevel.INFO;
   public Version sdkVersion = new Version("1.0.0");
   public int backgroundIntervalSeconds = 30;
   /** The map server (MapDownloader). */
   public String configValue = DEFAULT_SERVER;

   /**
    * synchronized so two threads calling it first at the same moment still get one shared
    * instance; later calls return that instance unchanged.
    */
   public static synchronized SettingsStore getInstance() {
      if (shared == null) {
         shared = new Settings();
      }
      return shared;
   }

   /**
    * Creates nothing of its own: it returns the shared instance, creating it on first use.
    */
   public static SettingsStore load() {
      return getInstance();
   }

   /** Sets every field back to its default. */
   public final void reload() {
      // A fresh Settings runs every field initializer, so its values are the defaults; building it
      // does not touch the shared instance.
      Settings defaults = new Settings();
      try {
         // getFields lists the public fields of Settings and its superclasses; static ones are
         // skipped so that only per-instance values are copied.
         for (Field field : Settings.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
               // Object-valued fields such as radioState and sdkVersion receive the new objects
               // built for the defaults, so no previously changed object is kept.
               field.set(this, field.get(defaults));
            }
         }
      } catch (IllegalAccessException e) {
         // An IllegalAccessException, for example from a public final instance field, is rethrown
         // as an unchecked IllegalStateException.
         throw new IllegalStateException(e);
      }
   }
}
