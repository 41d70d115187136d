/*
 * Plain holder of a session id, two logging flags, two update intervals and a checksum, stored
 * exactly as passed to the constructor.
 */
package unnamed;

public final class DeviceConfig implements Entity
{
	String deviceSessionId;
	boolean logLocation;
	boolean logWifi;
	int locUpdateInterval;
	int wifiUpdateInterval;
	long checksum;
	
	public DeviceConfig(
			final String deviceSessionId, 
			final boolean logLocation, 
			final boolean logWifi, 
			final int locUpdateInterval, 
			final int wifiUpdateInterval, 
			final long checksum)
	{
		this.deviceSessionId = deviceSessionId;
		this.logLocation = logLocation;
		this.logWifi = logWifi;
		this.locUpdateInterval = locUpdateInterval;
		this.wifiUpdateInterval = wifiUpdateInterval;
		this.checksum = checksum;
	}
}
