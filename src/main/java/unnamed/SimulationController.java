package unnamed;

/**
 * Provides the appropriate {@link ParticleMotionModel} according to the
 * current {@link SimMode}.
 */
public final class SimulationController
{
  /** The mode the current simulator was created for. */
  private SimMode mode;

  /** Specifies the chosen particle simulation strategy. */
  ParticleMotionModel simulator;

  private FloorMap model;

  private SettingsStore config;



  /**
   * Constructs the simulation-mode controller.
   */
  public SimulationController(FloorMap model) {
    this.config = SettingsStore.getInstance();
	this.model = model;
    this.mode = null;

    refreshSimulator();
  }


  /** Sets the current simulator in dependence of the chosen simulation mode. */
  void refreshSimulator() {
    // A new mover is built only when the configured mode changes, so an existing mover is reused
    // across updates.
    if (this.mode == null || !this.mode.equals(this.config.simMode)) {
      switch (this.config.simMode) {
        case HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS:
            simulator = new StrictDirectedMover(model);
            break;
          case HEADING_AND_JUMP_DEPENDENT_SIM:
            simulator = new DirectedMover(model);
            break;
      case HEADING_DEPENDENT_SIM:
        // HEADING_DEPENDENT_SIM and any unlisted mode get the random choice mover.
        default:
        	simulator = new RandomChoiceMover(model);
      }

      this.mode = this.config.simMode;
    }

  }

  /**
   * Updates (e. g. move) the particles according to the selected mode.
   *
   * @param particles <b>inout</b><br> the particles to be moved
   * @param step step/particle update information
   */
  public void update(final ParticleSet particles, final Step step) {
    // Checked on every update, so a change to config.simMode takes effect on the next step.
    refreshSimulator();
    simulator.propagate(particles,step);
  }

}
