/*
 * Motion model that moves a particle through every node it reaches. At each node it chooses the
 * next link at random among those roughly aligned with the heading, falling back to any link.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RandomChoiceMover extends ParticleMotionModel {

	public RandomChoiceMover(FloorMap floorMap) {
		super(floorMap);
	}

	@Override
	public final GraphPoint moveParticle(GraphPoint particle, final double heading, final int direction) {
		GraphPoint currentState = particle;

		// Choose an edge at a node with local rules
		Node crossedNode;
		// Repeats until the particle no longer lies on a node.
		while ((crossedNode = floorPlan.nodeAt(currentState)) != null) {
			final List<LinkNodePair> linksOfNode = new ArrayList<LinkNodePair>(floorPlan.linksOf(crossedNode));
			final int nAdjacentLinks = linksOfNode.size();

			// Dead end: reset the offset and stop
			if (nAdjacentLinks == 0) {
				currentState.offset = 0;
				return currentState;
			} else if (nAdjacentLinks == 1) {

				final LinkNodePair parentLink = linksOfNode.get(0);
				final LinkId parentId = parentLink.getLinkId();

				currentState = floorPlan.move(currentState, parentId, false);

				continue;
			}

			// Select link at random from sensible list of links
			LinkId newLinkId;

			// Collect the indices of links roughly along the heading
			final int[] acceptableIndices = new int[nAdjacentLinks];
			int selectedCount = 0;

			// A link is kept when its heading difference, folded by MathUtils.foldToQuarterPeriod
			// with π, is at most π/3 (60°).
			for (int i = 0; i < nAdjacentLinks; i++) {
				final LinkNodePair currentLink = linksOfNode.get(i);
				final double headingDiff = heading - currentLink.getHeading();
				final double angularDist = MathUtils.foldToQuarterPeriod(headingDiff, Math.PI);
				final double headingTolerance = Math.PI / 3.0;
				final boolean plausible = !(angularDist > headingTolerance);

				if (!plausible) {
					continue;
				}
				acceptableIndices[selectedCount++] = i;
			}

			// Uniform pick among the kept links; if none qualifies, a uniform pick among all links
			// of the node.
			if (selectedCount > 0) {
				final int randomIndex = RandomUtils.nextInt(selectedCount);
				final int selectedLinkIndex = acceptableIndices[randomIndex];
				newLinkId = linksOfNode.get(selectedLinkIndex).getLinkId();
			} else {
				final int fallback = RandomUtils.nextInt(nAdjacentLinks);
				newLinkId = linksOfNode.get(fallback).getLinkId();
			}
			currentState = floorPlan.move(currentState, newLinkId, false);
		}
		return currentState;
	}
}
