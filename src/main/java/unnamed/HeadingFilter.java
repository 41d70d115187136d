package unnamed;

import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * This filter estimates the current users heading from the sensors data and
 * provides this every time when new data are available
 */
public final class HeadingFilter implements MeasurementListener
{
	/**
	 * The filtered heading estimate in radians
	 */
	private double heading;


	/**
	 * The variance of the heading estimate
	 */
	private double variance;

	/**
	 * The magnetometer heading at the last update
	 */
	private double lastHeading;

	/**
	 * The accumulated vertical rotation rate since the last update
	 */
	private double sumDelta;

	/**
	 * The number of rotation samples accumulated since the last update
	 */
	private int sampleCount;

	/**
	 * The x-component of the filtered gravity vector
	 */
	private double refX;

	/**
	 * The y-component of the filtered gravity vector
	 */
	private double refY;

	/**
	 * The z-component of the filtered gravity vector
	 */
	private double refZ;

	/**
	 * The timestamp of the last rotation sample in nanoseconds
	 */
	private double lastTimestamp;

	/**
	 * The time between the last two rotation samples in seconds
	 */
	private double sampleInterval;

	/**
	 * The estimated accelerometer data rate in Hz, negative while it is
	 * still being estimated
	 */
	private int rateEstimate;

	private double rateStartTime;

	/**
	 * true if a rough estimate of the accelerometer data rate is still
	 * required, false otherwise
	 */
	private boolean estimatingRate;


	/**
	 * The sum of the normalised heading deviations within the sample window
	 */
	private double deviationSum;

	/**
	 * true if there is currently sustained interference with the accelerometer
	 * signal, false otherwise
	 */
	private boolean disturbed;

	/**
	 * The remaining number of samples to treat as disturbed
	 */
	private int disturbanceCount;

	private boolean alwaysUpdate;

	private boolean hasReference;
	private boolean firstSample;

	private long lastGyroTime = 0;
	private long lastReportTime = 0;
	private double reportedHeading = 0.0;
	private double measuredHeading;

	private double projX;
	private double projY;
	private double projZ;
	private double headingOffset;

	private boolean gyroActive = false;


	private SampleWindow window;
	private GeoCalculator geoCalc;
	private AppConfig config = AppConfig.getInstance();
	public HeadingListener listener = null;

	public HeadingFilter(boolean alwaysUpdate)
	{
		this.alwaysUpdate = alwaysUpdate;
		// The -100 values for heading, lastHeading and refX mean "not set yet". onAccelerometer
		// tests refX against -100.0 to seed the gravity reference.
		heading = -100.0;
		variance = 1000.0;
		lastHeading = -100.0;
		sumDelta = 0.0;
		sampleCount = 0;
		refX = -100.0;
		refY = -100.0;
		refZ = -100.0;
		lastTimestamp = -1.0;
		// Default gyro sample interval until two gyro timestamps are known.
		sampleInterval = 0.01;
		// Counts up once per accelerometer sample. After ten samples, the next interval gives the
		// rate.
		rateEstimate = -10;
		rateStartTime = 0.0;
		estimatingRate = true;
		deviationSum = 0.0;
		headingOffset = 0.0;
		hasReference = false;
		firstSample = true;
		window = new SampleWindow();
		geoCalc = new GeoCalculator();
	}


	/*
	 * Update the heading (according to Kalman filtering)
	 */
	private void updateHeading()
	{
		double kalmanGainFrac;

		// When heading and measuredHeading sit on opposite sides of ±π, wrapHeading shifts heading
		// by 2π so the innovation below takes the short way round.
		heading = wrapHeading(heading);

		if(!gyroActive || !config.gyroEnabled)
		{
			// Without gyro propagation, the variance grows by 10 per magnetometer update. With it,
			// onGyroscope adds 0.02 per gyro sample instead.
			variance += 10.0;
		}

		// K = P/(P+250). For example, P = 1000 gives K = 0.8.
		kalmanGainFrac = variance / (variance + 250.0);

		//update the heading according to Kalman filter output
		heading += kalmanGainFrac * (measuredHeading - heading);

		//update the variance with the Kalman gain
		kalmanGainFrac = variance / (variance + 250.0);
		variance -= kalmanGainFrac * variance;
	}

