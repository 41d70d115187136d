/*
 * Value object for one location fix: time, 3D position, uncertainty, heading, step count, sensor
 * power mode and a list of LocationPoint values. Two public constructors take a SensorPowerMode
 * directly; two take LocationExtras and map its sensorPowerMode string through
 * SensorPowerMode.fromWireName. All of them reach the private constructor, and those given a list
 * replace the default empty wifiList. equals and hashCode cover all seven fields with nulls
 * handled, so entries that are equal hash alike.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.List;

public final class LocationEntry implements Entity
{
	Long dataTime;
	SLCoordinate3D location;
	Double uncertaintyRadius;
	Double heading;
	Integer steps;
	SensorPowerMode sensorPowerMode;
	/**
	 * Defaults to an empty list so entries built without one still have a list to serialize and
	 * compare.
	 */
	List<LocationPoint> wifiList = new ArrayList<LocationPoint>();
	
	private LocationEntry(
			final Long dataTime, 
			final SLCoordinate3D location, 
			final Double uncertaintyRadius, 
			final Double heading, 
			final Integer steps, 
			final SensorPowerMode sensorPowerMode)
	{
		this.dataTime = dataTime; 
		this.location = location;
		this.uncertaintyRadius = uncertaintyRadius;
		this.heading = heading;
		this.steps = steps;
		this.sensorPowerMode = sensorPowerMode;
	}

	public LocationEntry(
			final Long dataTime, 
			final SLCoordinate3D location, 
			final Double uncertaintyRadius, 
			final Double heading, 
			final Integer steps, 
			final SensorPowerMode sensorPowerMode, 
			final List<LocationPoint> wifiList)
	{
		this(dataTime, location, uncertaintyRadius, heading, steps, sensorPowerMode);
		// Replaces the default list with the caller's own reference; equals and hashCode still
		// cope if it is null.
		this.wifiList = wifiList;
	}
	
	public LocationEntry(
			final Long dataTime, 
			final SLCoordinate3D location, 
			final Double uncertaintyRadius, 
			final Double heading, 
			final Integer steps, 
			final LocationExtras extras) 
	{
		// The power mode comes from the extras' wire string, so a null extras throws
		// NullPointerException here.
		this(dataTime, location, uncertaintyRadius, heading, steps, SensorPowerMode.fromWireName(extras.sensorPowerMode));
	}

	public LocationEntry(
			final Long dataTime, 
			final SLCoordinate3D location, 
			final Double uncertaintyRadius, 
			final Double heading, 
			final Integer steps, 
			final LocationExtras extras, 
			final List<LocationPoint> wifiList)
	{
		this(dataTime, location, uncertaintyRadius, heading, steps, SensorPowerMode.fromWireName(extras.sensorPowerMode), wifiList);
	}
	
	public @Override int hashCode()
	{
		// Each field folds in as result times 31 plus its hash, null counting as 0; with every
		// field null the result is 31^7, which wraps in int to 1742810335.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dataTime == null) ? 0 : dataTime.hashCode());
		result = prime * result + ((heading == null) ? 0 : heading.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((sensorPowerMode == null) ? 0	: sensorPowerMode.hashCode());
		result = prime * result + ((steps == null) ? 0 : steps.hashCode());
		result = prime * result	+ ((uncertaintyRadius == null) ? 0 : uncertaintyRadius.hashCode());
		result = prime * result	+ ((wifiList == null) ? 0 : wifiList.hashCode());
		return result;
	}
	
	public @Override boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		LocationEntry other = (LocationEntry) obj;
		
		if (dataTime == null) {
			if (other.dataTime != null)
				return false;
		}
		else if (!dataTime.equals(other.dataTime)) {
			return false;
		}
		
		if (heading == null) {
			if (other.heading != null)
				return false;
		}
		else if (!heading.equals(other.heading)) {
			return false;
		}
		
		if (location == null) {
			if (other.location != null)
				return false;
		}
		else if (!location.equals(other.location)) {
			return false;
		}
		
		// Compared with != rather than equals, so equal modes must be the same instance, and null
		// matches only null.
		if (sensorPowerMode != other.sensorPowerMode) {
			return false;
		}
		
		if (steps == null) {
			if (other.steps != null)
				return false;
		}
		else if (!steps.equals(other.steps)) {
			return false;
		}
		
		if (uncertaintyRadius == null) {
			if (other.uncertaintyRadius != null)
				return false;
		}
		else if (!uncertaintyRadius.equals(other.uncertaintyRadius)) {
			return false;
		}
		
		// Delegates to List.equals, so the points must match element by element in the same order.
		if (wifiList == null) {
			if (other.wifiList != null)
				return false;
		}
		else if (!wifiList.equals(other.wifiList)) {
			return false;
		}
		
		return true;
	}
}
