/*
 * DirectedMover variant that passes true as ignoreCurrentForward to the floor map's first move
 * call; everything else is inherited.
 */
package unnamed;

public final class StrictDirectedMover extends DirectedMover {
    public StrictDirectedMover(FloorMap floorMap) {
        super(floorMap);
    }

    @Override
    public final GraphPoint moveParticle(final GraphPoint p, final double h, final int direction) {
        return this.moveAlongEdge(p, h, direction, true);
    }
}
