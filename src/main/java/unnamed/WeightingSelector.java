package unnamed;

/**
 * Selects the weighting strategy depending on the current mode given at
 * configuration.
 */
public final class WeightingSelector {
  /** Structure containing all configuration data. */
  private SettingsStore config;

  /** The floor plan model. */
  private FloorMap map;

  /** The update mode the current weighting strategy was created for. */
  private UpdateMode mode;

  /** The weighting strategy that is chosen in dependence of the current mode. */
  WeightingStrategy weighting;


  /**
   * Constructs the weighting controller.
   *
   * @param model the current floor plan
   */
  public WeightingSelector(final FloorMap model) {
    this.config = SettingsStore.getInstance();
    this.map = model;

    this.mode = null;

    refreshWeighting();
  }


  /** Set current weighting strategy to chosen one. */
  void refreshWeighting() {
    // A new strategy is built only when this condition holds; otherwise the current one is kept.
    if (this.mode == null || !this.mode.equals(this.config.weightingMode)) {
      switch (this.config.weightingMode) {
        case IGNORE_HEADING_UPDATE:
          this.weighting = new IgnoreHeadingWeighting(map);
          break;
        case HEADING_DEPENDENT_UPDATE:
          this.weighting = new HeadingWeighting(map);
          break;
        case HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END:
          this.weighting = new HeadingSoftDeadEndWeighting(map);
          break;
       case HEADING_AND_DISTANCE_DEPENDENT_UPDATE:
    	  // HEADING_AND_DISTANCE_DEPENDENT_UPDATE and any unlisted mode get distance weighting.
    	  default:
    	this.weighting = new HeadingDistanceWeighting(map);

      }
      // Records the update mode the strategy was built for.
      this.mode = this.config.weightingMode;
    }
  }


}
