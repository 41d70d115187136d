/*
 * Runnable that carries one geometry-left event for a single geofencing listener; when run, on
 * whichever thread executes it, it calls the listener's leave callback with the stored geometry.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

public final class LeaveNotifier implements Runnable {

    private SLGeofencingListener listener;
    private SLGeometry geometry;

    public LeaveNotifier(GeofencingImpl geofencing, SLGeofencingListener listener,
            SLGeometry geometry) {
        this.listener = listener;
        this.geometry = geometry;
    }

    @Override
    public final void run() {
        this.listener.didLeaveGeometry(this.geometry);
    }
}
