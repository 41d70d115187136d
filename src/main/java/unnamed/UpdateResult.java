package unnamed;

/**
 * Translates an internal decision about the current state of the particle set
 * (and the measurement) into a simpler set of possible answers. Enumerates all
 * possible results returned by the update method.
 */
public enum UpdateResult {
  /** There has been a standard update. */
  STANDARD_UPDATE(false, false),
  /** There has been a local reinitialization. */
  LOCAL_REINIT(true, false),
  /** There has been a floor reinitialization. */
  FLOOR_REINIT(true, false),
  /** Floor change detection lead to a reinitialization. */
  FLOOR_CHANGE_DETECTION_REINIT(true, false),
  /** There has been a global reinitialization. */
  GLOBAL_REINIT(true, false),
  /** No update was done. */
  NO_UPDATE(false, true),
  /** No update was done because of the health state. */
  NO_UPDATE_HEALTHSTATE(false, true),
  /** No update was done, left to the navigation filter. */
  NO_UPDATE_NAVFILTER(false, true),
  /** No usable Wi-Fi measurement. */
  NO_USED_WIFI(false, false);

  /**
   * Returns all enumeration elements of this type as array.
   *
   * @return all enumeration types
   */
  public static UpdateResult[] all() {
    // The copy lets callers change the returned array without affecting other callers.
    return UpdateResult.values();
  }

  /**
   * The first flag is true for the four reinitialization results, the second for the three
   * NO_UPDATE results; NO_USED_WIFI has neither.
   */
  UpdateResult(boolean reinit, boolean noUpdate)
  {
  }

}
