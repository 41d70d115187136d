package unnamed;

/**
 * One end of a link: the node and its coordinate.
 */
public final class LinkNode {
   private final Node node;
   private final Point3D coordinate;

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
