package unnamed;

import java.util.List;

/**
 * Position estimation component. Weights the samples of a {@link ParticleSet}
 * based on Wi-Fi fingerprints and decides whether the particles are updated
 * or reinitialized.
 */
public final class PositionEstimator
{
	/** Structure containing all configuration data. */
	SettingsStore config;
	
	/** The floor plan. */
	public FloorMap map;

	/** Stores information regarding the state of the particle cloud. */
	HealthState healthState;

	/** Determines if WiFi is usable or not. */
	boolean wifiUsable;

	/**
	 * Constructs a position estimation component using the given internal state.
	 * @param model the current floor plan
	 */
	public PositionEstimator(final FloorMap model)
	{
		config = SettingsStore.getInstance();
		this.map = model;
		// config must be set first, because HealthState reads it during construction.
		healthState = new HealthState(this);
		wifiUsable = false;
	}
	
	/**
	 * Computes the error that determines the quality of a position.
	 * 
	 * @param likelihoods the computed likelihoods
	 * @param numberOfScans the number of Wi-Fi scans
	 * @param numberOfParticles the number of particles
	 * @return the computed error
	 */
	private static double computeError(final double[] likelihoods, final int numberOfScans,
			final int numberOfParticles) {
		final double sum = MathUtils.sum(likelihoods);
		// Log10 of the mean likelihood divided by the scan count. Example: sum 0.01, 100
		// particles, 2 scans gives (-2 - 2) / 2 = -2. A zero sum gives negative infinity, which
		// never exceeds a finite limit.
		return Math.log10(sum) / numberOfScans - Math.log10(numberOfParticles) / numberOfScans;
	}
	
	/**
	 * Estimates the particle's weight based on their likelihood.
	 * 
	 * @param particles the particles
	 * @param scans the Wi-Fi fingerprint
	 * @param floorChanged whether the floor has changed
	 * @param pressureChanged whether the pressure measurement is reliable
	 * @param time the update time
	 * @return the update result
	 */
	public UpdateResult estimate(final ParticleSet particles,
			final List<? extends BatchItem> scans, final boolean floorChanged, 
			final boolean pressureChanged, final double time) {
		final List<? extends BatchItem> usedScans = map.filterScans(scans);

		wifiUsable = !RadioMap.hasNoMeasurements(usedScans);

		// start a reinitialization from scratch
		if (config.forceGlobalReinit) {
			// Negative infinity as the limit accepts any finite error.
			reinitIfBetter(particles, usedScans, map.selectPoints(usedScans), Double.NEGATIVE_INFINITY);
			healthState.reset();
			return UpdateResult.GLOBAL_REINIT;
		}

		// Done after the forced reinitialization check, so that path leaves the bounds and time
		// difference unchanged.
		healthState.configure(pressureChanged, time);

		if (wifiUsable && !usedScans.isEmpty()) {
			double[] likelihoods = map.computeLikelihoods(usedScans, particles.points);
			double error = computeError(likelihoods, usedScans.size(), particles.size());

			// the scans fit the current particles well enough for a standard update
			if (error > config.standardThreshold) {
				particles.applyLikelihoods(likelihoods);
				particles.normalize();
				// The counter rises by one, capped at upperBound; verified stays true once the cap
				// is reached.
				healthState.counter = Math.min(healthState.upperBound, healthState.counter + 1);
				healthState.verified = healthState.verified || healthState.counter >= healthState.upperBound;
				return UpdateResult.STANDARD_UPDATE;
			}

			// try a reinitialization around the current particles
			if (config.localReinitEnabled && usedScans.size() >= config.minWifiCount) {
				if (reinitIfBetter(particles, usedScans, map.getRegionPoints(particles.points),
						config.standardThreshold)) {
					return UpdateResult.LOCAL_REINIT;
				}
			}

			// Each update without a standard update or local reinitialization lowers the counter,
			// down to lowerBound.
			healthState.counter = Math.max(healthState.lowerBound, healthState.counter - 1);
			
			// no further reinitialization while the counter is above its lower bound
			// and the time difference is within the limit
			boolean healthy;
			// The time limit depends on whether the pressure measurement is reliable.
			if (healthState.pressureReliable) {
				healthy = healthState.counter > healthState.lowerBound
						&& !(healthState.timeDiff > config.pressureTimeLimit);
			} else {
				healthy = healthState.counter > healthState.lowerBound
						&& !(healthState.timeDiff > config.timeLimit);
			}
			if (healthy) {
				return UpdateResult.NO_UPDATE_HEALTHSTATE;
			}

			// Floor and global reinitialization are tried only after a floor change with enough
			// scans.
			if (floorChanged && usedScans.size() >= config.minWifiCount) {
				
				// reinitialize on the floors of the current particles
				if (map.hasMultipleFloors() && config.floorReinitEnabled) {
					if (reinitIfBetter(particles, usedScans, map.getPointsOnFloor(particles.points),
							config.floorReinitThreshold)) {
						healthState.reset();
						return UpdateResult.FLOOR_REINIT;
					}
				}

				// reinitialize on all points selected by the scans
				if (config.globalReinitEnabled && reinitIfBetter(particles, usedScans, map.selectPoints(usedScans),
						config.globalReinitThreshold)) {
					healthState.reset();
					return UpdateResult.GLOBAL_REINIT;
				}

				return UpdateResult.NO_UPDATE;
			}
			return UpdateResult.NO_UPDATE_NAVFILTER;
		}
		return UpdateResult.NO_USED_WIFI;
	}

	/**
	 * Checks the scans against the points of the floor a pressure change points to: when they fit
	 * there better than at the particles, by more than threshold in the error's units, the particles
	 * are drawn from those points.
	 *
	 * @return True, if the particles moved to that floor.
	 */
	boolean detectFloorChange(final ParticleSet particles, final List<? extends BatchItem> scans,
			final List<GraphPoint> floorPoints, final double threshold) {
		double current = computeError(map.computeLikelihoods(scans, particles.points), scans.size(), particles.size());
		double[] likelihoods = map.computeLikelihoods(scans, floorPoints);
		if (computeError(likelihoods, scans.size(), floorPoints.size()) > current + threshold) {
			particles.reinitialize(floorPoints, likelihoods);
			return true;
		}
		return false;
	}

	/**
	 * Reinitializes the particles by the given scans, if a better proposal was
	 * made (error above the limit).
	 * 
	 * @param particles <b>inout</b><br> The particles which may get reinitialized.
	 * @param usedScans The Scans used for reinititialization.
	 * @param allPoints The points which may be selected.
	 * @param limit To accept reinitialization, the error has to exceed this limit.
	 * @return True, if reinitialized.
	 */
	boolean reinitIfBetter(final ParticleSet particles, final List<? extends BatchItem> usedScans,
			final List<GraphPoint> allPoints, final double limit) {
		// The likelihoods are computed for the given scans and points
		double[] likelihoods = map.computeLikelihoods(usedScans, allPoints);
		// The error is normalized by the current particle count, not by the number of candidate
		// points.
		double error = computeError(likelihoods, usedScans.size(), particles.size());
		if (error > limit) {
			particles.reinitialize(allPoints, likelihoods);
			return true;
		}
		return false;
	}
}
