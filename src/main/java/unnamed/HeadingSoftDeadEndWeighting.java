package unnamed;

/**
 * Heading-dependent weighting that additionally lowers the weight of
 * particles close to a link, depending on their distance to it.
 */
public final class HeadingSoftDeadEndWeighting extends WeightingStrategy {
  /**
   * Constructs an weighting strategy that considers headings.
   *
   * @param model the floor plan model
   */
  public HeadingSoftDeadEndWeighting(final FloorMap model) {
    super(model);
  }


  @Override
  public void applyWeights(final ParticleSet particles, final Step step) {
    final double stepHeading = this.map.getGeoRef().orientationDelta(step.heading);
    this.weights = new double[particles.size()];
    for (int i = 0; i < particles.size(); i++) {
      final GraphPoint particle = particles.get(i);
      final LinkNodePair link = this.map.getSegment(particle.linkId);
      double weight;

      // Dead ends are zeroed unless enabled; unlike HeadingWeighting, closeness to a link does not
      // replace the heading weight.
      if (FloorMap.isDeadEnd(link) && !this.config.deadEndEnabled) {
        weight = 0;
      } else {
        final double angle = stepHeading - link.getHeading();
        weight = gaussianWeight(MathUtils.wrapCentered(angle, Math.PI));

        final Double distance = this.map.getNearestLinkDistance(particle, this.config.radius);
        // A null distance leaves the heading weight unchanged.
        if (distance != null) {
          final double penaltyFactor = this.config.softDeadEndFactor;
          // Equals p + (1 - p) * d / r: p at distance 0, 1 at distance r. Example p 0.2, r 2, d
          // 0.5 gives 0.4.
          weight *= penaltyFactor + (1 - penaltyFactor)
              * (1 - (this.config.radius - distance) / this.config.radius);
        }
      }

      particles.setWeight(i, weight);
      this.weights[i] = weight;
    }
  }

}
