package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * Interface to listen for heading measurements.
 */
public interface HeadingListener
{
	/**
	 * Reference heading in radians that onGyroscope steers toward, read on every gyro sample when
	 * correction is on.
	 */
	double getHeading();
	/**
	 * heading is in radians, within (-2π, 2π).
	 */
	void onHeading(double heading, SLHeadingStatus status);
}
