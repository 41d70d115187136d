/*
 * A holder for a path query: the graph's node map and edges, plus the start and end nodes, their
 * projections and positions, all null until the caller sets them.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ShortestPathRequest
{
  public final Map<Integer, GraphNode> nodesById;
  public final List<GraphEdge> edges;
  public GraphNode startNode = null, endNode = null, startProjection = null;
  public GraphPoint startPosition = null;
  public GraphNode endProjection = null;
  public GraphPoint endPosition = null;

  public ShortestPathRequest(Map<Integer, GraphNode> nodes, List<GraphEdge> edges)
  {
    this.nodesById = nodes;
    this.edges = edges;
  }
}
