package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tracked geometries shared by the geomessage manager and the geofencing.
 */
public final class GeometryContainer {

	/**
	 * Declared before the two fields below, which receive this container while it is still being
	 * constructed.
	 */
	public List<TrackedGeometry> geometries = new ArrayList<>();
	public GeomessageManager messenger = new GeomessageManager(this);
	public GeofencingImpl geofencing = new GeofencingImpl(this);

	/**
	 * Geometries that are not TrackedGeometry cause a ClassCastException.
	 */
	public final void addTracked(SLGeometry geometry) {
		this.geometries.add((TrackedGeometry) geometry);
	}
}
