package unnamed;

/**
 * Heading-dependent weighting strategy that takes all particle's headings
 * into account and weights the particles according to their current heading
 * and expected step heading.
 */
public final class HeadingWeighting extends WeightingStrategy {
  /**
   * Constructs an weighting strategy that considers headings.
   *
   * @param model the floor plan model
   */  public HeadingWeighting(final FloorMap model) {
    super(model);
  }


  @Override
  public void applyWeights(final ParticleSet particles, final Step step) {
    // Computed once per call, as it does not depend on the particle.
    final double stepHeading = this.map.getGeoRef().orientationDelta(step.heading);
    weights = new double[particles.size()];
    for (int i = 0; i < particles.size(); i++) {
      final GraphPoint particle = particles.get(i);
      final LinkNodePair link = this.map.getSegment(particle.linkId);
      double weight;

      // The near-link test runs before the dead-end test and overrides it.
      if (this.map.isNearLink(particle, this.config.radius)) {
        // particle near a link gets a negligible weight
        weight = 1e-12;
      } else if (!FloorMap.isDeadEnd(link) || this.config.deadEndEnabled) {
        // Weight falls as the link heading moves away from the expected step heading.
        final double angle = stepHeading - link.getHeading();
        weight = gaussianWeight(MathUtils.wrapCentered(angle, Math.PI));
      } else {
        weight = 0;
      }

      particles.setWeight(i, weight);
      weights[i] = weight;
    }
  }

}
