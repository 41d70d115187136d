/*
 * Extends a Link with the LinkNode objects at its two ends, so length and heading can be computed
 * from their coordinates.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public final class LinkNodePair extends Link {
	
	public LinkNode startNode;
	public LinkNode endNode;

	/**
	 * Rejects node objects whose ids differ from the link's start and end node ids.
	 */
	public LinkNodePair(Link link, LinkNode startNode, LinkNode endNode) throws SLIndoorLocationException {
		super(link);

		if (!startNode.getNode().equals(this.getStartNodeId())) {
			throw new SLIndoorLocationException("Inconsistent node id!");
		}
		
		if (!endNode.getNode().equals(this.getEndNodeId())) {
			throw new SLIndoorLocationException("Inconsistent node id!");
		}
		
		this.startNode = startNode;
		this.endNode = endNode;
	}

	/**
	 * True only when offset lies strictly before the midpoint. For a link of length 10, offset 4
	 * picks the start node, while offsets 5 and 6 pick the end node. The distances from the
	 * nearest node are then 4, 5 and 4.
	 */
	private boolean isCloserToStart(double offset) {
		boolean result = false;
		
		if (offset < (this.getDistance() - offset)) {
			result = true;
		}
		
		return result;
	}

	public final LinkNode getNearestNode(double offset) {
		LinkNode result = null;
		
		if (this.isCloserToStart(offset)) {
			result = this.startNode;
		} else {
			result = this.endNode;
		}
		
		return result;
	}

	public final double getOffsetFromNearest(double offset) {
		double result = 0.0;
		
		if (this.isCloserToStart(offset)) {
			result = offset;
		} else {
			result = this.getDistance() - offset;
		}
		
		return result;
	}

	/**
	 * Recomputed from the node coordinates on every call, including the calls through
	 * isCloserToStart and toString.
	 */
	public final double getDistance() {
		return this.startNode.getCoordinate().distanceTo(this.endNode.getCoordinate());
	}

	public final double getHeading() {
		return this.startNode.getCoordinate().angleTo(this.endNode.getCoordinate());
	}
	
	@Override
	public final String toString() {
		return "Link: [core=" + super.toString() + ", distance = " + this.getDistance() + ", heading = " + this.getHeading() + "]";
	}
	
}
