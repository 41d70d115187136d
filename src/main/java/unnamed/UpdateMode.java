package unnamed;

/**
 * Enumerates the different ways of updating the point cloud.
 */
public enum UpdateMode {
  /** Particles are updated depending on heading and distance. */
  HEADING_AND_DISTANCE_DEPENDENT_UPDATE("HEADING_AND_DISTANCE_DEPENDENT_UPDATE"),
  /** Particles are updated based on the headings of the computed step. */
  HEADING_DEPENDENT_UPDATE("HEADING_DEPENDENT_UPDATE"),
  /** Heading-dependent update, particles near a link are penalized softly by their distance to it. */
  HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END("HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END"),
  /** Headings are ignored when weighting the particles. */
  IGNORE_HEADING_UPDATE("IGNORE_HEADING_UPDATE");


  /**
   * Returns all enumeration elements of this type as array.
   *
   * @return all enumeration types
   */
  public static UpdateMode[] all() {
    // The copy lets callers change the returned array without affecting other callers.
    return UpdateMode.values().clone();
  }

  /**
   * Returns the update mode with the given key, ignoring case.
   * @param value
   * @return
   */
  public static UpdateMode fromKey(final String value) {
    // Keys equal the constant names, so this matches names in any letter case.
    for (final UpdateMode mode : all())
    {
      if (mode.key.equalsIgnoreCase(value))
      {
        return mode;
      }
    }

    // Also reached for a null value, since equalsIgnoreCase(null) is false.
    throw new IllegalArgumentException();
  }

  /** Key for mapping each update mode. */
  private final String key;


  /**
   * Constructs an enumeration type.
   *
   * @param key the value used as key for this mode.
   */
  private UpdateMode(final String key) {
    this.key = key;
  }
}
