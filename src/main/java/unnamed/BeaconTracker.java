package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one LocationRecord per beacon id, holding the strongest signal seen so far.
 */
public final class BeaconTracker
{
	private AppConfig config;
	private Map<BeaconId, LocationRecord> beaconsById;
	
	public BeaconTracker()
	{
		this.config = AppConfig.load();
		this.beaconsById = new HashMap<BeaconId, LocationRecord>();
	}

	/**
	 * Synchronized with getBeacons so the map is never read while a batch is being applied.
	 */
	public synchronized void update(
			final List<? extends BatchItem> scanList, 
			final SLCoordinate3D currentLocation, 
			final double uncertainty, 
			final double currentHeading, 
			final SLLocationStatus currentLocationType,
			final LocationExtras extras)
	{
		// Every record made from this batch shares one timestamp.
		long timestamp = MathUtils.utcMillis();
		
		// The batch is ignored unless the location is confirmed or the loaded config is enabled.
		if (!currentLocationType.equals(SLLocationStatus.CONFIRMED) && !this.config.enabled)
			return;
		
		for (BatchItem scanItem : scanList)
		{
			boolean updated = false;
			
			// We are only interested in beacons.
			if (scanItem.getSource() instanceof BeaconId)
			{
				BeaconId bid = (BeaconId)scanItem.getSource();
				LocationRecord known = this.beaconsById.get(bid);
				
				// If item is not on the list or if the list has a weaker signal, do update.
				updated = (known == null || known.rssi < scanItem.getRssi());
			}
			
			// Add the device if not on the list or we have a stronger signal.
			if (updated)
			{
				BeaconId bid = (BeaconId)scanItem.getSource();

				LocationRecord record = new LocationRecord(
						timestamp, 
						currentLocation, 
						uncertainty, 
						currentHeading, 
						bid,
						extras,
						scanItem.getRssi());
			
				this.beaconsById.put(bid, record);
			}
		}
	}
	
	public synchronized List<LocationRecord> getBeacons() 
	{
		// Returns a copy, so callers can iterate it without holding the lock.
		return new ArrayList<LocationRecord>(this.beaconsById.values());
	}
}
