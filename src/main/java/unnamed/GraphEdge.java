/*
 * A directed, weighted edge between two GraphNodes; toString prints the id, both endpoint names
 * and the weight, as in [Edge_7A: Node_1, Node_2, 4.5].
 */
package unnamed;

public final class GraphEdge
{
  private final String id;
  final GraphNode from;
  final GraphNode to;
  final double weight;

  public GraphEdge(String id, GraphNode from, GraphNode to, double weight)
  {
    this.id = id;
    this.from = from;
    this.to = to;
    this.weight = weight;
  }

  @Override
  public final String toString()
  {
    return "[" + this.id + ": " + this.from.name + ", " + this.to.name + ", " + this.weight + "]";
  }
}
