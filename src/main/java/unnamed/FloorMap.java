package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

/**
 * A sub-map ready for navigation: the nodes and links of its sub-network, with the map's info and
 * geo reference. Positions on it are {@link GraphPoint}s: a link and an offset from its start node.
 */
public class FloorMap {
   protected final SubMapCore routeInfo;
   protected final MapInfo mapInfo;
   protected final GeoRef geoRef;
   protected final Map<Node, NodeInfo> nodeMap = new LinkedHashMap<Node, NodeInfo>();
   protected final Map<LinkId, LinkNodePair> linkMap = new LinkedHashMap<LinkId, LinkNodePair>();

   public FloorMap(SubMapCore routeInfo, MapInfo mapInfo, GeoRef geoRef, Network network) throws SLIndoorLocationException {
      this.routeInfo = routeInfo;
      this.mapInfo = mapInfo;
      this.geoRef = geoRef;
      for (Node node : network.nodes.keySet()) {
         nodeMap.put(node, new NodeInfo(network.nodes.get(node)));
      }
      for (Link link : network.links.values()) {
         Node start = link.getStartNodeId();
         Node end = link.getEndNodeId();
         linkMap.put(link.getLinkId(), new LinkNodePair(link, new LinkNode(start, network.nodes.get(start)),
               new LinkNode(end, network.nodes.get(end))));
      }
   }

   public final Map<Node, NodeInfo> getNodeMap() {
      return nodeMap;
   }

   public final Map<LinkId, LinkNodePair> getLinkMap() {
      return linkMap;
   }

   public final GeoRef getGeoRef() {
      return geoRef;
   }

   public final MapInfo getMapInfo() {
      return mapInfo;
   }

   public final SubMapCore getRouteInfo() {
      return routeInfo;
   }

   /** The floors of the nodes, ascending. */
   public final List<FloorNr> getFloorNrs() {
      TreeSet<FloorNr> floors = new TreeSet<FloorNr>();
      for (NodeInfo info : nodeMap.values()) {
         floors.add(info.getPosition().getFloorNr());
      }
      return new ArrayList<FloorNr>(floors);
   }

   public boolean hasRadioMap() {
      return false;
   }

   public final LinkNodePair getSegment(LinkId linkId) {
      return linkMap.get(linkId);
   }

   /**
    * The point at the offset along its link (clamped to the link), on the floor of the nearer node.
    */
   public final Point3D getPointAt(GraphPoint point) {
      LinkNodePair link = linkMap.get(point.linkId);
      Point3D start = link.startNode.getCoordinate();
      Point3D end = link.endNode.getCoordinate();
      double length = link.getDistance();
      double t = length == 0 ? 0 : Math.max(0, Math.min(1, point.offset / length));
      return new Point3D(start.getX() + t * (end.getX() - start.getX()), start.getY() + t * (end.getY() - start.getY()),
            link.getNearestNode(t * length).getCoordinate().getFloorNr());
   }

   /**
    * The point of the network nearest to the position, preferring points on the position's floor.
    */
   public final GraphPoint findClosestPosition(Point3D position) {
      GraphPoint best = null;
      double bestDistance = Double.MAX_VALUE;
      boolean bestOnFloor = false;
      for (LinkNodePair link : linkMap.values()) {
         Point3D start = link.startNode.getCoordinate();
         Point3D end = link.endNode.getCoordinate();
         double length = link.getDistance();
         double t = length == 0 ? 0 : ((position.getX() - start.getX()) * (end.getX() - start.getX())
               + (position.getY() - start.getY()) * (end.getY() - start.getY())) / (length * length);
         GraphPoint candidate = new GraphPoint(link.getLinkId(), Math.max(0, Math.min(1, t)) * length);
         Point3D onLink = getPointAt(candidate);
         boolean onFloor = Objects.equals(onLink.getFloorNr(), position.getFloorNr());
         double distance = onLink.distanceTo(position);
         if ((onFloor && !bestOnFloor) || (onFloor == bestOnFloor && distance < bestDistance)) {
            best = candidate;
            bestDistance = distance;
            bestOnFloor = onFloor;
         }
      }
      return best;
   }
}