	/**
	 * Computes the magnetic heading from a magnetometer sample and fuses it
	 * with the current heading estimate
	 * @param measurement The magnetometer sample
	 */
	@Override
	public final void onMagnetometer(MagnetometerMeasurement measurement)
	{

		double timeDiff;

		double projectionCoef;

		double newTimeStamp;
		double refMagSq;


		// store the measurement timestamp
		lastGyroTime = measurement.time;

		// lastGyroTime is stored before this return, so the report timer follows magnetometer
		// timestamps even for ignored samples. With alwaysUpdate and the gyro on, the first usable
		// sample seeds the heading and onGyroscope moves it from then on.
		if(alwaysUpdate && config.gyroEnabled && !firstSample)
		{
			return;
		}

		//remove any effect of the gravity vector component
		if(!this.disturbed)
		{
			if(this.hasReference)
			{
				// Subtract the field component along the filtered gravity vector, leaving the part
				// perpendicular to it.
				refMagSq = this.refX * this.refX +
			  	           this.refY * this.refY +
			  	           this.refZ * this.refZ;

				projectionCoef = measurement.x * this.refX +
						         measurement.y * this.refY +
						         measurement.z * this.refZ;

				projectionCoef = projectionCoef / refMagSq;

				this.projX = measurement.x - projectionCoef * this.refX;
				this.projY = measurement.y - projectionCoef * this.refY;
				this.projZ = measurement.z - projectionCoef * this.refZ;

				// rotate about x by the angle that brings gravity onto the z axis
				double refYZ = Math.sqrt(this.refY * this.refY + this.refZ * this.refZ);
				double newProjY = (this.refZ * this.projY - this.refY * this.projZ) / refYZ;
				double newProjZ = (this.refY * this.projY + this.refZ * this.projZ) / refYZ;
				this.projY = newProjY;
				this.projZ = newProjZ;


				// -atan2(x, y) lies in [-π, π]. The declination offset can push it slightly
				// outside.
				this.measuredHeading = -Math.atan2(this.projX, this.projY);
				this.measuredHeading += this.headingOffset;
								
			}
			else
			{
				// With no gravity reference, the raw x and y are used and z is ignored.
				this.projX = measurement.x;
				this.projY = measurement.y;
				
				this.measuredHeading = -Math.atan2(this.projX, this.projY);
				this.measuredHeading += this.headingOffset;

			}

			// The first usable sample seeds the estimate directly, with variance 1000 so that
			// later measurements still pull strongly.
			if (this.firstSample)
			{
				this.heading = this.measuredHeading;
				this.variance = 1000.0;
				this.lastHeading = this.measuredHeading;
				this.firstSample = false;
			}
			else if(config.gyroEnabled && gyroActive)
			{
				newTimeStamp = measurement.time;
				
				// -100 means no magnetometer heading since a disturbance: this sample starts anew.
				if(this.lastHeading == -100.0)
				{
					this.lastHeading = this.measuredHeading;
				}
				this.lastHeading = wrapHeading(this.lastHeading);

				timeDiff = 0.1; //time in seconds

				// Innovation: the magnetometer heading change minus the gyro-integrated change.
				// sumDelta holds summed rates, so multiplying by the latest sampleInterval treats the
				// gyro samples as evenly spaced.
				double nextHeadingSample = this.measuredHeading - this.lastHeading -
						                   this.sumDelta * this.sampleInterval;
				nextHeadingSample *= nextHeadingSample;

				// Expected variance of that difference. For example, 10 samples at 0.01 s give
				// 6.25e-9 + 0.02, so the 2·0.1² term dominates.
				double headingVariance = this.sampleCount * Math.pow(0.0025, 2.0) * Math.pow(this.sampleInterval, 2.0) +
				                         2.0 * Math.pow(timeDiff, 2.0);

				nextHeadingSample = nextHeadingSample / headingVariance;

				// add the sample (at its own observation time) to the sample window
				this.window.tail++;
				this.window.values[this.window.tail] = nextHeadingSample;
				this.window.times[this.window.tail] = newTimeStamp * 1.0e-9;

				// pop the head of the queue while it is older than the window length
				double windowTimeDiff = this.window.times[this.window.tail] - this.window.times[this.window.head];
				// Expired samples are summed into runningSum, which is subtracted from sum below.
				while(windowTimeDiff > this.window.config.deviationWindowSeconds)
				{
					this.window.runningSum += this.window.values[this.window.head];
					this.window.head++;
					windowTimeDiff = this.window.times[this.window.tail] - this.window.times[this.window.head];
				}

				// if the queue is full, move the remaining samples to the front
				if(this.window.tail == (this.window.capacity - 1))
				{
					if(this.window.head == 0)
					{
						this.window.runningSum += this.window.values[this.window.head];
						this.window.head = 1;
					}

					for(int index = this.window.head; index < this.window.capacity; index++)
					{
						this.window.values[index - this.window.head] = this.window.values[index];
						this.window.times[index - this.window.head] = this.window.times[index];
					}
					this.window.tail -= this.window.head;
					this.window.head = 0;
				}
				// add the current sample to the sum and subtract the samples that left the window
				this.window.sum = this.window.sum + nextHeadingSample - this.window.runningSum;
				this.window.runningSum = 0.0;



				this.deviationSum = this.window.sum;

				this.sampleCount = 0;
				this.sumDelta = 0.0;
				this.lastHeading = this.measuredHeading;

				// Fuse only while the windowed normalised deviation stays below its limit, or
				// while the variance is still above 100, as just after a reset to 1000.
				if(this.deviationSum < config.deviationRateThreshold * config.deviationWindowSeconds ||
				   this.variance > 100.0)
				{
					this.updateHeading();
				}
			}
			else
			{
				this.updateHeading();
			}
		}
		else
		{// if disturbed
			// Magnetic data are skipped while the accelerometer shows motion. The window and
			// accumulators restart and the variance returns to 1000, so the estimate re-converges.
			this.window.clear();
			this.variance = 1000.0;
			this.sumDelta = 0.0;
			this.sampleCount = 0;
			this.deviationSum = 0.0;
		}
		
		if(!alwaysUpdate)
		{
			//report heading as it becomes available
			this.reportHeading();
		}
		else if(!config.gyroEnabled)
		{
			this.reportHeading();
		}
	}

