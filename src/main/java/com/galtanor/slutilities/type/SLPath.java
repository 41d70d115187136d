package com.galtanor.slutilities.type;

import java.util.List;

/**
 * Used for navigation paths.
 */
public class SLPath {
    /**
     * A list of path nodes defining the paths of the areas,
     * with the first and last entries being the start and end
     * location of the path.
     */
    private List<SLCoordinate3D> pathNodes;

    /**
     * The length of the navigation path
     */
    private Double pathLength;

    /**
     * A list of the lengths of the segments contained in the path.
     */
    private List<Double> segmentLengths;

    /**
     * A list of the headings of the segments contained in the path.
     */
    private List<Double> segmentHeadings;

    /**
     * Generates a new SLPath object
     *
     * @param pathNodes the nodes of the path object
     * @param pathLength the measured length of the path
     * @param segmentLengths lengths of the path segments between path nodes
     * @param segmentHeadings headings of the segments between path nodes
     */
    public SLPath(List<SLCoordinate3D> pathNodes, Double pathLength, List<Double> segmentLengths,
                  List<Double> segmentHeadings) {
        // The lists are stored as given, not copied, and the getters return them directly, so
        // changes made by the caller show through.
        this.pathNodes = pathNodes;
        this.pathLength = pathLength;
        // Nothing checks that the lists agree in length or that pathLength matches the sum of the
        // segment lengths.
        this.segmentLengths = segmentLengths;
        this.segmentHeadings = segmentHeadings;
    }

    /**
     * Returns a list of the path nodes defining the paths of the areas.
     * @return a list of nodes which defines the path.
     */
    public List<SLCoordinate3D> getPathNodes() {

        return pathNodes;
    }
    /**
     * Returns the path length as a double.
     * @return the double value of the path length
     */
    public Double getPathLength() {
        // May be null, since the type is Double.
        return pathLength;
    }

    /**
     * Returns list of lengths for all segments in the path.
     * @return a list of doubles describing all segments' length.
     */
    public List<Double> getSegmentLengths() {
        return segmentLengths;
    }

    @Override
    public String toString() {
        // pathNodes must be non-null here. segmentHeadings has no getter and appears only in this
        // output.
        return "SLPath [#nodes = " + pathNodes.size() + ", pathNodes=" + pathNodes + ", pathLength=" + pathLength +
                ", segmentLengths=" + segmentLengths + ", segmentHeadings=" + segmentHeadings + "]";
    }
}
