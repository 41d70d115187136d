/*
 * Tracks a pedestrian by dead reckoning on a floor map. Each detected step moves the position one
 * step length along the current heading and grows a 2x2 position covariance. Headings come from a
 * HeadingFilter, steps from a StepDetector, and floor changes and motion phases from a
 * ChangeDetector; the constructor wires all three to this object, start registers them and stop
 * releases them. Position is kept in local map coordinates and converted through the floor map's
 * geo reference before it reaches callers or the optional NavListener.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

public class PedestrianTracker implements PositionTracker, ChangeListener, HeadingListener, StateListener {

	private boolean running = false;
	private final StepDetector stepDetector;
	private final HeadingFilter headingFilter;
	private Point3D position;
	private double heading = 0.0;
	private FloorMap floorMap;
	private NavListener listener = null;
	private ChangeDetector changeDetector;
	private double stepNoise = 0.09; // Squared standard deviation of step uncertainty (added to covariance)
	// squared standard deviation of the step heading, in rad^2 (added to covariance)
	private double headingNoise = 0.0039478417604357436;
	/**
	 * Position covariance in local x and y; reset and the public constructor set it to equal
	 * variances with no correlation.
	 */
	private double covarianceXX = 0;
	private double covarianceXY = 0;
	private double covarianceYY = 0;
	private final static SettingsStore settings = SettingsStore.getInstance();

	/**
	 * Registers this object as the listener of the step detector, heading filter and change
	 * detector, and seeds the heading filter with the start location.
	 */
	private PedestrianTracker(FloorMap floorMap, SLCoordinate3D position)
	{
		stepDetector = new StepDetector();
		stepDetector.listener = this;
		this.floorMap = floorMap;
		this.position = floorMap.getGeoRef().toLocalCoordinate(position);
		headingFilter = new HeadingFilter(false)
		;
		headingFilter.onLocation(position.toCoordinate2D());
		headingFilter.listener = this;
		heading = 0;
		changeDetector = new ChangeDetector();
		changeDetector.setListener(this);
	}

	/**
	 * @param floorMap current floor map
	 * @param position start position
	 * @param initialUncertainty start position uncertainty
	 */
	public PedestrianTracker(FloorMap floorMap, SLCoordinate3D position, double initialUncertainty)
	{
		this(floorMap, position);
		// The uncertainty is a standard deviation, so 2 gives a variance of 4 on both axes.
		covarianceXX = initialUncertainty * initialUncertainty;
		covarianceYY = initialUncertainty * initialUncertainty;
		covarianceXY = 0;
	}

	@Override
	public final void setListener(NavListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void clearListener() {
		listener = null;
	}

	@Override
	public final void start() {
		changeDetector.register();
		stepDetector.start();
		MeasurementListenerHub.addListener(headingFilter);
		running = true;
	}

	@Override
	public final void stop() {
		running = false;
		stepDetector.stop();
		MeasurementListenerHub.removeListener(headingFilter);
		changeDetector.unregister();
	}

	@Override
	public final void onStep() {
		// Uses the heading last delivered to onHeading, which is 0 until the first heading
		// arrives.
		Step step = new Step(PedestrianTracker.settings.stepLength, heading);
		double stepOrientation = floorMap.getGeoRef().orientationDelta(step.heading);
		position = new Point3D(
			position.getX() + step.length * Math.cos(stepOrientation),
			position.getY() + step.length * Math.sin(stepOrientation),
			position.getFloorNr());

		// angle to correct orientation
		double dOrientation = floorMap.getGeoRef().orientationDelta(step.heading);
		double dx = Math.cos(dOrientation);
		double dxRotate = -step.length * Math.sin(dOrientation);
		double dy = Math.sin(dOrientation);
		double dyRotate = step.length * Math.cos(dOrientation);
		// Adds J·diag(stepNoise, headingNoise)·Jᵀ, where J is the derivative of the step vector by
		// length and by heading. At orientation 0 with length 0.7, this adds 0.09 to XX, about
		// 0.0019 to YY and nothing to XY.
		covarianceXX += dx * dx * stepNoise + dxRotate * dxRotate * headingNoise;
		covarianceXY += dx * dy * stepNoise + dxRotate * dyRotate * headingNoise;
		covarianceYY += dy * dy * stepNoise + dyRotate * dyRotate * headingNoise;

		notifyLocation();
	}

	@Override
	public final void onHeading(double heading, SLHeadingStatus headingStatus) {
		this.heading = heading;

		if (listener != null) {
			listener.onHeading(heading, headingStatus);
		}
	}

	/**
	 * Sends the position, uncertainty and current motion type to the listener, if one is set.
	 */
	private void notifyLocation()
	{
		if (listener != null) {
			listener.onLocation(floorMap.getGeoRef().toSlCoordinate3D(position), getUncertainty(), SLLocationStatus.CONFIRMED, PositionSource.STEP);
			listener.onMotion(currentMotionType());
		}
	}

	@Override
	public final double getHeading() {
		return 0.0;
	}

	@Override
	public final void reset(SLCoordinate3D position, double uncertainty) {
		this.position = floorMap.getGeoRef().toLocalCoordinate(position);
		covarianceXX = uncertainty * uncertainty;
		covarianceXY = 0;
		covarianceYY = uncertainty * uncertainty;
		notifyLocation();
	}

	@Override
	public final SLCoordinate3D getPosition() {
		return new SLCoordinate3D(floorMap.getGeoRef().toSlCoordinate3D(position));
	}

	@Override
	public final void onFloorChange(int floors) {
		// Ignored when floor changes are disabled in settings. Otherwise the floor shifts by the
		// reported count and x and y are kept; an invalid target floor leaves the position
		// unchanged.
		if (!SettingsStore.getInstance().floorChangeEnabled) {
			return;
		}

		FloorNr newFloorNr = floorMap.shiftFloor(position.getFloorNr(), floors);
		if (floorMap.isValidFloor(newFloorNr)) {
			position = new Point3D(position.toPoint2D(), newFloorNr);
		}
	}

	private SLMotionType currentMotionType() {
		return NavFilter.motionTypeFor(stepDetector.tracker.getState(), changeDetector.getLevel());
	}

	@Override
	public final void onPhaseChange(ChangePhase phase) {
		if (listener != null) {
			listener.onMotion(currentMotionType());
		}
	}

	@Override
	public final void onState(WalkingState state, double speed) {
		if (listener != null) {
			listener.onMotion(currentMotionType());
		}
	}

	/**
	 * Square root of the larger eigenvalue of the covariance matrix, which is the long semi-axis
	 * of the error ellipse. For example, XX=4, YY=1, XY=0 gives sqrt(2.5 + 1.5) = 2.
	 */
	@Override
	public final double getUncertainty() {
		return Math.sqrt((covarianceXX + covarianceYY) / 2 + Math.sqrt((covarianceXX + covarianceYY) * (covarianceXX + covarianceYY) / 4 - covarianceXX * covarianceYY + covarianceXY * covarianceXY));
	}

	@Override
	public final boolean isReady() {
		return false;
	}

	@Override
	public final boolean isRunning() {
		return running;
	}

}
