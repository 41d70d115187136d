/*
 * Entity holding an ordered set of beacon ids, with value equality on that set and a static helper
 * that writes the set as a JSON array of beacon objects.
 */
package unnamed;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MonitoredRegions implements Entity {

	Set<BeaconId> beaconIds;
	
	public MonitoredRegions()
	{
		// Insertion order is kept, so beacons are written in the order they were added.
		beaconIds = new LinkedHashSet<BeaconId>();
	}
	
	/**
	 * Keeps the given set itself, which is null when the codec read no beacon field.
	 */
	public MonitoredRegions(Set<BeaconId> beaconIds) {
		this.beaconIds = beaconIds;
	}

	@Override
	public final String toString() {
		return "MonitoredRegions [beaconIds=" + beaconIds + "]";
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((beaconIds == null) ? 0 : beaconIds.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MonitoredRegions other = (MonitoredRegions) obj;
		if (beaconIds == null) {
			if (other.beaconIds != null) {
				return false;
			}
		} else if (!beaconIds.equals(other.beaconIds)) {
			return false;
		}
		return true;
	}
	
	public static void writeBeacons(JsonWriter writer, MonitoredRegions entity, String fieldName) throws JsonException, IOException {
        // A null set (read from JSON without the field) is written as no field, so it reads back as null.
        if (entity.beaconIds == null) {
        	return;
        }
        writer.beginArray(fieldName);
        for(BeaconId beaconId  : entity.beaconIds) {
        	// Each id is written as a full object by a fresh codec.
        	new BeaconIdCodec().writeObject(writer, beaconId);
        }
        writer.endArray();
        // A newline follows the array in the raw output.
        writer.raw("\n");
    }	
	
}
