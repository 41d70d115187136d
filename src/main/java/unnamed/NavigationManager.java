/*
 * Owns the loaded building map, the selected floor and one PositionTracker. As that tracker's
 * NavListener, it mirrors its latest location, heading and motion in public fields. Calls go in
 * order: loadMap reads a map and clears all floor state; selectFloor or selectSingleFloor then
 * picks a floor and applies the configured positioning mode, which creates or swaps the tracker;
 * startNavigation and stopNavigation then drive it. getShortestPath routes between two coordinates
 * over a per-call copy of the floor's path graph.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class NavigationManager implements NavListener {
    /**
     * Null until a floor is selected; mode changes replace it with a new tracker rather than
     * reconfiguring it.
     */
    private PositionTracker navigator = null;
    public SLCoordinate3D position = null;
    public double uncertaintyRadius;
    public double heading;
    public SLLocationStatus status;
    public PositionSource source;
    public SLMotionType motionType;
    private PositioningMode mode;
    /**
     * Shared singleton: applyMode and reset write its dataSaved flag, so the change is visible to
     * everything else reading these settings.
     */
    public SettingsStore settings = SettingsStore.getInstance();
    /**
     * Built lazily by getShortestPath for the current floor and dropped by reset, so a newly
     * selected floor gets its own graph.
     */
    private GraphBuilder pathFinder = null;
    public FloorMap currentFloor = null;
    /**
     * The dataSaved value that is restored when the mode leaves WIFI_ONLY or the state is reset.
     */
    private boolean previousDataSaved;
    /**
     * Counts location updates whose source is STEP, since the last reset.
     */
    private int stepCount = 0;
    public BaseMap mapData;
    public BuildingMap map = null;

    public abstract PositionTracker createNavigator(FloorMap floor);

    public abstract Class<? extends PositionTracker> navigatorClass();

    /**
     * Stops the tracker before dropping it and clears every position field. The restore of
     * dataSaved must come before mode is nulled and before the baseline is retaken. Example: with
     * dataSaved true, WIFI_ONLY forces it to false; reset puts back true and then stores true as
     * the new baseline.
     */
    private void reset() {
        if(this.navigator != null) {
            this.navigator.stop();
        }

        this.navigator = null;
        this.position = null;
        this.uncertaintyRadius = 0.0D;
        this.heading = 0.0D;
        this.status = null;
        this.source = null;
        this.motionType = null;
        // Leaving WIFI_ONLY gives back the setting it forced off.
        if(this.mode == PositioningMode.WIFI_ONLY) {
            this.settings.dataSaved = this.previousDataSaved;
        }
        this.mode = null;
        this.previousDataSaved = this.settings.dataSaved;
        this.pathFinder = null;
        this.currentFloor = null;
        this.stepCount = 0;
    }

    /**
     * Resets first, so the old floor's tracker is stopped before the map is replaced. A null
     * networkLocation keeps whatever the map was read with.
     */
    protected final void loadMap(StreamSource input, SLCoordinate2D networkLocation) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException {
        this.reset();
        InputStream is = input.getStream();
        this.map = BuildingMap.read(is);
        is.close();
        if(networkLocation != null) {
            this.map.setNetworkLocation(networkLocation);
        }

        // mapData is derived only after the network location is set, so it reflects that location.
        this.mapData = this.map.toBaseMap();
    }

    /**
     * A floor is picked only when exactly one sub-map is enabled; with zero or several, nothing
     * happens and selectFloor must be called explicitly.
     */
    public void selectSingleFloor() throws SLIndoorLocationException {
        List<UniqueId> subMaps = new ArrayList<>(this.mapData.getEnabledSubMaps().keySet());
        if(subMaps.size() == 1) {
            this.selectFloor(subMaps.get(0));
        }

    }

    public final MapInfo getMapInfo() {
        return this.mapData.getMapInfo();
    }

    /**
     * The reset stops any running tracker and clears the position. The mode is then recomputed
     * from settings.positioningMode, not from the previous floor's mode.
     */
    public void selectFloor(UniqueId key) throws SLIndoorLocationException {
        this.reset();
        this.currentFloor = this.map.getSubMap(key);
        this.applyMode(this.settings.positioningMode);
    }

    /**
     * Before a floor is selected there is no tracker, so this and stopNavigation do nothing.
     */
    public void startNavigation() {
        if(this.navigator != null) {
            this.navigator.start();
        }

    }

    public void stopNavigation() {
        if(this.navigator != null) {
            this.navigator.stop();
        }

    }

    /**
     * A tracker that is already of navigatorClass is kept. createNavigator must return an instance
     * of exactly that class; otherwise the early return never fires and every call builds a new
     * tracker.
     */
    private void switchNavigator() {
        if(this.navigator != null && this.navigator.getClass().equals(this.navigatorClass())) {
            return;
        }

        boolean running;
        if(this.navigator != null) {
            running = this.navigator.isRunning();
            SLCoordinate3D lastPosition = this.navigator.getPosition();
            double uncertainty = this.navigator.getUncertainty();
            // The old tracker is stopped and detached before it is replaced, so it no longer
            // reports to this listener.
            this.navigator.stop();
            this.navigator.clearListener();
            this.navigator = this.createNavigator(this.currentFloor);
            this.navigator.setListener(this);

            try {
                // If seeding fails, the trace is printed and the new tracker is kept without the
                // carried-over position.
                this.navigator.reset(lastPosition, uncertainty);
            } catch (SLIndoorLocationException e) {
                e.printStackTrace();
            }

            // The new tracker runs only if the old one was running, so a stopped session stays
            // stopped across a mode switch.
            if(running) {
                this.navigator.start();
            }
            return;
        }

        // The first tracker on a floor is created but not started; startNavigation starts it.
        this.navigator = this.createNavigator(this.currentFloor);
        this.navigator.setListener(this);
    }

    public MicelloCoordinate3D convertToMicelloCoordinate(SLCoordinate3D value) {
        return this.map.toMicello(value);
    }

    @Override
    public void onLocation(SLCoordinate3D position, double uncertaintyRadius, SLLocationStatus status, PositionSource source) {
        this.position = position;
        this.uncertaintyRadius = uncertaintyRadius;
        this.status = status;
        this.source = source;
        // Only STEP-sourced updates advance the counter; every update overwrites the position
        // fields.
        if(PositionSource.STEP.equals(source)) {
            ++this.stepCount;
        }

    }

    @Override
    public void onHeading(double heading, SLHeadingStatus status) {
        this.heading = heading;
    }

    @Override
    public void onMotion(SLMotionType motionType) {
        this.motionType = motionType;
    }

    /**
     * position is null until the first onLocation after a reset, so an earlier call throws
     * NullPointerException.
     */
    public FloorNr getFloorNr() {
        return this.position.getFloorNr();
    }

    public final boolean isSubpathActive() {
        return this.currentFloor.getRouteInfo().getRouteType().equals(RouteType.SUBPATH);
    }

    /**
     * The requested mode is used only when the floor has a radio map. A SUBPATH route overrides
     * everything, and a floor without a radio map falls back to DR_ONLY. Before a floor is
     * selected it does nothing: selectFloor applies the configured mode.
     */
    public void applyMode(PositioningMode value) {
        if(this.currentFloor == null) {
            return;
        }
        // Captured before mode is overwritten, because the WIFI_ONLY case needs the earlier mode.
        PositioningMode previousMode = this.mode;
        boolean isWifiAvailable = this.currentFloor.hasRadioMap();
        if(this.isSubpathActive()) {
            this.mode = PositioningMode.SUBPATH;
        } else if(isWifiAvailable) {
            this.mode = value;
        } else {
            this.mode = PositioningMode.DR_ONLY;
        }

        // Every case except WIFI_ONLY puts dataSaved back to the saved value. Example: true under
        // DR_WIFI, then false under WIFI_ONLY with true saved, then true again after returning to
        // DR_WIFI.
        switch(this.mode) {
            case SUBPATH:
                this.switchNavigator();
                this.settings.dataSaved = this.previousDataSaved;
                break;
            case DR_ONLY:
                // DR_ONLY builds a PedestrianTracker directly instead of using createNavigator,
                // and keeps one that already exists.
                if(this.navigator == null || this.navigator.getClass() != PedestrianTracker.class) {
                    if(this.navigator != null) {
                        boolean running = this.navigator.isRunning();
                        SLCoordinate3D lastPosition = this.navigator.getPosition();
                        double uncertainty = this.navigator.getUncertainty();
                        this.navigator.stop();
                        this.navigator.clearListener();
                        this.navigator = new PedestrianTracker(this.currentFloor, lastPosition, uncertainty);
                        this.navigator.setListener(this);
                        if(running) {
                            this.navigator.start();
                        }
                    } else {
                        GeoRef geoRef = this.currentFloor.getGeoRef();
                        // A tracker with nothing to carry over starts at the geo-reference's
                        // network location, on the floor's first floor number, with uncertainty 0,
                        // and is not started.
                        SLCoordinate3D initialPosition = new SLCoordinate3D(geoRef.networkLocation, this.currentFloor.getFloorNrs().get(0));
                        this.navigator = new PedestrianTracker(this.currentFloor, initialPosition, 0.0D);
                        this.navigator.setListener(this);
                    }
                }

                this.settings.dataSaved = this.previousDataSaved;
                break;
            case WIFI_ONLY:
                this.switchNavigator();
                // The value is saved before it is forced off, so a later mode can bring it back;
                // when WIFI_ONLY is applied again, it is already off and the saved value stays.
                if(previousMode != PositioningMode.WIFI_ONLY) {
                    this.previousDataSaved = this.settings.dataSaved;
                }
                this.settings.dataSaved = false;
                break;
            case DR_WIFI:
                this.switchNavigator();
                this.settings.dataSaved = this.previousDataSaved;
        }

    }

    /**
     * Needs a tracker, so calling this before a floor is selected throws NullPointerException.
     */
    public final boolean isNavigatorActive() {
        return this.navigator.isReady();
    }

    public String getMapVersionId() {
        return this.currentFloor.getMapInfo().mapVersionId;
    }

    public static String getSdkVersion() {
        return SettingsStore.getInstance().sdkVersion.toString();
    }

    /**
     * Works in local floor coordinates. Each end gets two temporary nodes: the point itself and
     * its projection onto the nearest path segment. The projection is joined to both ends of that
     * segment. The distances are computed over the enlarged copy, and the node path is then
     * converted back to coordinates with per-leg lengths and headings.
     */
    public SLPath getShortestPath(SLCoordinate3D start, SLCoordinate3D end) throws SLIndoorLocationException {
        if(this.map == null) {
            throw new SLIndoorLocationException("Map is not available!");
        } else {
            if(this.pathFinder == null) {
                this.pathFinder = new GraphBuilder(this.currentFloor);
            }

            // Work on a copy of the path graph
            ShortestPathRequest request = new ShortestPathRequest(new HashMap<>(this.pathFinder.nodesById), new ArrayList<>(this.pathFinder.edges));
            // Nodes and edges added below go into the request's copies only. The cached graph
            // stays unchanged between calls, though the GraphNode objects themselves are shared.
            FloorMap floor = this.pathFinder.source;

            // Connect the start position to the closest point on the path network
            Map<Integer, GraphNode> startNodes = request.nodesById;
            List<GraphEdge> startEdges = request.edges;
            Point3D startPoint = floor.getGeoRef().toLocalCoordinate(start);
            // The closest position gives a link id and an offset along that link, which locate the
            // projected point.
            GraphPoint startPosition = floor.findClosestPosition(startPoint);
            LinkNodePair startSegment = floor.getSegment(startPosition.linkId);
            Point3D startOnPath = floor.getPointAt(startPosition);
            // New ids continue from the current highest. If that is 41, the start is 42 and its
            // projection 43.
            int startId = GraphBuilder.maxNodeId(startNodes).intValue() + 1;
            GraphNode startNode = new GraphNode(startId, "Node_" + startId, startPoint);
            startNodes.put(startId, startNode);
            int startProjectionId = startId + 1;
            GraphNode startProjection = new GraphNode(startProjectionId, "Node_" + startProjectionId, startOnPath);
            startNodes.put(startProjectionId, startProjection);
            double startDx = startPoint.getX() - startOnPath.getX();
            double startDy = startPoint.getY() - startOnPath.getY();
            // Only x and y enter this distance, so a height difference between the point and its
            // projection adds nothing.
            double startDistance = Math.sqrt(startDx * startDx + startDy * startDy);
            int startEdgeCount = startEdges.size();
            // Every added edge weighs its length in metres, as the links do.
            startEdges.add(new GraphEdge("Edge_" + startEdgeCount, startNode, startProjection, startDistance));
            GraphNode startSegmentFrom = startNodes.get(startSegment.getStartNodeId().id);
            double startToSegmentFrom = startPosition.offset;
            GraphNode startSegmentTo = startNodes.get(startSegment.getEndNodeId().id);
            // The projection splits its segment. On a 10 m segment at offset 3, the edge to the
            // start node weighs 3 and the edge to the end node weighs 7.
            double startToSegmentTo = startSegment.getDistance() - startPosition.offset;
            startEdges.add(new GraphEdge("Edge_" + (startEdgeCount + 1), startProjection, startSegmentFrom, startToSegmentFrom));
            startEdges.add(new GraphEdge("Edge_" + (startEdgeCount + 2), startProjection, startSegmentTo, startToSegmentTo));
            request.startNode = startNode;
            request.startProjection = startProjection;
            request.startPosition = startPosition;

            // Connect the closest point on the path network to the end position
            Map<Integer, GraphNode> endNodes = request.nodesById;
            List<GraphEdge> endEdges = request.edges;
            Point3D endPoint = floor.getGeoRef().toLocalCoordinate(end);
            GraphPoint endPosition = floor.findClosestPosition(endPoint);
            LinkNodePair endSegment = floor.getSegment(endPosition.linkId);
            Point3D endOnPath = floor.getPointAt(endPosition);
            // The maximum is taken again over the same map, which now holds the start nodes, so
            // the end gets 44 and 45 in the example above, with no clash.
            int endId = GraphBuilder.maxNodeId(endNodes).intValue() + 1;
            GraphNode endNode = new GraphNode(endId, "Node_" + endId, endPoint);
            endNodes.put(endId, endNode);
            int endProjectionId = endId + 1;
            GraphNode endProjection = new GraphNode(endProjectionId, "Node_" + endProjectionId, endOnPath);
            endNodes.put(endProjectionId, endProjection);
            double endDx = endPoint.getX() - endOnPath.getX();
            double endDy = endPoint.getY() - endOnPath.getY();
            double endDistance = Math.sqrt(endDx * endDx + endDy * endDy);
            int endEdgeCount = endEdges.size();
            endEdges.add(new GraphEdge("Edge_" + endEdgeCount, endProjection, endNode, endDistance));
            GraphNode endSegmentFrom = endNodes.get(endSegment.getStartNodeId().id);
            double endToSegmentFrom = endPosition.offset;
            GraphNode endSegmentTo = endNodes.get(endSegment.getEndNodeId().id);
            double endToSegmentTo = endSegment.getDistance() - endPosition.offset;
            endEdges.add(new GraphEdge("Edge_" + (endEdgeCount + 1), endSegmentFrom, endProjection, endToSegmentFrom));
            endEdges.add(new GraphEdge("Edge_" + (endEdgeCount + 2), endSegmentTo, endProjection, endToSegmentTo));
            request.endNode = endNode;
            request.endProjection = endProjection;
            request.endPosition = endPosition;

            // Start and end on the same segment are also connected directly
            if(request.startPosition.linkId.equals(request.endPosition.linkId)) {
                List<GraphEdge> requestEdges = request.edges;
                int edgeCount = requestEdges.size();
                // Without this edge, two points on one segment would have to route through a
                // segment end. For offsets 2 and 8 on a 10 m segment, this edge weighs 6 instead
                // of the 2 + 8 = 10 detour.
                double distance = Math.abs(request.startPosition.offset - request.endPosition.offset);
                requestEdges.add(new GraphEdge("Edge_" + edgeCount, request.startProjection, request.endProjection, distance));
            }

            ShortestPathCalculator calculator = new ShortestPathCalculator(request.edges);
            calculator.computeShortestPaths(request.startNode);
            LinkedList<GraphNode> nodes = calculator.pathTo(request.endNode);
            // A null path means the end node cannot be reached from the start node over the added
            // edges.
            if(nodes == null) {
                throw new SLIndoorLocationException("Shortest path failed.");
            } else {
                double sum = 0.0D;
                List<Double> lengths = new LinkedList<>();
                List<Double> headings = new LinkedList<>();
                List<SLCoordinate3D> coords = new LinkedList<>();
                Point3D prev = null;

                Iterator<GraphNode> iterator = nodes.iterator();

                while(iterator.hasNext()) {
                    GraphNode node = iterator.next();
                    Point3D current = node.position;
                    if(prev != null) {
                        // Lengths and headings are added per consecutive pair, so each list has
                        // one entry fewer than coords, and sum is the total of the lengths.
                        double length = prev.distanceTo(current);
                        lengths.add(length);
                        sum += length;
                        double heading = prev.angleTo(current);
                        heading = this.pathFinder.source.getGeoRef().inverseOrientationDelta(heading);
                        // Converts radians to degrees after the floor's orientation is undone, so
                        // π/2 becomes 90.
                        heading = 180.0D * heading / Math.PI;
                        headings.add(heading);
                    }

                    coords.add(this.pathFinder.source.getGeoRef().toSlCoordinate3D(current));
                    prev = current;
                }

                return new SLPath(coords, sum, lengths, headings);
            }
        }
    }
}