	@Override
	public final void onAccelerometer(AccelerometerMeasurement measurement)
	{
		double newTimeStamp;
		double dyn;
		double refMagSq;
		double projectionCoef;
		double tempCoef;

		// rateStartTime ends up as the tenth sample's time, and the eleventh gives 1/Δt. For
		// example, samples 10 ms apart give 100 Hz. Above 1000 Hz the interval is measured again
		// over two more samples.
		if(this.estimatingRate)
		{
			// Roughly estimate the accelerometer data rate
			newTimeStamp = measurement.time;
			if(this.rateEstimate < 0)
			{
				this.rateEstimate++;
				this.rateStartTime = newTimeStamp;
			}
			else if(this.rateEstimate == 0)
			{
				double recipDiffTime = 1.0 /
						               ((newTimeStamp - this.rateStartTime) * 1e-9);
				if(recipDiffTime > 1000.0)
				{
					this.rateEstimate = -2;
				}
				else
				{
					this.rateEstimate = (int)recipDiffTime;
					this.estimatingRate = false;
				}
			}
		}

		// The first sample, or the first after resetState, seeds the gravity reference.
		if(this.refX == -100.0)
		{
			this.refX = measurement.x;
			this.refY = measurement.y;
			this.refZ = measurement.z;
			this.hasReference = true;
		}
		else
		{
			refMagSq = this.refX * this.refX +
			           this.refY * this.refY +
			           this.refZ * this.refZ;

			// dyn is the size of the acceleration perpendicular to the filtered gravity vector.
			// Above 1.0 the device counts as disturbed.
			projectionCoef = (measurement.x * this.refX +
					          measurement.y * this.refY +
					          measurement.z * this.refZ);

			projectionCoef = projectionCoef / refMagSq;

			dyn = 0;

			tempCoef = measurement.x - projectionCoef * this.refX;
			dyn += tempCoef * tempCoef;

			tempCoef = measurement.y - projectionCoef * this.refY;
			dyn += tempCoef * tempCoef;

			tempCoef = measurement.z - projectionCoef * this.refZ;
			dyn += tempCoef * tempCoef;

			dyn = Math.sqrt(dyn);

			if(dyn > 1.0)
			{
				if(this.estimatingRate)
				{
					this.disturbanceCount = 25;
				}
				else
				{
					// The disturbance holds for rateEstimate more samples, about one second, or
					// for 25 samples before the rate is known.
					this.disturbanceCount = this.rateEstimate;
				}
				this.disturbed = true;
			}
			else if(this.disturbanceCount > 0)
			{
				this.disturbanceCount--;
			}
			else
			{
				// Cleared only once the countdown has reached 0 with no new spike.
				this.disturbed = false;
			}

			projectionCoef = 0.98;

			if(!this.estimatingRate)
			{
				// The low-pass weight scales with the rate. At 100 Hz it is 0.985, which averages
				// over about 67 samples, roughly 0.67 s.
				projectionCoef = 1.0 - 1.5 / this.rateEstimate;
			}

			this.refX = projectionCoef * this.refX +
			            (1.0 - projectionCoef) * measurement.x;
			this.refY = projectionCoef * this.refY +
			            (1.0 - projectionCoef) * measurement.y;
			this.refZ = projectionCoef * this.refZ +
			            (1.0 - projectionCoef) * measurement.z;
		}
	}



