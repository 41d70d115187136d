/*
 * Keeps the geofencing side's own geometry list and listener list, and mirrors each added or
 * removed geometry into the GeometryContainer it shares with the geomessage manager. Adding and
 * removing accept only TrackedGeometry instances and throw IllegalArgumentException for anything
 * else. The list variants call the single-item method in order, so a rejected element midway
 * leaves the earlier elements already applied.
 */
package unnamed;

import android.os.Handler;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofencing implementation that keeps the registered geometries and listeners.
 * Only geometries extending {@link TrackedGeometry} are accepted.
 */
public final class GeofencingImpl implements SLGeofencing {

	/**
	 * A Handler built without arguments binds to the constructing thread's looper, so runnables
	 * posted to it run on that thread.
	 */
	public final Handler handler = new Handler();

	private GeometryContainer container;
    public List<SLGeofencingListener> listeners = new ArrayList<>();
	private List<SLGeometry> geometries = new ArrayList<>();

	public GeofencingImpl(GeometryContainer container) {
		this.container = container;
	}

	@Override
	public final void addGeometry(SLGeometry geometry) {
		if (!(geometry instanceof TrackedGeometry))
			throw new IllegalArgumentException(
					"Only Geometries provided by Galtanor allowed!");
		else {
			this.geometries.add(geometry);
			// addTracked casts to TrackedGeometry; the instanceof check above keeps that cast from
			// failing.
			this.container.addTracked(geometry);
		}
	}

	@Override
	public final void addGeometry(List<SLGeometry> geometries) {
		for (SLGeometry geometry : geometries) {
			this.addGeometry(geometry);
		}
	}

	@Override
	public final void removeGeometry(SLGeometry geometry) {
		if (!(geometry instanceof TrackedGeometry))
			throw new IllegalArgumentException(
					"Only Geometries provided by Galtanor allowed!");
		else {
			this.geometries.remove(geometry);
			// Removing from the container as well stops the geometry from being tracked;
			// ArrayList.remove drops only the first occurrence, so a geometry added twice stays
			// tracked once.
			this.container.geometries.remove(geometry);
		}
	}

	@Override
	public final void removeGeometry(List<SLGeometry> geometries) {
		for (SLGeometry geometry : geometries) {
			this.removeGeometry(geometry);
		}
	}

	@Override
	public final void clearGeometryList() {
		// Iterate over a copy, removeGeometry modifies the list itself
		this.removeGeometry(new ArrayList<>(this.geometries));
		this.geometries.clear();
	}

	@Override
	public final void addListener(SLGeofencingListener listener) {
		// Duplicates are allowed here, and removeListener takes out one occurrence per call.
		this.listeners.add(listener);
	}

	@Override
	public final void removeListener(SLGeofencingListener listener) {
		this.listeners.remove(listener);
	}
}
