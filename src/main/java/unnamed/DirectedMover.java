/*
 * Particle motion model that resolves node crossings by heading-weighted random link choice.
 * moveParticle delegates to moveAlongEdge with the flag false; StrictDirectedMover reuses the same
 * routine with it true.
 */
package unnamed;

public class DirectedMover extends ParticleMotionModel {
	public DirectedMover(FloorMap floorMap) {
		super(floorMap);
	}

	@Override
	public GraphPoint moveParticle(final GraphPoint particle, final double heading, final int direction) {
		return this.moveAlongEdge(particle, heading, direction, false);
	}

	/**
	 * Moves a particle in a given direction relative to its position on the current
	 * edge.
	 *
	 * @param particle             the particle to move
	 * @param heading              the heading used to weight the links
	 * @param direction            the sign of the movement along the edge
	 * @param ignoreCurrentForward passed to the floor map for the first transition
	 * @return the moved particle after applying node transitions
	 */
	protected final GraphPoint moveAlongEdge(final GraphPoint particle, final double heading, final int direction,
			final boolean ignoreCurrentForward) {
		GraphPoint currentParticle = particle;

		LinkNodePair link = floorPlan.getSegment(particle.linkId);
		// The node of the current link closest to the particle's offset is the starting node for
		// the choice below.
		Node sourceNode = link.getNearestNode(particle.offset).getNode();
		// choose a link weighted by how well it matches the heading
		LinkNodePair neighbour = pickWeightedEdge(sourceNode, heading);

		double speed = settings.walkSpeed;
		// Extra random advance, uniform between 0 and the chosen link's length times walkSpeed,
		// applied in the given direction.
		double randSpeed = RandomUtils.nextDouble() * neighbour.getDistance() * speed;
		double offset = currentParticle.offset + direction * randSpeed;
		GraphPoint possibleChange = new GraphPoint(particle.linkId, offset);

		// move to the next step if possible
		Node endNode = this.floorPlan.nodeAt(possibleChange);
		// The particle switches onto the chosen link only if the new offset lands on that same
		// starting node; otherwise it keeps its link.
		if (endNode != null && sourceNode.equals(endNode)) {
			currentParticle = floorPlan.move(possibleChange, neighbour.getLinkId(), ignoreCurrentForward);
		}

		// Transition through nodes

		Node crossedNode;
		// While the particle sits on a node, a heading-weighted link is chosen and the particle is
		// moved onto it; the loop ends once it lies inside a link.
		while ((crossedNode = this.floorPlan.nodeAt(currentParticle)) != null) {
			// choose a link weighted by how well it matches the heading
			neighbour = pickWeightedEdge(crossedNode, heading);
			currentParticle = floorPlan.move(currentParticle, neighbour.getLinkId(), false);
		}
		return currentParticle;
	}
}