	@Override
	public final void onGyroscope(AccelerometerMeasurement measurement)
	{
		// The configured gyro bias is subtracted first. The sample is replaced by a new object.
		if(this.config.gyroOffsetEnabled && this.config.gyroOffset!=null)
		{
			GyroscopeBias off = this.config.gyroOffset;
			measurement = new AccelerometerMeasurement(new LogRecordTime(), measurement.time, measurement.x - off.getX(), measurement.y - off.getY(), measurement.z - off.getZ());
		}

		if(config.gyroHeadingEnabled || alwaysUpdate)
		{
			if(!config.gyroEnabled)
			{
				return;
			}

			// gyroActive is never cleared in this class, so after the first gyro sample the
			// magnetometer path uses the windowed gate.
			gyroActive = true;
			double projectionCoef;

			if(!this.disturbed)
			{
				// Rotation rate about the filtered gravity axis: -(ω·g)/|g|.
				projectionCoef = -(measurement.x * this.refX +
				                   measurement.y * this.refY +
						           measurement.z * this.refZ);

				projectionCoef = projectionCoef / Math.sqrt(this.refX * this.refX +
				                                            this.refY * this.refY +
				                                            this.refZ * this.refZ);
			
				if(this.lastTimestamp != -1.0)
				{
					this.sampleInterval = (measurement.time -
					                   this.lastTimestamp) * 1.0e-9;
				}

				// After a gap over 2 s the filter restarts without integrating. lastTimestamp is
				// still updated below, so the next interval is measured from this sample.
				if(sampleInterval > 2.0)
				{// gap of more than two seconds since the last sample
					this.resetState();
				}
				else
				{
					heading += sampleInterval * projectionCoef;
					variance += 0.02;
					
					
					if(this.alwaysUpdate || this.config.headingCorrectionEnabled)
					{
						// listener must be set by now, because it is dereferenced here without a
						// null check.
						double correctHeading = listener.getHeading();
	
						// wrap correct heading
						double correctHeadingWrapped;
						double headingDiffWrapped;
						double headingDiff;
						double headingDiffCos;
	
						// at small angle differences between the current + correct heading
						// the angle should remain unchanged to avoid abrupt jumps when
						// passing the -3.14159 threshold
						headingDiff = heading-correctHeading;
						headingDiffCos = Math.cos(headingDiff);
						// If the two headings are more than 90° apart, the target becomes
						// correctHeading shifted by π.
						if(headingDiffCos>0.0)
						{
							// Java % keeps the dividend's sign, so this lands in [-π, π) only when
							// correctHeading ≥ -π.
							correctHeadingWrapped = (correctHeading+Math.PI) % (2.0*Math.PI) - Math.PI;
						}
						else
						{
							correctHeadingWrapped = (correctHeading+Math.PI+Math.PI) % (2.0*Math.PI) - Math.PI;
						}
	
						if(heading > Math.PI/4.0 && correctHeadingWrapped < -Math.PI/4.0)
						{
							heading -= 2.0*Math.PI;
						}
	
						if(heading < -Math.PI/4.0 && correctHeadingWrapped > Math.PI/4.0)
						{
							heading += 2.0*Math.PI;
						}
	
						// wrap heading
						headingDiffWrapped = correctHeadingWrapped - heading;
						headingDiff = (headingDiffWrapped + Math.PI) % (2.0*Math.PI) - Math.PI;
	
						// Only the sign of the difference matters. Heading moves toward the target
						// at a fixed 2.5°/s, about 0.00044 rad per 0.01 s sample.
						double correctionStrength = 2.5/180.0*Math.PI;
						if(headingDiff < 0.0) {
							correctionStrength = -correctionStrength;
						}
	
						heading += correctionStrength * sampleInterval;
						variance += 0.02;
	
	
					}
					
					// These are rates, not angles. onMagnetometer multiplies the sum by
					// sampleInterval.
					sumDelta += projectionCoef;
					sampleCount++;
				}
	
				lastTimestamp = measurement.time;
			}
			else
			{// if disturbed
				window.clear();
				variance = 1000.0;
				lastHeading = -100.0;
				sumDelta = 0.0;
				sampleCount = 0;
				deviationSum = 0.0;
			}

			if(config.gyroEnabled)
			{
				//report heading as it becomes available
				reportHeading();
			}
		}

	}

