/*
 * Common base for signal sources. It stores the model, manufacturer and platform of the reporting
 * device and supplies equality, hashing and platform checks over them. Subclasses supply the id,
 * the measurement factory and JSON writing, and getIdType derives the type from the subclass id.
 */
package unnamed;

import java.io.IOException;

public abstract class Quantity implements Entity {

	protected String deviceModel = null;
	protected String deviceManufacturer = null;
	/**
	 * Defaults to UNDEFINED rather than null, so isAndroid and isIos can call equals on it.
	 */
	protected Platform deviceOs = Platform.UNDEFINED;

	public Quantity() {
		deviceModel = null;
		deviceManufacturer = null;
		deviceOs = Platform.UNDEFINED;
	}

	public Quantity(String deviceModel, String deviceManufacturer, Platform devicePlatform) {
		this.deviceModel = deviceModel;
		this.deviceManufacturer = deviceManufacturer;
		// A null platform, as when the deviceOs key was absent from JSON, is stored as UNDEFINED.
		if (devicePlatform != null) {
			this.deviceOs = devicePlatform;
		}
		else {
			this.deviceOs = Platform.UNDEFINED;
		}		
	}	

	public abstract AccessPointId getId();

	public abstract BeaconMeasurement createMeasurement(Uid uid);
	
	public abstract void write(JsonWriter writer) throws JsonException, IOException;

	@Override
	public String toString() {
		return "Quantity [deviceModel=" + deviceModel + ", deviceManufacturer=" + deviceManufacturer + ", deviceOs="
				+ deviceOs + "]";
	}

	/**
	 * Calls getType on getId's result, so it throws NullPointerException for a subclass whose
	 * getId returns null, unless that subclass overrides it as UndefinedQuantity does.
	 */
	public AccessPointType getIdType() {
		return getId().getType();
	}	

	public final boolean isAndroid() {
		return deviceOs.equals(Platform.ANDROID);
	}

	public final boolean isIos() {
		return deviceOs.equals(Platform.IOS);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((deviceManufacturer == null) ? 0 : deviceManufacturer.hashCode());
		result = prime * result + ((deviceModel == null) ? 0 : deviceModel.hashCode());
		result = prime * result + ((deviceOs == null) ? 0 : deviceOs.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Quantity other = (Quantity) obj;
		if (deviceManufacturer == null) {
			if (other.deviceManufacturer != null)
				return false;
		} else if (!deviceManufacturer.equals(other.deviceManufacturer))
			return false;
		if (deviceModel == null) {
			if (other.deviceModel != null)
				return false;
		} else if (!deviceModel.equals(other.deviceModel))
			return false;
		if (deviceOs != other.deviceOs)
			return false;
		return true;
	}
	

}
