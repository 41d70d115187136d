/*
 * Pairs a routing node with its coordinate as one end of a link. linkCount is a mutable
 * package-private field that stays 0 until package code sets it.
 */
package unnamed;

/**
 * One end of a link: the node and its coordinate.
 */
public final class LinkNode {
   private final Node node;
   private final Point3D coordinate;
   /** The number of links of the floor map that meet at the node: 1 at a dead end. */
   int linkCount;

   public LinkNode(Node node, Point3D coordinate) {
      this.node = node;
      this.coordinate = coordinate;
   }

   public Node getNode() {
      return node;
   }

   public Point3D getCoordinate() {
      return coordinate;
   }
}
