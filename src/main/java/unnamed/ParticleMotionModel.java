/*
 * Base for particle motion on a floor graph, where a GraphPoint is a link id plus an offset along
 * that link. propagate applies a measured step, and diffuse adds time-scaled random motion. Both
 * shift the offset along the link by a signed length, then let the subclass's moveParticle carry
 * the particle through any nodes it reaches. pickWeightedEdge is the shared random choice of the
 * next link, favouring links that point along the heading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ParticleMotionModel {
    protected final FloorMap floorPlan;
    protected static final SettingsStore settings = SettingsStore.getInstance();

    public ParticleMotionModel(FloorMap floorPlan) {
        super();
        this.floorPlan = floorPlan;
    }

    protected abstract GraphPoint moveParticle(GraphPoint particle, double heading, int direction);

    /**
     * +1 when the heading is within 90° of the link's heading (cos ≥ 0), else -1; for example,
     * heading 100° on a 0° link gives -1, so the particle moves backwards along it.
     */
    private int directionSign(GraphPoint particle, double heading) {
        LinkNodePair link = this.floorPlan.getSegment(particle.linkId);
        return Math.cos(heading - link.getHeading()) >= 0.0D ? 1 : -1;
    }

    protected final void propagate(ParticleSet particles, final Step step) {
        int n = particles.size();

        for(int i = 0; i < n; ++i) {
            GraphPoint particle = particles.get(i);
            // Step length gets Gaussian noise with standard deviation lengthNoise.
            double length = step.length + RandomUtils.gaussian(0.0D, settings.lengthNoise);
            double heading;
            // The measured heading is used only when enabled and the update mode includes the time
            // update; it is mapped through the map's geo reference and gets Gaussian noise.
            if (settings.headingEnabled && (settings.updateMode.equals(FilterUpdateMode.TIME_AND_MEASUREMENT_UPDATE)
                    || settings.updateMode.equals(FilterUpdateMode.TIME_UPDATE_ONLY))) {
                heading = this.floorPlan.getGeoRef().orientationDelta(step.heading) + RandomUtils.gaussian(0.0D, settings.headingNoise);
            } else {
                // Without a usable heading, a uniform random direction is drawn and the length
                // doubled.
                heading = 2 * Math.PI * RandomUtils.nextDouble();
                length *= 2.0D;
            }

            int sign = this.directionSign(particle, heading);
            particle.offset += sign * length;
            particle = this.moveParticle(particle, heading, sign);
            // A copy of the moved particle replaces the entry.
            particles.set(i, new GraphPoint(particle));
        }

    }

    public final void diffuse(ParticleSet particles, double dt) {
        // A dt of zero or less leaves every particle unchanged.
        if (!(dt <= 0.0D)) {
            for(int i = 0; i < particles.size(); ++i) {
                GraphPoint particle = particles.get(i);
                double stepNoise = settings.lengthNoise * Math.sqrt(dt);
                // Length has mean diffusionNoise and standard deviation lengthNoise·√dt; for
                // example, dt 4 doubles the spread of dt 1.
                double length = settings.diffusionNoise + RandomUtils.gaussian(0.0D, stepNoise);
                double heading = 2 * Math.PI * RandomUtils.nextDouble();
                int sign = this.directionSign(particle, heading);
                particle.offset += sign * length;
                // On escalator links the offset also advances 0.75 per second of dt, always in the
                // positive direction.
                particle.offset += this.floorPlan.getSegment(particle.linkId).getType().equals(LinkType.ESCALATOR) ? 0.75D * dt : 0.0D;
                particle = this.moveParticle(particle, heading, sign);
                particles.set(i, particle);
            }

        }
    }

    /**
     * Roulette-wheel choice among the node's links. Each link's direction is taken as leaving the
     * node: the link heading at its start node, or heading + π at its end node. Its difference to
     * the heading is wrapped and weighted min(1, exp(-a²) + 0.2), giving 1 for a = 0, about 0.28
     * for a = π/2 and about 0.2 for a = π, so opposite links stay possible.
     */
    protected final LinkNodePair pickWeightedEdge(Node node, double heading) {
        List<LinkNodePair> links = new ArrayList<>(this.floorPlan.linksOf(node));
        int n = links.size();
        double[] weights = new double[n];
        double sum = 0.0D;

        for(int i = 0; i < n; ++i) {
            LinkNodePair link = links.get(i);
            double edgeDirection = 0.0D;
            if (node.equals(link.startNode.getNode())) {
                edgeDirection = link.getHeading();
            } else if (node.equals(link.endNode.getNode())) {
                edgeDirection = link.getHeading() + Math.PI;
            }

            double alignment = MathUtils.wrapCentered(heading - edgeDirection, 2 * Math.PI);
            double w = Math.exp(-1.0D * Math.pow(alignment, 2.0D));
            w = Math.min(1.0D, 1.0D * w + 0.2D);
            w = Math.max(0.0D, w);
            weights[i] = w;
            sum += weights[i];
        }

        if (sum <= 1.0E-12D) {
            for(int i = 0; i < n; ++i) {
                weights[i] = 1.0D / n;
            }
        } else {
            for(int i = 0; i < n; ++i) {
                weights[i] /= sum;
            }
        }

        double cum = 0.0D;
        // r is uniform; the first link whose cumulative normalised weight reaches r is returned.
        double r = RandomUtils.nextDouble();

        int i;
        for(i = 0; i < n; ++i) {
            cum += weights[i];
            if (r <= cum) {
                break;
            }
        }

        return links.get(i);
    }
}
