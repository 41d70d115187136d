/*
 * Runnable that carries one geometry-entered event for a single geofencing listener; when run, on
 * whichever thread executes it, it calls the listener's enter callback with the stored geometry.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

public final class EnterNotifier implements Runnable {

    private SLGeofencingListener listener;
    private SLGeometry geometry;

    public EnterNotifier(GeofencingImpl geofencing, SLGeofencingListener listener,
            SLGeometry geometry) {
        this.listener = listener;
        this.geometry = geometry;
    }

    @Override
    public final void run() {
        this.listener.didEnterGeometry(this.geometry);
    }
}
