/*
 * A mutable 2D vector. add, scale, normalize, rotate and set change the receiver in place and
 * return it, so calls can be chained. Code that must leave an argument untouched copies it first,
 * as addScaledDirection does. Equality compares coordinates by bit pattern, which matches the
 * hash.
 */
package unnamed;

public class Point2D {
    protected double x;
    protected double y;

    public Point2D(Point2D p) {
        // Uses the getters rather than the fields, so a subclass that overrides getX or getY is
        // honored when copying.
        this(p.getX(), p.getY());
    }

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public final Point2D add(Point2D p) {
        x += p.getX();
        y += p.getY();
        return this;
    }

    /**
     * Moves this point by the specified amount in the direction that p points to.
     */
    public final Point2D addScaledDirection(final double length, final Point2D p) {
        // Copies p before normalizing so that p is left unchanged. For example, length 2 and
        // p=(3,4) give the direction (0.6,0.8), which is scaled to (1.2,1.6) and added to this
        // point.
        Point2D direction = new Point2D(p).normalize();
        add(direction.scale(length));
        return this;
    }

    public final Point2D scale(double s) {
        x *= s;
        y *= s;
        return this;
    }

    public final Point2D normalize() {
        // For (0,0) the inverse length is infinite, and scaling by it turns both coordinates into
        // NaN.
        final double invl = 1.0 / length();
        scale(invl);
        return this;
    }

    public final double length() {
        return Math.sqrt(x * x + y * y);
    }

    public final Point2D rotate(double angle) {
        // The new x goes into a temporary because y is overwritten next and the x formula needs
        // the old y. The angle is in radians and turns counterclockwise: rotating (1,0) by π/2
        // gives about (0,1).
        double xnew = Math.cos(angle) * x - Math.sin(angle) * y;
        y = Math.sin(angle) * x + Math.cos(angle) * y;
        x = xnew;
        return this;
    }

    public final Point2D set(Point2D p) {
        x = p.x;
        y = p.y;
        return this;
    }

    public double distanceTo(final Point2D pos) {
        final double px = pos.getX() - this.getX();
        final double py = pos.getY() - this.getY();
        return Math.sqrt(px * px + py * py);
    }

    @Override
    public String toString() {
        return "SLPoint2D [x=" + x + ", y=" + y + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Point2D other = (Point2D) obj;
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
            return false;
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
            return false;
        return true;
    }
}