	@Override
	public final void onPressure(final PressureMeasurement measurement) {
		// nothing to do here
	}

	@Override
	public final void onFinished()
	{
		this.resetState();
	}

	/**
	 * Reset the filter (essentially half reinitialise, carrying over old
	 * parameter estimates)
	 */
	private void resetState()
	{
		// Heading, rate estimate and headingOffset carry over. Clearing refX and setting
		// firstSample make the next accelerometer and magnetometer samples reseed gravity and
		// heading. The window is not cleared here.
		this.variance = 1000.0;
		this.lastHeading = -100.0;
		this.sumDelta = 0.0;
		this.sampleCount = 0;
		this.refX = -100.0;
		this.deviationSum = 0.0;
		this.hasReference = false;
		this.firstSample = true;
	}

	private void reportHeading()
	{
		double heading2pi;
		if(config.gyroHeadingEnabled)
		{
			// % keeps the sign, so the reported value lies in (-2π, 2π).
			heading2pi = this.heading % (2.0 * Math.PI);
		}
		else
		{
			heading2pi = measuredHeading% (2.0 * Math.PI);
		}
		double timeDiffSecs = (lastGyroTime - lastReportTime) * 1e-9;
		// This is a plain difference, so a change across the wrap counts as large and forces a
		// report.
		double deltaHeading = Math.abs(heading2pi - this.reportedHeading);


		// check whether one of the thresholds (time or degree difference) is met
		if(timeDiffSecs >= config.headingReportInterval || deltaHeading >= config.headingReportThreshold)
		{
			if(listener != null) listener.onHeading(heading2pi, SLHeadingStatus.CONFIRMED);
			lastReportTime = lastGyroTime;
			reportedHeading = heading2pi;
		}
	}

	private double wrapHeading(final double h)
	{
		// Example: h = 3.1 and measuredHeading = -3.1 give -3.18, which is 0.08 from the
		// measurement.
		double r = h;
		if(r > Math.PI / 4.0 && measuredHeading < -Math.PI / 4.0)
		{
			r -= 2.0 * Math.PI;
		}

		if(r < -Math.PI / 4.0 && measuredHeading > Math.PI / 4.0)
		{
			r += 2.0 * Math.PI;
		}
		return r;
	}

