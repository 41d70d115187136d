/*
 * Navigation location record extending the base location with position standard deviation,
 * heading, location status, filter source and motion type, all final. It is built from raw parts
 * or on top of an existing LocationStateRecord, which is how NavLocationCodec assembles it, and
 * serializes itself through that codec. Equality and hash add these five values to the inherited
 * ones.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public final class NavLocation extends LocationStateRecord implements LogRecord{

	/**
	 * Every instance reports ANDROID_NAV_LOCATION as its record type.
	 */
	private static RecordType TYPE = RecordType.ANDROID_NAV_LOCATION;

	public final Double posStdDev;
	public final Double heading;
	public final SLLocationStatus locationStatus;
	public final PositionSource navFilterStatus;
	public final SLMotionType motionStatus;

	public NavLocation(LogRecordTime logRecordTime, SLCoordinate3D position, Double posStdDev, Double heading, SLLocationStatus locationStatus,
					   PositionSource navFilterStatus, SLMotionType motionStatus) {
		super(logRecordTime, position);
		this.posStdDev = posStdDev;
		this.heading = heading;
		this.locationStatus = locationStatus;
		this.navFilterStatus = navFilterStatus;
		this.motionStatus = motionStatus;
	}

	/**
	 * Builds the inherited part from baseLocation through the superclass constructor, then sets
	 * the navigation values.
	 */
	public NavLocation(LocationStateRecord baseLocation, Double posStdDev,
					   Double heading, SLLocationStatus locationStatus, PositionSource navFilterStatus,
					   SLMotionType motionStatus) {
		super(baseLocation);
		this.posStdDev = posStdDev;
		this.heading = heading;
		this.locationStatus = locationStatus;
		this.navFilterStatus = navFilterStatus;
		this.motionStatus = motionStatus;
	}

	@Override
	public final RecordType getType() {
		return TYPE;
	}

	@Override
	public final String toString() {
		return "NavLocation [posStdDev=" + posStdDev + ", heading=" + heading + ", locationStatus=" + locationStatus
				+ ", navFilterStatus=" + navFilterStatus + ", motionStatus=" + motionStatus + ", logRecordTime="
				+ logRecordTime + ", floorNr=" + floorNr + ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}

	@Override
	public final void write(JsonWriter writer) throws JsonException, IOException {
		// Writes only the members, with no enclosing braces; JsonCodec.writeObject is what adds
		// them.
		new NavLocationCodec().write(writer, this);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		// Starts from the inherited hash h and folds in each field as 31 * result + field hash,
		// nulls counting 0; with all five null the result is 31^5 * h.
		int result = super.hashCode();
		result = prime * result + ((heading == null) ? 0 : heading.hashCode());
		result = prime * result + ((locationStatus == null) ? 0 : locationStatus.hashCode());
		result = prime * result + ((motionStatus == null) ? 0 : motionStatus.hashCode());
		result = prime * result + ((navFilterStatus == null) ? 0 : navFilterStatus.hashCode());
		result = prime * result + ((posStdDev == null) ? 0 : posStdDev.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass comparison runs first and covers the inherited fields; the class check
		// then keeps a plain LocationStateRecord or a TapLocation with equal base values from
		// matching.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NavLocation other = (NavLocation) obj;
		if (heading == null) {
			if (other.heading != null) {
				return false;
			}
		} else if (!heading.equals(other.heading)) {
			return false;
		}
		// The three enum fields are compared by identity, which is enough for enum constants.
		if (locationStatus != other.locationStatus) {
			return false;
		}
		if (motionStatus != other.motionStatus) {
			return false;
		}
		if (navFilterStatus != other.navFilterStatus) {
			return false;
		}
		if (posStdDev == null) {
			if (other.posStdDev != null) {
				return false;
			}
		} else if (!posStdDev.equals(other.posStdDev)) {
			return false;
		}
		return true;
	}
}
