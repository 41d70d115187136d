package unnamed;

/**
 * Weighting strategies determine the probability that a particle is located
 * at its node. These weights are later used to update the weight in the point
 * cloud and, finally, determine the position.
 */
public abstract class WeightingStrategy {
  /** Structure containing all configuration data. */
  protected SettingsStore config = SettingsStore.getInstance();

  /** Convenient short variable to access the floor plan. */
  protected FloorMap map;

  /** Stores the computed weights for drawing. */
  protected double[] weights;


  /**
   * Creates a new weighting strategy.
   * @param model the floor plan
   */
  public WeightingStrategy(final FloorMap model) {
    map = model;
  }


  /**
   * Stores weight of each particle according their probability of being
   * positioned correctly at the node.
   *
   * @param particles the particles
   * @param step the step information
   */
  public abstract void applyWeights(final ParticleSet particles, final Step step);


  /**
   * Determines a point's weight according to Gaussian distribution.
   *
   * <p>This method equals the following formulas:<br>
   *   e^(-sigma*value^2) * peak ; it the weight is shifted by user defined offset
   *   while fitting in its bounds [0,1].<p>
   *
   * @param valueInRadians the value which you want a Gaussian weight of.
   * @return the Gaussian weight for specified value
   */
  public static double gaussianWeight(final double valueInRadians) {
	SettingsStore s = SettingsStore.getInstance();
    // Example: peak 1, sigma 2, value 0.5 gives exp(-0.5) = 0.607; an offset of 0.1 makes 0.707.
    double weight = s.peakWeight
        * Math.exp(-1 * s.sigmaFactor * Math.pow(valueInRadians, 2));
    weight += s.weightOffset;
    // Clamped so the result always lies in [0, 1], whatever the offset.
    weight = Math.min(1d, weight);
    weight = Math.max(0d, weight);
    return weight;
  }


}