	/**
	 * Computes the magnetic declination at the given location and uses it as
	 * the heading offset
	 * @param location The current location
	 */
	public final void onLocation(final SLCoordinate2D location)
	{
		geoCalc.latitude = location.getLatitude();
		geoCalc.longitude = location.getLongitude();
        geoCalc.altitude = 0.0;
        // Altitude and model time are fixed, so the result depends only on latitude and longitude.
        geoCalc.time = 2011.0;

		geoCalc.timeDelta = geoCalc.time - geoCalc.epoch;
	    geoCalc.pi = 3.14159265359;
	    geoCalc.degToRad = geoCalc.pi / 180.0;

		geoCalc.longitudeRad = geoCalc.longitude * geoCalc.degToRad;
		geoCalc.latitudeRad = geoCalc.latitude * geoCalc.degToRad;

		geoCalc.sinLongitude = Math.sin(geoCalc.longitudeRad);
		geoCalc.sinLatitude = Math.sin(geoCalc.latitudeRad);
		geoCalc.cosLongitude = Math.cos(geoCalc.longitudeRad);
		geoCalc.cosLatitude = Math.cos(geoCalc.latitudeRad);
		geoCalc.sinLatitudeSquared = (geoCalc.sinLatitude * geoCalc.sinLatitude);
		geoCalc.cosLatitudeSquared = (geoCalc.cosLatitude * geoCalc.cosLatitude);
		geoCalc.sinMultiLongitude[1] = geoCalc.sinLongitude;
		geoCalc.cosMultiLongitude[1] = geoCalc.cosLongitude;

		// geocentric terms are only recomputed when altitude or latitude changed
	    if( geoCalc.altitude != geoCalc.lastAltitude || geoCalc.latitude != geoCalc.lastLatitude )
	    {
	    	geoCalc.radiusTerm = Math.sqrt(geoCalc.semiMajorSquared - geoCalc.axisSquaredDifference * geoCalc.sinLatitudeSquared);
	    	geoCalc.altitudeRadiusTerm = geoCalc.altitude * geoCalc.radiusTerm;

	    	geoCalc.radiusRatioTerm = ((geoCalc.altitudeRadiusTerm + geoCalc.semiMajorSquared) / (geoCalc.altitudeRadiusTerm + geoCalc.semiMinorSquared)) * ((geoCalc.altitudeRadiusTerm + geoCalc.semiMajorSquared) /
					(geoCalc.altitudeRadiusTerm + geoCalc.semiMinorSquared));

	    	geoCalc.cosTheta = geoCalc.sinLatitude / Math.sqrt(geoCalc.radiusRatioTerm * geoCalc.cosLatitudeSquared + geoCalc.sinLatitudeSquared);
	    	geoCalc.sinTheta = Math.sqrt(1.0 - geoCalc.cosTheta * geoCalc.cosTheta);

	    	geoCalc.radiusSquared = (geoCalc.altitude * geoCalc.altitude) + 2.0 * geoCalc.altitudeRadiusTerm + (geoCalc.semiMajorFourth - (geoCalc.axisFourthDifference * geoCalc.sinLatitudeSquared)) / (geoCalc.radiusTerm * geoCalc.radiusTerm);
	    	geoCalc.radius = Math.sqrt(geoCalc.radiusSquared);
	    	geoCalc.ellipsoidTerm = Math.sqrt(geoCalc.semiMajorSquared * geoCalc.cosLatitudeSquared + geoCalc.semiMinorSquared * geoCalc.sinLatitudeSquared);
	    	geoCalc.cosRotation = (geoCalc.altitude + geoCalc.ellipsoidTerm) / geoCalc.radius;
	    	geoCalc.sinRotation = geoCalc.axisSquaredDifference * geoCalc.cosLatitude * geoCalc.sinLatitude / (geoCalc.radius * geoCalc.ellipsoidTerm);

	    }

	    if( geoCalc.longitude != geoCalc.lastLongitude )
	    {
	        // sin(m*(phig)) and cos(m*(phig)) via multiple angle formula,
	        // that is, given sin(phig) and cos(phig) calculate sin(m*(phig)) and cos(m*(phig))
	        for(geoCalc.orderIndex = 2; geoCalc.orderIndex <= geoCalc.maxDegree; geoCalc.orderIndex++)
	        {
	            geoCalc.sinMultiLongitude[geoCalc.orderIndex] = geoCalc.sinMultiLongitude[1] * geoCalc.cosMultiLongitude[geoCalc.orderIndex - 1] + geoCalc.cosMultiLongitude[1] * geoCalc.sinMultiLongitude[geoCalc.orderIndex - 1];
	            geoCalc.cosMultiLongitude[geoCalc.orderIndex] = geoCalc.cosMultiLongitude[1] * geoCalc.cosMultiLongitude[geoCalc.orderIndex - 1] - geoCalc.sinMultiLongitude[1] * geoCalc.sinMultiLongitude[geoCalc.orderIndex - 1];
	        }
	    }

	    // radiusRatioPower starts at (a/r)² and is multiplied once per degree, giving (a/r)^(n+2)
	    // for degree n.
	    geoCalc.radiusRatio = geoCalc.referenceRadius / geoCalc.radius;
	    geoCalc.radiusRatioPower = geoCalc.radiusRatio * geoCalc.radiusRatio;
	    geoCalc.polarPhiComponent = 0.0;
	    geoCalc.phiComponent = 0.0;
	    geoCalc.thetaComponent = 0.0;
	    geoCalc.radialComponent = 0.0;

	    /* ---Loop for m==0, m==1, ..., m==n,
		      and n==1, n==2, ..., N-1--- */
	    for(geoCalc.degreeIndex = 1; geoCalc.degreeIndex <= geoCalc.maxDegree; geoCalc.degreeIndex++)
	    {
	        geoCalc.radiusRatioPower *= geoCalc.radiusRatio;

	        // orderCount starts at degree + 1, so order runs from 0 to degree.
	        for(geoCalc.orderIndex = 0, geoCalc.orderStep = 1, geoCalc.orderCount = (geoCalc.degreeIndex + geoCalc.orderIndex + geoCalc.orderStep) / geoCalc.orderStep; geoCalc.orderCount > 0; --geoCalc.orderCount, geoCalc.orderIndex += geoCalc.orderStep)
	        {
		        if( geoCalc.altitude != geoCalc.lastAltitude || geoCalc.latitude != geoCalc.lastLatitude )
		        {

		        	/* ----------------------------------------------------------------------------
			        Recursively compute the associated Legendre functions and their derivatives
		        	---------------------------------------------------------------------------- */
			    	if((geoCalc.degreeIndex == geoCalc.orderIndex))
			        {
			            // legendre is a flat array indexed as degree + order·13.
			            geoCalc.legendre[geoCalc.degreeIndex + geoCalc.orderIndex*13] = geoCalc.sinTheta * geoCalc.legendre[(geoCalc.degreeIndex - 1) + (geoCalc.orderIndex - 1)*13];
			            geoCalc.legendreDerivative[geoCalc.orderIndex][geoCalc.degreeIndex] = geoCalc.sinTheta * geoCalc.legendreDerivative[geoCalc.orderIndex - 1][geoCalc.degreeIndex - 1] + geoCalc.cosTheta * geoCalc.legendre[(geoCalc.degreeIndex - 1) + (geoCalc.orderIndex - 1)*13];
			        }

			        if((geoCalc.degreeIndex == 1) && (geoCalc.orderIndex == 0))
			        {
			            geoCalc.legendre[geoCalc.degreeIndex + geoCalc.orderIndex * 13] = geoCalc.cosTheta * geoCalc.legendre[(geoCalc.degreeIndex - 1) + geoCalc.orderIndex*13];
			            geoCalc.legendreDerivative[geoCalc.orderIndex][geoCalc.degreeIndex] = geoCalc.cosTheta * geoCalc.legendreDerivative[geoCalc.orderIndex][geoCalc.degreeIndex - 1] - geoCalc.sinTheta * geoCalc.legendre[(geoCalc.degreeIndex - 1) + geoCalc.orderIndex*13];
			        }

			        if((geoCalc.degreeIndex > 1) && (geoCalc.degreeIndex != geoCalc.orderIndex))
			        {
			            if(geoCalc.orderIndex > geoCalc.degreeIndex-2) geoCalc.legendre[(geoCalc.degreeIndex - 2) + geoCalc.orderIndex*13] = 0.0;

			            if(geoCalc.orderIndex > geoCalc.degreeIndex-2) geoCalc.legendreDerivative[geoCalc.orderIndex][(geoCalc.degreeIndex - 2)] = 0.0;

			            geoCalc.legendre[geoCalc.degreeIndex + geoCalc.orderIndex*13] = geoCalc.cosTheta * geoCalc.legendre[(geoCalc.degreeIndex - 1) + geoCalc.orderIndex*13] - geoCalc.recursionFactors[geoCalc.orderIndex][geoCalc.degreeIndex] * geoCalc.legendre[(geoCalc.degreeIndex - 2) + geoCalc.orderIndex*13];
			            geoCalc.legendreDerivative[geoCalc.orderIndex][(geoCalc.degreeIndex)] = geoCalc.cosTheta * geoCalc.legendreDerivative[geoCalc.orderIndex][geoCalc.degreeIndex - 1] - geoCalc.sinTheta * geoCalc.legendre[(geoCalc.degreeIndex - 1) + geoCalc.orderIndex*13] - geoCalc.recursionFactors[geoCalc.orderIndex][geoCalc.degreeIndex] * geoCalc.legendreDerivative[geoCalc.orderIndex][geoCalc.degreeIndex - 2];
					}
		        }

		        // After the first call lastTime equals the fixed time, so later calls reuse the
		        // stored coefficients.
		        if(geoCalc.time != geoCalc.lastTime) /* time adjusted coefficients for a new epoch */
				{
			    	geoCalc.timeAdjustedCoefficients[geoCalc.orderIndex][geoCalc.degreeIndex] = geoCalc.mainCoefficients[geoCalc.orderIndex][geoCalc.degreeIndex] + geoCalc.timeDelta * geoCalc.secularCoefficients[geoCalc.orderIndex][geoCalc.degreeIndex];
					if(geoCalc.orderIndex != 0) geoCalc.timeAdjustedCoefficients[geoCalc.degreeIndex][geoCalc.orderIndex - 1] = geoCalc.mainCoefficients[geoCalc.degreeIndex][geoCalc.orderIndex - 1] + geoCalc.timeDelta * geoCalc.secularCoefficients[geoCalc.degreeIndex][geoCalc.orderIndex - 1];
				}

	            geoCalc.legendreTerm = geoCalc.radiusRatioPower * geoCalc.legendre[geoCalc.degreeIndex + geoCalc.orderIndex * 13];

		        if(geoCalc.orderIndex == 0)
		        {
                    geoCalc.cosTerm = geoCalc.timeAdjustedCoefficients[geoCalc.orderIndex][geoCalc.degreeIndex] * geoCalc.cosMultiLongitude[geoCalc.orderIndex];
                    geoCalc.sinTerm = geoCalc.timeAdjustedCoefficients[geoCalc.orderIndex][geoCalc.degreeIndex] * geoCalc.sinMultiLongitude[geoCalc.orderIndex];
			    }
				else
				{
                    geoCalc.cosTerm = geoCalc.timeAdjustedCoefficients[geoCalc.orderIndex][geoCalc.degreeIndex] * geoCalc.cosMultiLongitude[geoCalc.orderIndex] + geoCalc.timeAdjustedCoefficients[geoCalc.degreeIndex][geoCalc.orderIndex - 1] * geoCalc.sinMultiLongitude[geoCalc.orderIndex];
                    geoCalc.sinTerm = geoCalc.timeAdjustedCoefficients[geoCalc.orderIndex][geoCalc.degreeIndex] * geoCalc.sinMultiLongitude[geoCalc.orderIndex] - geoCalc.timeAdjustedCoefficients[geoCalc.degreeIndex][geoCalc.orderIndex - 1] * geoCalc.cosMultiLongitude[geoCalc.orderIndex];
			    }

	            /* Compute the theta component of the field vector */
	            geoCalc.thetaComponent -= geoCalc.radiusRatioPower * geoCalc.cosTerm * geoCalc.legendreDerivative[geoCalc.orderIndex][geoCalc.degreeIndex];

	            /* Compute the phi component */
	            geoCalc.phiComponent += geoCalc.orderFactors[geoCalc.orderIndex] * geoCalc.sinTerm * geoCalc.legendreTerm;

		        /* Compute the radial component */
	            geoCalc.radialComponent += geoCalc.degreeFactors[geoCalc.degreeIndex] * geoCalc.cosTerm * geoCalc.legendreTerm;

	            // At a pole the phi term would divide by sinTheta = 0, so a separate series is
	            // accumulated.
	            if( geoCalc.sinTheta == 0.0 && geoCalc.orderIndex == 1 )
		        {/*  special case at the geographic poles */

			        if(geoCalc.degreeIndex == 1) geoCalc.polarLegendre[geoCalc.degreeIndex] = geoCalc.polarLegendre[geoCalc.degreeIndex - 1];

			        else geoCalc.polarLegendre[geoCalc.degreeIndex] = geoCalc.cosTheta * geoCalc.polarLegendre[geoCalc.degreeIndex - 1] - geoCalc.recursionFactors[geoCalc.orderIndex][geoCalc.degreeIndex] * geoCalc.polarLegendre[geoCalc.degreeIndex - 2];

			        geoCalc.polarLegendreTerm = geoCalc.radiusRatioPower * geoCalc.polarLegendre[geoCalc.degreeIndex];
                    geoCalc.polarPhiComponent += geoCalc.orderFactors[geoCalc.orderIndex] * geoCalc.sinTerm * geoCalc.polarLegendreTerm;
			    }

	        }

	    }

	    if(geoCalc.sinTheta == 0.0)
	    {
	        geoCalc.phiComponent = geoCalc.polarPhiComponent;
	    }
		else
		{
	        geoCalc.phiComponent = geoCalc.phiComponent / geoCalc.sinTheta;
	    }

	    // Rotate coordinate system from geocentric to geodetic
	    geoCalc.northComponent = -geoCalc.thetaComponent * geoCalc.cosRotation - geoCalc.radialComponent * geoCalc.sinRotation;
        geoCalc.eastComponent = geoCalc.phiComponent;
        geoCalc.downComponent = geoCalc.thetaComponent * geoCalc.sinRotation - geoCalc.radialComponent * geoCalc.cosRotation;

        // Compute the horizontal intensity
        geoCalc.horizontalIntensity = Math.sqrt(geoCalc.northComponent * geoCalc.northComponent + geoCalc.eastComponent * geoCalc.eastComponent);
        geoCalc.declination = Math.atan2(geoCalc.eastComponent, geoCalc.northComponent) / geoCalc.degToRad;


	    geoCalc.lastTime = geoCalc.time;
	    geoCalc.lastAltitude = geoCalc.altitude;
	    geoCalc.lastLatitude = geoCalc.latitude;
	    geoCalc.lastLongitude = geoCalc.longitude;



        // The declination in degrees becomes the radian offset added to every magnetometer
        // heading.
        headingOffset=(geoCalc.declination / 180.0) * Math.PI;

	}




}
