package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

public final class LocationRecord implements Entity {

	Long id;
	SLCoordinate3D coordinate;
	Double altitude;
	Double latitude;
	BeaconId sensor;
	SensorPowerMode state;
	Double longitude;
	Double accuracy;
	Double heading;
	Byte flag;

	public LocationRecord(Long id, SLCoordinate3D coordinate,
			Double altitude, Double longitude, BeaconId sensor,
			SensorPowerMode state, Double timestamp, Double accuracy,
			Double heading, Byte flag) {
		this.id = id;
		this.coordinate = coordinate;
		this.altitude = altitude;
		this.latitude = longitude;
		this.sensor = sensor;
		this.state = state;
		this.longitude = timestamp;
		this.accuracy = accuracy;
		this.heading = heading;
		this.flag = flag;
	}

	/**
	 * extras must not be null. Accuracy, heading and flag are left null.
	 */
	public LocationRecord(Long id, SLCoordinate3D coordinate,
			Double alt, Double longitude, BeaconId sensor,
			LocationExtras extras, Double timestamp) {
		this(id, coordinate, alt, longitude, sensor, SensorPowerMode.fromWireName(extras.sensorPowerMode), timestamp, null, null, null);
	}

	/**
	 * Covers the same ten fields as equals, so equal records have equal hash codes.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sensor == null) ? 0 : sensor.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((latitude == null) ? 0 : latitude.hashCode());
		result = prime * result + ((coordinate == null) ? 0 : coordinate.hashCode());
		result = prime * result + ((flag == null) ? 0 : flag.hashCode());
		result = prime * result + ((longitude == null) ? 0 : longitude.hashCode());
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		result = prime * result + ((heading == null) ? 0 : heading.hashCode());
		result = prime * result + ((altitude == null) ? 0 : altitude.hashCode());
		result = prime * result + ((accuracy == null) ? 0 : accuracy.hashCode());
		return result;
	}

	/**
	 * Double fields use Double.equals, so NaN equals NaN while 0.0 and -0.0 differ. state is
	 * compared by reference.
	 */
	@Override
    public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		LocationRecord other = (LocationRecord) obj;
		if (sensor == null) {
			if (other.sensor != null) {
				return false;
			}
		} else if (!sensor.equals(other.sensor)) {
			return false;
		}
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (latitude == null) {
			if (other.latitude != null) {
				return false;
			}
		} else if (!latitude.equals(other.latitude)) {
			return false;
		}
		if (coordinate == null) {
			if (other.coordinate != null) {
				return false;
			}
		} else if (!coordinate.equals(other.coordinate)) {
			return false;
		}
		if (flag == null) {
			if (other.flag != null) {
				return false;
			}
		} else if (!flag.equals(other.flag)) {
			return false;
		}
		if (longitude == null) {
			if (other.longitude != null) {
				return false;
			}
		} else if (!longitude.equals(other.longitude)) {
			return false;
		}
		if (state != other.state) {
			return false;
		}
		if (heading == null) {
			if (other.heading != null) {
				return false;
			}
		} else if (!heading.equals(other.heading)) {
			return false;
		}
		if (altitude == null) {
			if (other.altitude != null) {
				return false;
			}
		} else if (!altitude.equals(other.altitude)) {
			return false;
		}
		if (accuracy == null) {
			if (other.accuracy != null) {
				return false;
			}
		} else if (!accuracy.equals(other.accuracy)) {
			return false;
		}
		return true;
	}
}
