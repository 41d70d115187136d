/*
 * Holds one Bluetooth LE reading taken on Android: its receive time data, device id, RSSI and
 * frequency, plus a fixed capabilities string. An instance is built either from explicit values,
 * as the codec's create does, or from a ScanResult. write hands serialization to
 * AndroidGenericBleMeasurementCodec.writeMeasurement, so the JSON field set is defined there.
 * equals and hashCode use the same five fields, so two readings match only when all five match.
 */
package unnamed;

import java.io.IOException;

public final class AndroidGenericBleMeasurement implements LogRecord, BatchItem {
	LogRecordTime logRecordTime;
	public DeviceId id;
	double rssi;
	/**
	 * The -1 is only an initializer; both constructors overwrite it.
	 */
	int frequency = -1;

	/**
	 * Part of equals, hashCode and toString but not written by writeMeasurement; every instance
	 * holds the same value.
	 */
	private String capabilities = "[BLE]";
	private static RecordType sensorType = RecordType.ANDROID_GENERIC_BLE;

	public AndroidGenericBleMeasurement(LogRecordTime logRecordTime,
			DeviceId id, double rssi, int frequency) {
		this.logRecordTime = logRecordTime;
		this.id = id;
		this.rssi = rssi;
		this.frequency = frequency;
	}

	public AndroidGenericBleMeasurement(ScanResult scanResult) {
		// The device id is parsed from the scan result's name, and every reading built from a scan
		// gets frequency 2400.
		this(scanResult.getLogRecordTime(), DeviceId.fromString(scanResult.name), scanResult.getRssi(), 2400);
	}

	@Override
	public final boolean isIos() {
		return Platform.ANDROID.equals(Platform.IOS);
	}

	@Override
	public final boolean isAndroid() {
		return Platform.ANDROID.equals(Platform.ANDROID);
	}

	@Override
	public final AccessPointType getAccessPointType() {
		// Delegates to the id, so a null id makes this throw NullPointerException.
		return id.getType();
	}

	@Override
	public final RecordType getType() {
		return sensorType;
	}

	@Override
	public final LogRecordTime getLogRecordTime() {
		return logRecordTime;
	}

	@Override
	public final Double getRssi() {
		return rssi;
	}

	@Override
	public final Long getTime() {
		// Reports the receive time taken from logRecordTime; a null logRecordTime makes this throw
		// NullPointerException.
		return logRecordTime.receiveTimeNs;
	}

	@Override
	public final AccessPointId getId() {
		return id;
	}

	@Override
	public final Integer getFrequency() {
		return frequency;
	}

	@Override
	public final String toString() {
		return "AndroidGenericBleMeasurement [logRecordTime=" + logRecordTime
				+ ", id=" + id + ", rssi=" + rssi + ", frequency=" + frequency
				+ ", capabilities=" + capabilities + "]";
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((capabilities == null) ? 0 : capabilities.hashCode());
		result = prime * result + frequency;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result
				+ ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		long temp;
		temp = Double.doubleToLongBits(rssi);
		// Folds the 64-bit pattern of rssi into an int by XORing its high and low halves, the same
		// result Double.hashCode gives.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AndroidGenericBleMeasurement other = (AndroidGenericBleMeasurement) obj;
		if (capabilities == null) {
			if (other.capabilities != null)
				return false;
		} else if (!capabilities.equals(other.capabilities))
			return false;
		if (frequency != other.frequency)
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		// Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, which keeps
		// equals consistent with hashCode.
		if (Double.doubleToLongBits(rssi) != Double.doubleToLongBits(other.rssi))
			return false;
		return true;
	}

	@Override
	public final void write(final JsonWriter writer) throws JsonException, IOException {
		AndroidGenericBleMeasurementCodec.writeMeasurement(writer, this);
	}

}
