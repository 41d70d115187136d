/*
 * Holds a batch of beacon records under one session id and send time; the list is kept as passed,
 * not copied.
 */
package unnamed;

import java.util.List;

public final class BeaconListRequest implements Entity
{
	String deviceSessionId;
	Long sentDeviceTime;
	List<LocationRecord> beaconList;
	
	public BeaconListRequest(final String deviceSessionId, final Long sentDeviceTime, final List<LocationRecord> beaconList)
	{
		this.deviceSessionId = deviceSessionId;
		this.sentDeviceTime = sentDeviceTime;
		this.beaconList = beaconList;
	}
}
