/*
 * Beacon source named by an SLBeaconName, carrying the optional device fields from Quantity.
 * Equality and hashing combine Quantity's device-field comparison with that name, and JSON output
 * goes through GenericSLBeaconSerializer.
 */
package unnamed;

import java.io.IOException;

public final class GenericSLBeacon extends Quantity {

	SLBeaconName beaconName;	


	public GenericSLBeacon(SLBeaconName beaconId) {
		this.beaconName = beaconId;
	}

	public GenericSLBeacon(SLBeaconName beaconId, String deviceModel, String deviceManufacturer, Platform deviceOs) {
		super(deviceModel, deviceManufacturer, deviceOs);
		this.beaconName = beaconId;		
	}

	@Override
	public final AccessPointId getId() {
		return beaconName;
	}

	@Override
	public final BeaconMeasurement createMeasurement(Uid uid) {
		return new BeaconMeasurement(uid, this);
	}	

	@Override
	public final String toString() {
		return "GenericSLBeacon [beaconName=" + beaconName + ", deviceModel=" + deviceModel + ", deviceManufacturer="
				+ deviceManufacturer + ", deviceOs=" + deviceOs + "]";
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		// Starts from Quantity's hash of the device fields, so objects that are equal under equals
		// also hash alike.
		int result = super.hashCode();
		result = prime * result + ((beaconName == null) ? 0 : beaconName.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Quantity.equals has already rejected null, other runtime classes and differing device
		// fields, so only the beacon name remains to compare.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		GenericSLBeacon other = (GenericSLBeacon) obj;
		if (beaconName == null) {
			if (other.beaconName != null)
				return false;
		} else if (!beaconName.equals(other.beaconName))
			return false;
		return true;
	}

	@Override
	public final void write(JsonWriter writer) throws JsonException, IOException {
		new GenericSLBeaconSerializer().write(writer, this);		
	}	
	
}
