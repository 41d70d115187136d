/*
 * Holds one position on a routing link; offset is mutable, so a point can be moved along its link
 * in place.
 */
package unnamed;

/**
 * A point of the routing network: a link and the offset along it, in metres from its start node.
 */
public final class GraphPoint {
   public final LinkId linkId;
   public double offset;

   public GraphPoint(LinkId linkId, double offset) {
      this.linkId = linkId;
      this.offset = offset;
   }

   public GraphPoint(GraphPoint other) {
      // The link reference is shared, the offset copied.
      this(other.linkId, other.offset);
   }

   @Override
   public String toString() {
      return "GraphPoint [linkId=" + linkId + ", offset=" + offset + "]";
   }
}
