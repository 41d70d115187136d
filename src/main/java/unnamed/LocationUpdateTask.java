/*
 * Runnable that captures a position and sample time and, when run, sets them on the target through
 * setPositionManually.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

final class LocationUpdateTask implements Runnable {
    private AsyncNavFilter target;
    private SLCoordinate3D position;
    private double sampleTime;

    LocationUpdateTask(AsyncNavFilter target, SLCoordinate3D position, double sampleTime) {
        this.target = target;
        this.position = position;
        this.sampleTime = sampleTime;
    }

    @Override
    public final void run() {
        try {
            target.setPositionManually(this.position, this.sampleTime);
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
        }
    }
}
