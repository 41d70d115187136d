/*
 * Holds a batch of LocationEntry values sent under one session id and send time, with value
 * equality over those three fields so requests with matching contents compare equal.
 */
package unnamed;

import java.util.List;

public final class LocationListRequest implements Entity 
{
	String deviceSessionId;
	Long sentDeviceTime;
	List<LocationEntry> locationList;
	
	public LocationListRequest(
			final String deviceSessionId, 
			final Long sentDeviceTime, 
			final List<LocationEntry> locationList)
	{
		this.deviceSessionId = deviceSessionId;
		this.sentDeviceTime = sentDeviceTime;
		this.locationList = locationList;
	}
	
	/**
	 * Folds deviceSessionId, locationList and sentDeviceTime in that order as result times 31 plus
	 * each hash, null counting as 0; with all three null the result is 31^3 = 29791.
	 */
	public @Override int hashCode() 
	{
		final int prime = 31;
		
		int result = 1;
		result = prime * result + ((deviceSessionId == null) ? 0 : deviceSessionId.hashCode());
		result = prime * result + ((locationList == null) ? 0 : locationList.hashCode());
		result = prime * result + ((sentDeviceTime == null) ? 0 : sentDeviceTime.hashCode());
		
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
		
		LocationListRequest other = (LocationListRequest) obj;
	
		if (deviceSessionId == null) {
			if (other.deviceSessionId != null)
				return false;
		}
		else if (!deviceSessionId.equals(other.deviceSessionId)) {
			return false;
		}
		
		// List.equals compares in order, each entry by LocationEntry.equals, so the same entries
		// in a different order make the requests unequal.
		if (locationList == null) {
			if (other.locationList != null)
				return false;
		}
		else if (!locationList.equals(other.locationList)){
			return false;
		}
		
		if (sentDeviceTime == null) {
			if (other.sentDeviceTime != null)
				return false;
		}
		else if (!sentDeviceTime.equals(other.sentDeviceTime)){
			return false;
		}
		
		return true;
	}
}
