package unnamed;

/**
 * Interpolates between two {@link MapPosEstimate}s
 */
public final class PositionInterpolator
{
	MapPosEstimate lastPosition;

	int stepCount;

    SettingsStore config;
	
	/**
	 * Constructs a position interpolator
	 */
	public PositionInterpolator() {
		lastPosition = null;
        config = SettingsStore.getInstance();
		stepCount = 0;
	}

	/**
	 * Interpolates between the new and last position to make a smoother position estimate
	 * 
	 * @param mapPosEstimate
	 * @param factor
	 * @return
	 */
	MapPosEstimate interpolate(MapPosEstimate mapPosEstimate, double factor)
	{
		// lastPosition must be set before this is called. Example: last x 4, new x 8, factor 0.25
		// gives 4 * 0.75 + 8 * 0.25 = 5.
		double x = lastPosition.getX() * (1 - factor) + mapPosEstimate.getX() * factor;
		double y = lastPosition.getY() * (1 - factor) + mapPosEstimate.getY() * factor;
		double stdDev = lastPosition.getPosStdDev() * (1 - factor) + mapPosEstimate.getPosStdDev() * factor;
        // Floor and heading are taken from the new estimate only; they are not blended.
        return new MapPosEstimate(x, y, mapPosEstimate.getFloorNr(), mapPosEstimate.getHeading(), stdDev);
	}
}
