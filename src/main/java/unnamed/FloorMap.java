/*
 * Builds node and link tables from a network, keyed in network order, and records for each link
 * end how many links meet at its node. Positions are a link id plus an offset in metres from the
 * link's start: getPointAt turns one into coordinates, and findClosestPosition goes the other way.
 * The particle filter moves points with nodeAt and move, tests dead ends through the link counts
 * and draws candidate points about a metre apart. The radio members delegate to radioMap, which
 * must be set before they are called.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * A sub-map ready for navigation: the nodes and links of its sub-network, with the map's info and
 * geo reference. Positions on it are {@link GraphPoint}s: a link and an offset from its start node.
 */
public class FloorMap {
   protected final SubMapCore routeInfo;
   protected final MapInfo mapInfo;
   protected final GeoRef geoRef;
   /**
    * Insertion-ordered, so iteration follows the network's node order.
    */
   protected final Map<Node, NodeInfo> nodeMap = new LinkedHashMap<Node, NodeInfo>();
   /**
    * A GraphPoint must name a link in this map, since the methods below use the lookup result
    * without a null check.
    */
   protected final Map<LinkId, LinkNodePair> linkMap = new LinkedHashMap<LinkId, LinkNodePair>();
   /** The building's radio map, on a {@link RadioFloorMap}. */
   RadioMap radioMap;

   /** Metres between the candidate points that a reinitialisation draws particles from. */
   private static final double POINT_SPACING = 1.0;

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
      // Link counts need the complete linkMap, hence this second pass; a node on only one link
      // gets count 1, which isDeadEnd reads. Each linksOf call scans every link, so the pass is
      // quadratic in the link count.
      for (LinkNodePair link : linkMap.values()) {
         link.startNode.linkCount = linksOf(link.startNode.getNode()).size();
         link.endNode.linkCount = linksOf(link.endNode.getNode()).size();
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

   /** The software and device the map is used on, as an upload session reports them. */
   public final DeviceInfo getDeviceInfo() {
      // A new DeviceInfo per call, read from the settings and the device at that moment.
      return new DeviceInfo();
   }

   /** The floors of the nodes, ascending. */
   public final List<FloorNr> getFloorNrs() {
      // The TreeSet sorts the floors and drops duplicates, so FloorNr must be Comparable.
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
      // t is the covered fraction of the link, clamped to 0..1: offset 12 on a 10 m link gives t =
      // 1, the end node, and a zero-length link always gives its start.
      double t = length == 0 ? 0 : Math.max(0, Math.min(1, point.offset / length));
      // The floor is copied from a node, not interpolated, so every point on a link gets one of
      // its two end floors.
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
         // Projects the position onto the link line as a fraction, the dot product of (position -
         // start) and (end - start) over length squared: from (0,0) to (10,0), position (4,3)
         // gives t = 0.4, offset 4 m.
         double t = length == 0 ? 0 : ((position.getX() - start.getX()) * (end.getX() - start.getX())
               + (position.getY() - start.getY()) * (end.getY() - start.getY())) / (length * length);
         GraphPoint candidate = new GraphPoint(link.getLinkId(), Math.max(0, Math.min(1, t)) * length);
         // The candidate is turned back into a point so that its floor, taken from a node, can be
         // compared with the position's floor.
         Point3D onLink = getPointAt(candidate);
         boolean onFloor = Objects.equals(onLink.getFloorNr(), position.getFloorNr());
         double distance = onLink.distanceTo(position);
         // A point on the position's floor always beats one off it; among equals the nearer wins,
         // and on a tie the earlier link stays.
         if ((onFloor && !bestOnFloor) || (onFloor == bestOnFloor && distance < bestDistance)) {
            best = candidate;
            bestDistance = distance;
            bestOnFloor = onFloor;
         }
      }
      // Null when the map has no links.
      return best;
   }

   // The particle filter's members

   /** The links the particles are spread over. */
   public final Collection<LinkNodePair> getBounds() {
      return linkMap.values();
   }

