/*
 * Wraps an int node id; value holds the same number boxed. Equality and hashing use only id, so
 * Nodes work as map keys, as they do in Network.
 */
package unnamed;

/**
 * A node id of the routing network, read as {@link #value} or {@link #id} (the same number).
 */
public final class Node {
   public final Integer value;
   public final int id;

   public Node(int id) {
      this.value = id;
      this.id = id;
   }

   @Override
   public int hashCode() {
      return id;
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof Node && ((Node) obj).id == id;
   }

   @Override
   public String toString() {
      return String.valueOf(id);
   }
}
