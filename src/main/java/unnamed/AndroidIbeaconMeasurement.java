/*
 * Holds one iBeacon sighting on Android (beacon id, advertised name, RSSI, transmit power,
 * frequency and receive time) and can build one from raw scan bytes. parse finds the iBeacon
 * prefix and takes the UUID, major, minor and transmit power at fixed offsets from it. It returns
 * null when the bytes are absent, lack the prefix or are too short. Output goes through
 * AndroidIbeaconMeasurementCodec.writeMeasurement.
 */
package unnamed;

import java.io.IOException;

public final class AndroidIbeaconMeasurement implements LogRecord, BatchItem {
	LogRecordTime logRecordTime;
	public BeaconId beaconId;
	String name;
	double rssi;
	int txPower;
	int frequency = -1;

	private static RecordType sensorType = RecordType.ANDROID_IBEACON;
	/**
	 * Every instance holds this same value; it enters equals, hashCode and toString but
	 * writeMeasurement does not emit it.
	 */
	private String capabilities = "[BLE,iBeacon]";

	public AndroidIbeaconMeasurement(LogRecordTime logRecordTime,
			BeaconId beaconId, String name, double rssi, int txPower, int frequency) {
		this.logRecordTime = logRecordTime;
		this.beaconId = beaconId;
		this.name = name;
		this.rssi = rssi;
		this.txPower = txPower;
		this.frequency = frequency;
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
		// The type is the constant BeaconId.TYPE, so it does not depend on beaconId being set.
		return BeaconId.TYPE;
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
		return logRecordTime.receiveTimeNs;
	}

	@Override
	public final AccessPointId getId() {
		return beaconId;
	}

	@Override
	public final Integer getFrequency() {
		return frequency;
	}

	@Override
	public final String toString() {
		return "AndroidIbeaconMeasurement [logRecordTime=" + logRecordTime
				+ ", beaconId=" + beaconId + ", name=" + name +", rssi=" + rssi
				+ ", txPower=" + txPower + ", frequency=" + frequency
				+ ", capabilities=" + capabilities + "]";
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((beaconId == null) ? 0 : beaconId.hashCode());
		result = prime * result
				+ ((capabilities == null) ? 0 : capabilities.hashCode());
		result = prime * result + frequency;
		result = prime * result
				+ ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		long temp;
		temp = Double.doubleToLongBits(rssi);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + txPower;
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
		AndroidIbeaconMeasurement other = (AndroidIbeaconMeasurement) obj;
		if (beaconId == null) {
			if (other.beaconId != null)
				return false;
		} else if (!beaconId.equals(other.beaconId))
			return false;
		if (capabilities == null) {
			if (other.capabilities != null)
				return false;
		} else if (!capabilities.equals(other.capabilities))
			return false;
		if (frequency != other.frequency)
			return false;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (Double.doubleToLongBits(rssi) != Double.doubleToLongBits(other.rssi))
			return false;
		if (txPower != other.txPower)
			return false;
		return true;
	}

	@Override
	public final void write(final JsonWriter writer) throws JsonException, IOException {
		AndroidIbeaconMeasurementCodec.writeMeasurement(writer, this);
	}

        public static AndroidIbeaconMeasurement parse(ScanResult scanResult) {
            byte[] data = scanResult.bytes;
            if (data == null) {
              return null;
            }
            boolean ibeaconFound = false;
            int ibeaconIdx = 0;
            // Look for the iBeacon prefix 4C 00 02 15 near the start of the record
            for (int i=2; i<=5 && i + 3 < data.length;i++) {
              // Only offsets 2 through 5 are tried, and the i + 3 bound keeps each byte read
              // inside the array; the first match wins.
              if ((data[i]&0xff)==0x4c && (data[i+1]&0xff)==0x00 && (data[i+2]&0xff)==0x02 && (data[i+3]&0xff)==0x15) {
                ibeaconIdx = i;
                ibeaconFound = true;
                break;
              }
            }
            // The last byte read is at ibeaconIdx + 24, so the record needs at least ibeaconIdx +
            // 25 bytes. For example, a prefix at offset 5 needs 30 bytes, and a 29-byte record is
            // rejected because 29 >= 29.
            if (!ibeaconFound || ibeaconIdx + 24 >= data.length) {
              return null;
            }
            
            // Major and minor are big-endian 16-bit values, so bytes 0x01 then 0x02 give (1 << 8)
            // + 2 = 258. Masking with 0xff stops sign extension, so a byte 0xFF adds 255 rather
            // than -1.
            int major = ((data[ibeaconIdx + 20] & 0xff) << 8) + (data[ibeaconIdx + 21] & 0xff);
            int minor = ((data[ibeaconIdx + 22] & 0xff) << 8) + (data[ibeaconIdx + 23] & 0xff);
            // Kept as a signed byte, so 0xC5 becomes -59 when it is widened to the int constructor
            // parameter.
            byte txPower = data[ibeaconIdx + 24];
            byte[] uuid = new byte[16];
            // The 16 UUID bytes follow the 4-byte prefix directly and end just before major.
            System.arraycopy(data, ibeaconIdx + 4, uuid, 0, 16);
            
            String hex = MathUtils.toHex(uuid);
            StringBuilder sb = new StringBuilder();
            // Inserting hyphens gives the 8-4-4-4-12 layout; toHex must return at least 32
            // characters, or substring throws StringIndexOutOfBoundsException.
            sb.append(hex.substring(0, 8));
            sb.append("-");
            sb.append(hex.substring(8, 12));
            sb.append("-");
            sb.append(hex.substring(12, 16));
            sb.append("-");
            sb.append(hex.substring(16, 20));
            sb.append("-");
            sb.append(hex.substring(20, 32));

            BeaconId beaconId = new BeaconId(sb.toString(), major, minor);
            // The advertised name comes from the scan result rather than the bytes, and the
            // frequency is set to 2400 as in the generic BLE scan constructor.
            return new AndroidIbeaconMeasurement( scanResult.getLogRecordTime(), beaconId, scanResult.name, scanResult.getRssi(), txPower,
                    2400);
        }
}