   /** The position of the point, with the heading of its link (map frame, radians). */
   public final MapPosWithHeading toMapPos(GraphPoint point) {
      // The heading is the link's own, with no regard to the direction a particle travels along
      // it.
      return new MapPosWithHeading(getPointAt(point), linkMap.get(point.linkId).getHeading());
   }

   /** The links that start or end at the node. */
   public final List<LinkNodePair> linksOf(Node node) {
      // Scans every link on each call.
      List<LinkNodePair> links = new ArrayList<LinkNodePair>();
      for (LinkNodePair link : linkMap.values()) {
         if (node.equals(link.startNode.getNode()) || node.equals(link.endNode.getNode())) {
            links.add(link);
         }
      }
      return links;
   }

   /** The node a point has run past: its link's start node below offset 0, its end node beyond the link; else null. */
   public final Node nodeAt(GraphPoint point) {
      LinkNodePair link = linkMap.get(point.linkId);
      if (point.offset < 0) {
         return link.startNode.getNode();
      }
      // Offsets of exactly 0 or exactly the link length are still on the link and give null.
      return point.offset > link.getDistance() ? link.endNode.getNode() : null;
   }

   /**
    * Carries a point that has run past a node of its link onto the next link at that node, by the
    * distance it overshot: 1.5 m past the node, it lands 1.5 m into the next link. Going back onto
    * its own link, it bounces; with stopAtOwnEnd it stays at the node instead.
    */
   public final GraphPoint move(GraphPoint point, LinkId next, boolean stopAtOwnEnd) {
      LinkNodePair link = linkMap.get(point.linkId);
      Node node = nodeAt(point);
      // How far the point ran past the node: offset -1.5 gives 1.5, and offset 11.5 on a 10 m link
      // also gives 1.5. Call move only when nodeAt gives a node, as node is used below without a
      // null check.
      double overshoot = point.offset < 0 ? -point.offset : point.offset - link.getDistance();
      // Turning back onto its own link with stopAtOwnEnd drops the overshoot and leaves the point
      // on the node.
      if (stopAtOwnEnd && next.equals(point.linkId)) {
         overshoot = 0;
      }
      LinkNodePair nextLink = linkMap.get(next);
      // Entering next at its start node counts the overshoot up from 0; entering at its end counts
      // back from its length, 8.5 on a 10 m link. The same rule makes a point bounce on its own
      // link: offset 11.5 on its 10 m link becomes 8.5.
      double offset = node.equals(nextLink.startNode.getNode()) ? overshoot : nextLink.getDistance() - overshoot;
      return new GraphPoint(next, offset);
   }

   /** A dead end: a link one of whose nodes no other link reaches. */
   public static boolean isDeadEnd(LinkNodePair link) {
      // Reads the counts set in the constructor; an isolated link, both of whose nodes have count
      // 1, also qualifies.
      return link.startNode.linkCount == 1 || link.endNode.linkCount == 1;
   }

   /**
    * The distance from the point to the dead end of its link when it is less than radius away,
    * else null.
    */
   public final Double getNearestLinkDistance(GraphPoint point, double radius) {
      LinkNodePair link = linkMap.get(point.linkId);
      // Starts at Double.MAX_VALUE, so a link with no dead end never passes the radius test.
      double distance = Double.MAX_VALUE;
      if (link.startNode.linkCount == 1) {
         // Offsets outside the link still give a positive distance through abs, e.g. -0.5 gives
         // 0.5.
         distance = Math.abs(point.offset);
      }
      if (link.endNode.linkCount == 1) {
         distance = Math.min(distance, Math.abs(link.getDistance() - point.offset));
      }
      // The test is strictly less than radius, and when both ends are dead the nearer one counts;
      // the result is boxed, so check for null before unboxing.
      return distance < radius ? distance : null;
   }

   /** True when the point lies less than radius from the dead end of its link. */
   public final boolean isNearLink(GraphPoint point, double radius) {
      return getNearestLinkDistance(point, radius) != null;
   }

   /** The scans of access points the radio map knows, of the kinds it handles. */
   public final List<? extends BatchItem> filterScans(List<? extends BatchItem> scans) {
      // radioMap is not set by the constructor, so these radio members throw NullPointerException
      // until it is assigned.
      return radioMap.filterMeasurements(scans);
   }

