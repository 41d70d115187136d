/*
 * Runs Dijkstra's algorithm over a fixed edge list. computeShortestPaths resets its state, then
 * repeatedly settles the frontier node with the smallest known distance and relaxes its outgoing
 * edges. Each improved predecessor is recorded in previous. pathTo then walks previous backwards
 * from a target and reverses the result, so computeShortestPaths must run first, and each run
 * replaces the earlier results. The minimum search and the edge lookups both scan linearly.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShortestPathCalculator
{
  private final List<GraphEdge> edges;

  private Set<GraphNode> settled;// The nodes that have been visited
  private Set<GraphNode> frontier;// The frontier
  private Map<GraphNode, GraphNode> previous;
  private Map<GraphNode, Double> distances;

  public ShortestPathCalculator(List<GraphEdge> edges)
  {
    this.edges = edges;
  }

  public final void computeShortestPaths(GraphNode startNode) throws SLIndoorLocationException
  {
    // Fresh collections on each call let one calculator be reused for another start node.
    settled = new HashSet<GraphNode>();
    frontier = new HashSet<GraphNode>();
    distances = new HashMap<GraphNode, Double>();
    previous = new HashMap<GraphNode, GraphNode>();

    distances.put(startNode, 0.0);
    frontier.add(startNode);

    while (frontier.size() > 0)
    {
      GraphNode u = extractMinimum(frontier);
      settled.add(u);
      frontier.remove(u);
      relaxNeighbors(u);
    }
  }

  /**
   * First gathers the targets of u's outgoing edges that are not yet settled, then lowers each
   * one's distance when going through u is shorter and puts it on the frontier.
   */
  private void relaxNeighbors(GraphNode u) throws SLIndoorLocationException
  {
    List<GraphNode> neighbors = new ArrayList<GraphNode>();
    for (GraphEdge edge : edges)
    {
      if (edge.from.equals(u))
      {
        GraphNode v = edge.to;

        if (settled.contains(v))
          continue;
        neighbors.add(edge.to);
      }
    }

    for (GraphNode v : neighbors)
    {
      // An unknown distance reads as Double.MAX_VALUE, so a newly reached node takes dist(u) +
      // weight; for example, 3 + 2 = 5 < MAX_VALUE.
      if (distanceTo(v) > distanceTo(u) + getEdgeWeight(u, v))
      {
        distances.put(v, distanceTo(u) + getEdgeWeight(u, v));
        previous.put(v, u);
        frontier.add(v);
      }
    }
  }

  /**
   * Returns the weight of the first matching edge in list order. relaxNeighbors passes only pairs
   * taken from the edge list, so the throw is not reached from there.
   */
  private double getEdgeWeight(GraphNode node1, GraphNode node2)
  {
    for (GraphEdge edge : edges)
      if (edge.from.equals(node1) && edge.to.equals(node2))
        return edge.weight;
    throw new RuntimeException("Shortest path error!");
  }

  /**
   * Returns null for an empty set; on a tie it keeps the node met first in the set's iteration
   * order.
   */
  private GraphNode extractMinimum(Set<GraphNode> nodes) throws SLIndoorLocationException
  {
    GraphNode minimum = null;
    for (GraphNode v : nodes)
    {
      if (minimum == null)
        minimum = v;
      else
      {
        if (distanceTo(v) < distanceTo(minimum))
          minimum = v;
      }
    }
    return minimum;
  }

  private double distanceTo(GraphNode target) throws SLIndoorLocationException
  {
    Double distance = distances.get(target);

    if (distance == null)
      return Double.MAX_VALUE;
    else if (distance < 0)
      throw new SLIndoorLocationException("Shortest path problem. Non-negative weight found!");
    else
      return distance;
  }

  /**
   * Returns null when target has no predecessor, which covers both the start node itself and
   * unreached nodes; otherwise the list runs from start to target.
   */
  public final LinkedList<GraphNode> pathTo(GraphNode target)
  {
    LinkedList<GraphNode> path = new LinkedList<GraphNode>();
    GraphNode step = target;
    // Check if a path exists
    if (previous.get(step) == null)
      return null;

    path.add(step);
    while (previous.get(step) != null)
    {
      step = previous.get(step);
      path.add(step);
    }
    // Put it into the correct order
    Collections.reverse(path);
    return path;
  }

}
