/*
 * Extends Point2D with a FloorNr. All distance and angle math ignores the floor and works on the
 * x,y projection from toPoint2D. Equality adds the floor to Point2D's coordinate check, and write
 * emits x, y and floorNr as JSON fields.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;

import java.io.IOException;

public class Point3D extends Point2D {
    private FloorNr floorNr;

    public Point3D(Point3D p) {
        // Reads the fields directly, and the copy shares the same FloorNr instance.
        super(p.x, p.y);
        this.floorNr = p.floorNr;
    }

    public Point3D(double x, double y, FloorNr floorNr) {
        super(x, y);
        this.floorNr = floorNr;
    }

    public Point3D(Point2D p, FloorNr floorNr) {
        super(p);
        this.floorNr = floorNr;
    }

    @Override
    public final double getX() {
        return x;
    }

    @Override
    public final double getY() {
        return y;
    }

    public final FloorNr getFloorNr() {
        return floorNr;
    }

    public final Point2D toPoint2D() {
        return new Point2D(x, y);
    }

    @Override
    public final double distanceTo(final Point2D pos) {
        // The floor is ignored, so two points with the same x,y on different floors are 0 apart.
        return toPoint2D().distanceTo(pos);
    }

    public final double angleTo(Point3D p) {
        final Point2D u = this.toPoint2D();
        final Point2D v = p.toPoint2D();
        // atan2 returns radians in (-π, π], measured from the +x axis toward +y; for example, from
        // (0,0) to (0,1) it gives π/2.
        return Math.atan2(v.getY() - u.getY(), v.getX() - u.getX());
    }

    @Override
    public String toString() {
        // toString and write call floorNr.integerValue() and so need a non-null floor, whereas
        // hashCode and equals accept a null one.
        return "SLPoint3D: x=" + x + ", y=" + y + ", floorNr=" + floorNr.integerValue();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((floorNr == null) ? 0 : floorNr.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        Point3D other = (Point3D) obj;
        if (floorNr == null) {
            if (other.floorNr != null)
                return false;
        }
        else if (!floorNr.equals(other.floorNr))
            return false;
        return true;
    }

    public final void write(JsonWriter out) throws JsonException, IOException {
        out.writeField("x", x);
        out.writeField("y", y);
        out.writeField("floorNr", floorNr.integerValue().intValue());
    }
}
