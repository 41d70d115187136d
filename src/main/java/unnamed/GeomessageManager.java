/*
 * loadGeomessages starts the list request on a new thread with this manager as its listener, and
 * when onRequestLoaded receives that request, updateGeometries replaces the shapes this manager
 * owns in the shared container. The geomessages map links each tracked shape's id to its message.
 * onLocation is fed one tracked geometry and location at a time, and uses the geometry's entered
 * and outside flags so that each transition fires once. Both failure callbacks end in the same
 * listener failure event.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.galtanor.slutilities.geofencing.geometries.SLCircle;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;
import com.galtanor.slutilities.geomessenger.GeoCircle;
import com.galtanor.slutilities.geomessenger.GeoRectangle;
import com.galtanor.slutilities.geomessenger.Geomessage;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the geomessages of a map, tracks their geometries and notifies the
 * registered listeners when a geomessage area is entered or left.
 */
public class GeomessageManager {

    /**
     * Bound to the looper of the thread that constructs the manager, so every listener callback
     * runs there.
     */
    public final Handler handler = new Handler();

    public GeometryContainer container;
    /**
     * onRequestLoaded compares incoming completions with this field using equals, so it matches
     * only the most recently started request.
     */
    public GeomessageListRequest listRequest;
    /**
     * Keys are the ids given to the shapes in the container, so onLocation can find a tracked
     * geometry's message by its id.
     */
    public Map<SLGeometryId, Geomessage> geomessages = new HashMap<>();

    public List<GeomessageListener> listeners = new ArrayList<>();

    public GeomessageManager(GeometryContainer container) {
        this.container = container;
    }

    public void loadGeomessages(Context context, String mapId) {
        listRequest = new GeomessageListRequest(context, mapId);
        // Registers this manager so that the Notify tasks call back into onRequestLoaded,
        // notifyFailed or notifyError.
        listRequest.setListener(this);
        // The blocking HTTP call runs on a fresh thread, and its results come back only through
        // the listener callbacks.
        new Thread(new SendRequestTask(listRequest)).start();
    }

    public void onRequestLoaded(AsyncHttpTask<?> request) {
        if (request.equals(listRequest)) {
            updateGeometries(listRequest.geomessages);
        }
    }

    public void notifyFailed() {
        notifyListenersFailed();
    }

    public void notifyError() {
        notifyListenersFailed();
    }

    /**
     * Rebuilds the id-to-geomessage map and the tracked shapes from the active messages only;
     * geometry types other than circle and rectangle are dropped.
     */
    public void updateGeometries(List<Geomessage> geomessages) {
        // This must run before the clear below: containsGeometry consults the old map, so the call
        // removes exactly the shapes added by the previous update and leaves geofencing geometries
        // with other ids in place.
        container.geometries.removeIf(geometry -> containsGeometry(geometry.getGeometryId()));
        this.geomessages.clear();
        // One timestamp for the whole list, so every message is judged at the same instant.
        long now = System.currentTimeMillis();
        for (Geomessage geomessage : geomessages) {
            if (!GeomessageManager.isActiveAt(geomessage, now)) {
                continue;
            }
            switch (geomessage.getGeometry().getGeometryType()) {
                case CIRCLE:
                    addCircle(geomessage);
                    break;
                case RECTANGLE:
                    addRectangle(geomessage);
                    break;
                default:
                    break;
            }
        }
    }

    public void addCircle(Geomessage geomessage) {
        GeoCircle circle = (GeoCircle) geomessage.getGeometry();
        // One id object serves as both the shape's id and the map key.
        SLGeometryId geometryId = new SLGeometryId(circle.getGeometryId());
        SLCircle slCircle = new SLCircle(geometryId, circle.getCenter(), circle.getRadius());
        container.addTracked(slCircle);
        this.geomessages.put(geometryId, geomessage);
    }

    public void addRectangle(Geomessage geomessage) {
        GeoRectangle rectangle = (GeoRectangle) geomessage.getGeometry();
        SLGeometryId geometryId = new SLGeometryId(rectangle.getGeometryId());
        SLRectangle slRectangle = new SLRectangle(
                geometryId, rectangle.getBase(), rectangle.getEdge1(), rectangle.getEdge2());
        container.addTracked(slRectangle);
        this.geomessages.put(geometryId, geomessage);
    }

    public boolean containsGeometry(SLGeometryId geometryId) {
        return geomessages.containsKey(geometryId);
    }

    public Geomessage getGeomessage(SLGeometryId geometryId) {
        return geomessages.get(geometryId);
    }

    public boolean isActive(Geomessage geomessage) {
        long now = System.currentTimeMillis();
        return GeomessageManager.isActiveAt(geomessage, now);
    }

    public static boolean isActiveAt(Geomessage geomessage, long time) {
        // Both bounds are exclusive: a message with start 1000 and end 2000 is active at 1500, but
        // not at 1000 or at 2000.
        if (geomessage.getStartTime() < time && geomessage.getEndTime() > time) {
            return true;
        }
        return false;
    }

    public void onLocation(TrackedGeometry geometry, SLCoordinate3D location) {
        // The lookup uses the geometry's id, so only shapes added by updateGeometries find a
        // message here.
        Geomessage geomessage = getGeomessage(geometry.getGeometryId());
        // Enter fires once per visit: setEntered makes isEntered true, so later locations that
        // still test as entering are ignored until a leave resets the flags.
        if (geometry.isEntering(location) && !geometry.isEntered() && isActive(geomessage)) {
            notifyEntered(geomessage.getTitle(), geomessage.getMessage());
            geometry.setEntered();
        } else if (geometry.isLeaving(location) && !geometry.isOutside() && isActive(geomessage)) {
            notifyLeft(geomessage.getTitle(), geomessage.getMessage());
            geometry.setOutside();
        }
    }

    public void addListener(GeomessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GeomessageListener listener) {
        listeners.remove(listener);
    }

    public void notifyEntered(String title, String message) {
        for (GeomessageListener listener : listeners) {
            // Each listener gets its own runnable posted to the handler, so callbacks run on the
            // handler's thread rather than the caller's.
            handler.post(new EnterNotification(this, listener, title, message));
        }
    }

    public void notifyLeft(String title, String message) {
        for (GeomessageListener listener : listeners) {
            handler.post(new LeaveNotification(this, listener, title, message));
        }
    }

    public void notifyListenersFailed() {
        for (GeomessageListener listener : listeners) {
            // One failure runnable is posted per listener, the same way as the enter and leave
            // events.
            handler.post(new GeoMessageFailureRunnable(this, listener));
        }
    }
}
