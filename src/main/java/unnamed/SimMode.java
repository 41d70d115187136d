package unnamed;

/**
 * Enumerates the different ways of moving the point cloud.
 */
public enum SimMode {
  /** Particles are moved depending on the heading. */
  HEADING_DEPENDENT_SIM("HEADING_DEPENDENT_SIM"), // Random choice
  /** Particles are moved depending on heading and jumps. */
  HEADING_AND_JUMP_DEPENDENT_SIM("HEADING_AND_JUMP_DEPENDENT_SIM"), // Directed choice
  HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS("HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS"); // Strict-directed


  /**
   * Returns all enumeration elements of this type as array.
   *
   * @return all enumeration types
   */
  public static SimMode[] all() {
    // The copy lets callers change the returned array without affecting other callers.
    return SimMode.values().clone();
  }

  /**
   * Returns the simulation mode with the given key, ignoring case.
   * @param value
   * @return
   */
  public static SimMode fromKey(final String value) {
    // Keys equal the constant names, so this matches names in any letter case.
    for (final SimMode mode : all())
    {
      if (mode.key.equalsIgnoreCase(value))
      {
        return mode;
      }
    }

    // Also reached for a null value, since equalsIgnoreCase(null) is false.
    throw new IllegalArgumentException();
  }

  /** Key for mapping each simulation mode. */
  private final String key;


  /**
   * Constructs an enumeration type.
   *
   * @param key the value used as key for this mode.
   */
  private SimMode(final String key) {
    this.key = key;
  }
}
