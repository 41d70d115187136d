/*
 * Geometry that carries only an id, and setting its hysteresis has no effect. It is not a
 * TrackedGeometry, so GeofencingImpl's add and remove methods reject it.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

public final class IdGeometry implements SLGeometry {

    private SLGeometryId id;

    public IdGeometry(SLGeometryId id) {
        this.id = id;
    }

    @Override
    public final SLGeometryId getGeometryId() {
        return this.id;
    }

    @Override
    public final void setHysteresis(double hysteresis) {

    }
}
