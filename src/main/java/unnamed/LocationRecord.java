/*
 * Holds one location fix with its beacon id, power mode, signal strength and optional device
 * readings, in package-private fields that classes in the package read directly. Every field is a
 * nullable reference. The second constructor derives the power mode from the wire name in
 * LocationExtras and leaves the last three readings null. equals and hashCode both cover all ten
 * fields, so two records are equal only when every field matches.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

public final class LocationRecord implements Entity {

	Long dataTime;
	SLCoordinate3D location;
	Double uncertaintyRadius;
	Double heading;
	BeaconId beaconId;
	SensorPowerMode sensorPowerMode;
	Double rssi;
	Double voltage;
	Double temperature;
	Byte observedFirmwareVersion;

	public LocationRecord(Long dataTime, SLCoordinate3D location,
			Double uncertaintyRadius, Double heading, BeaconId beaconId,
			SensorPowerMode sensorPowerMode, Double rssi, Double voltage,
			Double temperature, Byte observedFirmwareVersion) {
		this.dataTime = dataTime;
		this.location = location;
		this.uncertaintyRadius = uncertaintyRadius;
		this.heading = heading;
		this.beaconId = beaconId;
		this.sensorPowerMode = sensorPowerMode;
		this.rssi = rssi;
		this.voltage = voltage;
		this.temperature = temperature;
		this.observedFirmwareVersion = observedFirmwareVersion;
	}

	/**
	 * extras must not be null. Voltage, temperature and observedFirmwareVersion are left null.
	 */
	public LocationRecord(Long dataTime, SLCoordinate3D location,
			Double uncertaintyRadius, Double heading, BeaconId beaconId,
			LocationExtras extras, Double rssi) {
		// Reading extras.sensorPowerMode here throws NullPointerException for null extras before
		// any field is assigned.
		this(dataTime, location, uncertaintyRadius, heading, beaconId, SensorPowerMode.fromWireName(extras.sensorPowerMode), rssi, null, null, null);
	}

	@Override
	public final int hashCode() {
		// The hash starts at 1 and, for each field in turn, multiplies by 31 and adds that field's
		// hash, with 0 for null. A record with all fields null gives 31^10, which wraps in int to
		// -1796951359.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((beaconId == null) ? 0 : beaconId.hashCode());
		result = prime * result + ((dataTime == null) ? 0 : dataTime.hashCode());
		result = prime * result + ((heading == null) ? 0 : heading.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((observedFirmwareVersion == null) ? 0 : observedFirmwareVersion.hashCode());
		result = prime * result + ((rssi == null) ? 0 : rssi.hashCode());
		result = prime * result + ((sensorPowerMode == null) ? 0 : sensorPowerMode.hashCode());
		result = prime * result + ((temperature == null) ? 0 : temperature.hashCode());
		result = prime * result + ((uncertaintyRadius == null) ? 0 : uncertaintyRadius.hashCode());
		result = prime * result + ((voltage == null) ? 0 : voltage.hashCode());
		return result;
	}

	/**
	 * Double fields use Double.equals, so NaN equals NaN while 0.0 and -0.0 differ.
	 * sensorPowerMode is compared by reference.
	 */
	@Override
    public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The class must match exactly; because the class is final, this is the same as an
		// instanceof test.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		LocationRecord other = (LocationRecord) obj;
		if (beaconId == null) {
			if (other.beaconId != null) {
				return false;
			}
		} else if (!beaconId.equals(other.beaconId)) {
			return false;
		}
		if (dataTime == null) {
			if (other.dataTime != null) {
				return false;
			}
		} else if (!dataTime.equals(other.dataTime)) {
			return false;
		}
		if (heading == null) {
			if (other.heading != null) {
				return false;
			}
		} else if (!heading.equals(other.heading)) {
			return false;
		}
		if (location == null) {
			if (other.location != null) {
				return false;
			}
		} else if (!location.equals(other.location)) {
			return false;
		}
		if (observedFirmwareVersion == null) {
			if (other.observedFirmwareVersion != null) {
				return false;
			}
		} else if (!observedFirmwareVersion.equals(other.observedFirmwareVersion)) {
			return false;
		}
		if (rssi == null) {
			if (other.rssi != null) {
				return false;
			}
		} else if (!rssi.equals(other.rssi)) {
			return false;
		}
		if (sensorPowerMode != other.sensorPowerMode) {
			return false;
		}
		if (temperature == null) {
			if (other.temperature != null) {
				return false;
			}
		} else if (!temperature.equals(other.temperature)) {
			return false;
		}
		if (uncertaintyRadius == null) {
			if (other.uncertaintyRadius != null) {
				return false;
			}
		} else if (!uncertaintyRadius.equals(other.uncertaintyRadius)) {
			return false;
		}
		if (voltage == null) {
			if (other.voltage != null) {
				return false;
			}
		} else if (!voltage.equals(other.voltage)) {
			return false;
		}
		return true;
	}
}
