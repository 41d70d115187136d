/*
 * Converts a FloorMap into a directed graph. Each map node becomes a GraphNode keyed by its
 * integer id. Each link becomes two GraphEdges, one per direction, both weighted by the link
 * distance. The constructor does all the work. maxNodeId is a static helper that finds the largest
 * key of any id map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GraphBuilder
{
  public FloorMap source;

  public final Map<Integer, GraphNode> nodesById; // The collection of the vertices
  public final List<GraphEdge> edges; // The collection of the edges

  public GraphBuilder(FloorMap sourceFloorPlan)
  {
    this.source = sourceFloorPlan;
    this.nodesById = new HashMap<Integer, GraphNode>();
    this.edges = new ArrayList<GraphEdge>();

    Map<Node, NodeInfo> nodeMap = sourceFloorPlan.getNodeMap();
    for (Node i : nodeMap.keySet())
    {
      int nodeId = i.id;
      GraphNode n = new GraphNode(nodeId, "Node_" + nodeId, nodeMap.get(i).getPosition());
      this.nodesById.put(nodeId, n);
    }

    // Link endpoints are looked up in nodesById, which the loop above fills, so this loop must run
    // after it.
    Map<LinkId, LinkNodePair> linkMap = sourceFloorPlan.getLinkMap();
    for (LinkId i : linkMap.keySet())
    {
      LinkNodePair link = linkMap.get(i);
      GraphNode startNode = nodesById.get(link.getStartNodeId().id);
      GraphNode endNode = nodesById.get(link.getEndNodeId().id);
      // Both directions weigh the link's length in metres.
      double weight = link.getDistance();
      int linkId = i.value;

      // need two - one for each way
      GraphEdge e1 = new GraphEdge("Edge_" + linkId + "A", startNode, endNode, weight);
      this.edges.add(e1);
      // The reverse edge takes suffix B; for example, link 7 yields Edge_7A from start to end and
      // Edge_7B from end to start.
      GraphEdge e2 = new GraphEdge("Edge_" + linkId + "B", endNode, startNode, weight);
      this.edges.add(e2);
    }
  }

  /**
   * Returns the largest key, or null for an empty map; for example, keys {3, 9, 5} give 9.
   */
  public static Integer maxNodeId(Map<Integer, GraphNode> nodes)
  {
    Integer max = null;
    for (Integer k : nodes.keySet())
    {
      if (max == null || max < k)
        max = k;
    }
    return max;
  }
}
