package unnamed;

/**
 * Heading-dependent weighting strategy that takes all particle's headings
 * into account, weights the particles according to their current heading
 * and expected step heading, and finally interpolates the weight towards 1
 * for particles with a small offset on their node.
 */
public final class HeadingDistanceWeighting extends WeightingStrategy {
  /**
   * Constructs an weighting strategy that considers headings.
   *
   * @param model the floor plan model
   */
  public HeadingDistanceWeighting(final FloorMap model) {
    super(model);
  }


  @Override
  public void applyWeights(final ParticleSet particles, final Step step) {
    weights = new double[particles.size()];
    for (int i = 0; i < particles.size(); i++) {
      final GraphPoint particle = particles.get(i);
      final LinkNodePair link = this.map.getSegment(particle.linkId);

      if (FloorMap.isDeadEnd(link) && !this.config.deadEndEnabled) {
        particles.weights[i] = 0;
      } else {
        // The expected heading is recomputed for every particle.
        double angle = this.map.getGeoRef().orientationDelta(step.heading) - link.getHeading();
        double weight = gaussianWeight(MathUtils.wrapCentered(angle, Math.PI));

        double distCenter = link.getOffsetFromNearest(particle.offset);
        // At least config.minWidth, so narrow nodes still get an interpolation zone.
        double factor = Math.max(link.getWidth() / 2, config.minWidth);
        if (distCenter < factor) {
          // interpolate weight from 1 to previous weight in gaussWeighing
          weight = ((weight - 1) / factor) * distCenter + 1;
        }

        particles.setWeight(i, weight);
        weights[i] = weight;
      }
    }
  }

}
