/*
 * Immutable holder for a node's position on a floor map, read through getPosition.
 */
package unnamed;

/**
 * What a floor map knows about a node: its position.
 */
public final class NodeInfo {
   private final Point3D position;

   public NodeInfo(Point3D position) {
      this.position = position;
   }

   public Point3D getPosition() {
      return position;
   }
}
