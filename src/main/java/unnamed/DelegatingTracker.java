/*
 * Adapts NavFilter to the sensor callback interfaces by forwarding each event to the matching
 * inherited method. Reset goes to setPositionManually, and heading, step, beacon batch and WiFi
 * results go to their handlers. A floor change only stores the floor count in floorChangeCount.
 * Phase and walking-state changes trigger a motion type update; the walking-state update is
 * delayed and uses only the speed.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.List;

public final class DelegatingTracker extends NavFilter {

	public DelegatingTracker(FloorMap map) {
		super(map);
	}

	@Override
	public final void reset(SLCoordinate3D location, double uncertainty) throws SLIndoorLocationException {
		setPositionManually(location, uncertainty);
	}

	@Override
	public final void onHeading(double heading, SLHeadingStatus headingStatus) {
		setHeading(heading, headingStatus);
	}

	@Override
	public final void onStep() {
		processStep();
	}

	@Override
	public final void onBatch(List<? extends BatchItem> batch) {
		onBeaconBatch(batch);
	}

	@Override
	public final void onResults(List<LocationPoint> results) {
		onWifiResults(results);
	}

	@Override
	public final void onFloorChange(int floors) {
		floorChangeCount = floors;
	}

	@Override
	public final void onPhaseChange(ChangePhase phase) {
		notifyMotionType();
	}

	@Override
	public final void onState(WalkingState state, double speed) {
		notifyMotionTypeDelayed(speed);
	}

}
