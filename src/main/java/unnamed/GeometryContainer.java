package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the tracked geometries shared by the geomessage manager and the geofencing.
 */
public final class GeometryContainer {

	/**
	 * Declared before the two fields below, which receive this container while it is still being
	 * constructed. Copied on write: the manager iterates it on the tracker thread while geometries
	 * are added on the main thread.
	 */
	public List<TrackedGeometry> geometries = new CopyOnWriteArrayList<>();
	public GeomessageManager messenger = new GeomessageManager(this);
	public GeofencingImpl geofencing = new GeofencingImpl(this);

	/**
	 * Geometries that are not TrackedGeometry cause a ClassCastException.
	 */
	public final void addTracked(SLGeometry geometry) {
		this.geometries.add((TrackedGeometry) geometry);
	}
}
