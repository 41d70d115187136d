/*
 * Beacon source identified by a BeaconId, plus the optional device fields held by Quantity. getId
 * exposes that id, createMeasurement wraps this beacon in a BeaconMeasurement, and JSON output
 * goes through a fresh BeaconSerializer.
 */
package unnamed;

import java.io.IOException;

public final class Beacon extends Quantity {

	BeaconId beaconId;	

	/**
	 * Leaves the device fields at their defaults: null model and manufacturer, UNDEFINED platform.
	 */
	public Beacon(BeaconId beaconId) {
		this.beaconId = beaconId;
	}

	public Beacon(BeaconId beaconId, String deviceModel, String deviceManufacturer, Platform deviceOs) {
		super(deviceModel, deviceManufacturer, deviceOs);
		this.beaconId = beaconId;		
	}

	@Override
	public final AccessPointId getId() {
		return beaconId;
	}

	@Override
	public final BeaconMeasurement createMeasurement(Uid uid) {
		return new BeaconMeasurement(uid, this);
	}	

	@Override
	public final String toString() {
		return "Beacon [beaconId=" + beaconId + ", deviceModel=" + deviceModel + ", deviceManufacturer="
				+ deviceManufacturer + ", deviceOs=" + deviceOs + "]";
	}

	@Override
	public final void write(JsonWriter writer) throws JsonException, IOException {
		new BeaconSerializer().write(writer, this);		
	}	
	
}
