package com.galtanor.slutilities.type;

/**
 * Represents a point in the 3D plane, consisting of an x and y value at a 
 * given floorNr
 */
public class SLPixelPoint3D extends SLPixelPoint2D 
{

	/**
	 * The floorNr
	 */
	private FloorNr floorNr;

	/**
	 * Constructs an SLPixelPoint3D.
	 * 
	 * @param x
	 *          the x value of the 3D point
	 * @param y
	 *          the y value of the 3D point
	 * @param floorNr 
	 *          the floorNr at which the 3D point is
	 */
	public SLPixelPoint3D(double x, double y, FloorNr floorNr) {
		super(x, y);
		// floorNr may be null for hashCode and equals, but floorNrEquals needs it non-null on this
		// point.
		this.floorNr = floorNr;
	}

    /**
     * @return the x coordinate of the 3D point
     */
	@Override
	public double getX() {
		return super.getX();
	}

    /**
     * @return the y cordinate of the 3D point
     */
	@Override
	public double getY() {
		return super.getY();
	}
	
	/**
	 * @return the floorNr of the 3D point
	 */
	public FloorNr getFloorNr() {
		return floorNr;
	}

	/**
	 * @return  the SLPixelPoint2D
	 */
	public SLPixelPoint2D get2DPixelPoint(){
		// Drops the floor and returns a new plain 2D point, which compares unequal to this one.
		return new SLPixelPoint2D(super.getX(), super.getY());
	}
	
	@Override
	public String toString() {
		return "SLPixelPoint3D [x=" + super.getX() + ", y=" + super.getY() + ", floorNr=" + floorNr
				+ "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// A null floor contributes 0.
		result = prime * result + ((floorNr == null) ? 0 : floorNr.hashCode());
		return result;
	}
	
	/**
	 * Compares floorNr if provided SLPixelPoint3D is equal to the
	 * the SLPixelPoint3D which should be compared, 
	 * 
	 * @return if true the floorNr values are equal, False other wise
	 */
	public boolean floorNrEquals(SLPixelPoint3D point) {
		// A null point counts as unequal. x and y are never compared by this method.
		if(point == null){
			return false;
		}
		// Needs this.floorNr to be non-null; the other point's floor may be null.
		if(this.floorNr.equals(point.getFloorNr())){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals does the null and exact class checks and compares x and y bitwise.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SLPixelPoint3D other = (SLPixelPoint3D) obj;
		if (floorNr == null) {
			if (other.floorNr != null)
				return false;
		} else if (!floorNr.equals(other.floorNr))
			return false;
		return true;
	}

	 /**
     * Compare, with given tolerance, whether this SLPixelPoint3D instance is
     * equal to the obj point,
     * @param obj The point to compare to.
     * @param tolerance The tolerance to use for the comparison. Euclidean 
     * 					distance must not be greater than the given tolerance.
     * @return boolean If true the coordinates are equal withing the tolerance, 
     * 				   False other wise
     */
	@Override
	public boolean equals(Object obj, double tolerance) {
		if (this == obj)
			return true;
		// The tolerance applies only to x and y; floors must match exactly. (0, 0) and (3, 4) on
		// the same floor with tolerance 5 are equal, but on different floors they are not.
		if (!super.equals(obj, tolerance))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SLPixelPoint3D other = (SLPixelPoint3D) obj;
		if (floorNr == null) {
			if (other.floorNr != null)
				return false;
		} else if (!floorNr.equals(other.floorNr))
			return false;
		return true;
	}
	
	
}
