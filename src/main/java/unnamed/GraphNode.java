/*
 * A graph vertex with an integer id, a display name and a 3D position. Equality and hashing use
 * only the id. Two nodes with the same id but different names or positions therefore count as one
 * key in sets and maps, and the shortest-path code relies on this.
 */
package unnamed;

public final class GraphNode
{
  private final Integer id;
  final String name;
  public final Point3D position;

  public GraphNode(Integer id, String name, Point3D position)
  {
    this.id = id;
    this.name = name;
    this.position = position;
  }

  @Override
  public final int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
    return result;
  }

  @Override
  public final boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    GraphNode other = (GraphNode) obj;
    if (this.id == null)
    {
      if (other.id != null)
        return false;
    }
    else if (!this.id.equals(other.id))
      return false;
    return true;
  }

  @Override
  public final String toString()
  {
    return this.id + ", " + this.name + ", " + this.position;
  }
}
