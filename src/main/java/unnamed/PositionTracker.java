/*
 * Common control surface of a position tracker: start and stop it, attach a NavListener, reset it
 * to a coordinate and uncertainty, and query its position and state.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

public interface PositionTracker {

	void start();
	void stop();
	void setListener(NavListener listener);
	void clearListener();
	void reset(SLCoordinate3D coordinate, double uncertainty) throws SLIndoorLocationException;
	SLCoordinate3D getPosition();
	double getUncertainty();
	boolean isReady();
	boolean isRunning();

}
