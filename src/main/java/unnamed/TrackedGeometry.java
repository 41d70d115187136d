package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * This class defines higher-level methods for geometries to be used with
 * {@link com.galtanor.slutilities.geofencing.interfaces.SLGeofencing}. Geometries extending this class
 * keep track of whether they have been entered or left.
 *
 */
public abstract class TrackedGeometry implements SLGeometry {

	private boolean isEntered = false;
	private boolean isOutside = true;

	public abstract boolean isEntering(SLCoordinate3D location);
	public abstract boolean isLeaving(SLCoordinate3D location);

	public final boolean isEntered() {
	    return isEntered;
	}

	public final void setEntered() {
	    isEntered = true;
	    isOutside = false;
	}

	public final boolean isOutside() {
	    return isOutside;
	}

	public final void setOutside() {
	    isEntered = false;
	    isOutside = true;
	}
}
