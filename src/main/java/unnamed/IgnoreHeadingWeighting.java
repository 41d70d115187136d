package unnamed;

/**
 * Weighting with node information only, ignoring headings.
 */
public final class IgnoreHeadingWeighting extends WeightingStrategy {
  /**
   * Constructs an weighting strategy that does not consider headings.
   *
   * @param model the floor plan model
   */
  public IgnoreHeadingWeighting(final FloorMap model) {
    super(model);
  }


  @Override
  public void applyWeights(final ParticleSet particles, final Step step) {
    weights = new double[particles.size()];
    for (int i = 0; i < particles.size(); i++) {
      final GraphPoint particle = particles.get(i);
      final LinkNodePair link = this.map.getSegment(particle.linkId);
      double weight;

      // The near-link test comes first, so it overrides the dead-end rule; the weight stays small
      // but above zero.
      if (this.map.isNearLink(particle, this.config.radius)) {
        // particle near a link gets a negligible weight
        weight = 1e-12;
      } else if (!FloorMap.isDeadEnd(link) || this.config.deadEndEnabled) {
        weight = 1;
      } else {
        weight = 0;
      }

      particles.setWeight(i, weight);
      // Kept in weights as well, for drawing.
      weights[i] = weight;
    }
  }

}
