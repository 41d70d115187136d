/*
 * Adds a heading to a Point3D position. An instance can be copied from another, built from a
 * Point3D plus a heading, or built from coordinates and a floor number. equals and hashCode add
 * the heading to the parent's comparison, and MapPosEstimate extends them the same way with its
 * deviation.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;

public class MapPosWithHeading extends Point3D {

    private double heading;

    public MapPosWithHeading(final MapPosWithHeading pos) {
        super(pos);
        // The copy constructor reads the other instance's heading directly, so a null pos throws
        // NullPointerException.
        this.heading = pos.heading;
    }

    public MapPosWithHeading(final Point3D pos, final double heading) {
        super(pos);
        this.heading = heading;
    }

    public MapPosWithHeading(final double x, final double y, final FloorNr floorNr, final double heading) {
        super(x, y, floorNr);
        this.heading = heading;
    }

    public final double getHeading() {
        return heading;
    }

    @Override
    public String toString() {
        return "MapPos: " + super.toString() + ", heading=" + heading;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(heading);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Comparing exact classes means a MapPosWithHeading never equals a MapPosEstimate with the
        // same values, in either direction.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MapPosWithHeading other = (MapPosWithHeading) obj;
        if (Double.doubleToLongBits(this.heading) != Double.doubleToLongBits(other.heading)) {
            return false;
        }
        return true;
    }
}