   /** The likelihood of the scans at each point. */
   public final double[] computeLikelihoods(List<? extends BatchItem> scans, List<GraphPoint> points) {
      return radioMap.computeProbabilities(scans, points);
   }

   /** Candidate points, every metre or so, on the links where the radio map hears a scanned access point. */
   public final List<GraphPoint> selectPoints(List<? extends BatchItem> scans) {
      // A set, so a link heard by several access points gives its points once.
      Set<LinkId> linkIds = new HashSet<LinkId>();
      for (BatchItem scan : scans) {
         // An access point with no entry in the radio map adds no links.
         Set<LinkId> heard = radioMap.linksByAp.get(scan.getAccessPointId());
         if (heard != null) {
            linkIds.addAll(heard);
         }
      }
      List<LinkNodePair> links = new ArrayList<LinkNodePair>();
      for (LinkId linkId : linkIds) {
         // Links the radio map knows but this map lacks are skipped.
         if (linkMap.containsKey(linkId)) {
            links.add(linkMap.get(linkId));
         }
      }
      return candidatePoints(links);
   }

   /** Candidate points on the links of the given points and on the links that meet them. */
   public final List<GraphPoint> getRegionPoints(List<GraphPoint> points) {
      // The set drops links shared by several points, so each link's candidates appear once.
      Set<LinkNodePair> links = new HashSet<LinkNodePair>();
      for (GraphPoint point : points) {
         LinkNodePair link = linkMap.get(point.linkId);
         links.addAll(linksOf(link.startNode.getNode()));
         links.addAll(linksOf(link.endNode.getNode()));
      }
      return candidatePoints(links);
   }

   /** Candidate points on the floors of the given points. */
   public final List<GraphPoint> getPointsOnFloor(List<GraphPoint> points) {
      Set<FloorNr> floors = new HashSet<FloorNr>();
      for (GraphPoint point : points) {
         floors.add(getPointAt(point).getFloorNr());
      }
      return pointsOnFloors(floors);
   }

   /** Candidate points on one floor. */
   public final List<GraphPoint> forFloor(FloorNr floor) {
      return pointsOnFloors(java.util.Collections.singleton(floor));
   }

   private List<GraphPoint> pointsOnFloors(Set<FloorNr> floors) {
      List<GraphPoint> result = new ArrayList<GraphPoint>();
      // Generates candidates on every link and keeps those whose point lies on a wanted floor, so
      // a link joining two floors gives only its points on those floors.
      for (GraphPoint point : candidatePoints(linkMap.values())) {
         if (floors.contains(getPointAt(point).getFloorNr())) {
            result.add(point);
         }
      }
      return result;
   }

   private static List<GraphPoint> candidatePoints(Collection<LinkNodePair> links) {
      List<GraphPoint> points = new ArrayList<GraphPoint>();
      for (LinkNodePair link : links) {
         double length = link.getDistance();
         // Rounds length over spacing to a segment count of at least 1, with points at both ends:
         // a 10.4 m link gets 11 points 1.04 m apart, a zero-length link 2 points at offset 0.
         int n = Math.max(1, (int) Math.round(length / POINT_SPACING));
         for (int i = 0; i <= n; i++) {
            // Neighbouring links both include their shared node, so a node's position appears once
            // for each link meeting there.
            points.add(new GraphPoint(link.getLinkId(), length * i / n));
         }
      }
      return points;
   }

   public final boolean hasMultipleFloors() {
      // Rebuilds the floor list on every call by scanning all nodes.
      return getFloorNrs().size() > 1;
   }

   public final boolean isValidFloor(FloorNr floor) {
      return getFloorNrs().contains(floor);
   }

   /** The floor the given number of floors above (below, when negative). */
   public final FloorNr shiftFloor(FloorNr floor, int floors) {
      // Plain integer arithmetic: floor 2 shifted by -3 gives -1 whether or not that floor exists,
      // which isValidFloor can check.
      return new FloorNr(floor.integerValue() + floors);
   }
}
