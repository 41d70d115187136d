/*
 * Records when a record was received as two longs: wall-clock milliseconds since 1970 and a
 * nanosecond counter. The no-argument constructor samples both clocks now, while the two-argument
 * one restores stored values, as LogRecordTimeReader.create does. Two times are equal only if both
 * values match.
 */
package unnamed;

public final class LogRecordTime implements Entity
{
	public long receiveTimeMs1970;
	public long receiveTimeNs;

	public LogRecordTime(long receiveTimeMs1970, long receiveTimeNs) {
		this.receiveTimeMs1970 = receiveTimeMs1970;
		this.receiveTimeNs = receiveTimeNs;
	}

	public LogRecordTime() {
		this.receiveTimeMs1970 = System.currentTimeMillis();
		// System.nanoTime has no fixed origin, so receiveTimeNs is only meaningful next to other
		// values taken in the same JVM run.
		this.receiveTimeNs = System.nanoTime();
	}
	
	@Override
	public final String toString() {
		return "LogRecordTime [receiveTimeMs1970=" + receiveTimeMs1970 + ", receiveTimeNs=" + receiveTimeNs + "]";
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (receiveTimeMs1970 ^ (receiveTimeMs1970 >>> 32));
		result = prime * result + (int) (receiveTimeNs ^ (receiveTimeNs >>> 32));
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
		LogRecordTime other = (LogRecordTime) obj;
		if (receiveTimeMs1970 != other.receiveTimeMs1970)
			return false;
		if (receiveTimeNs != other.receiveTimeNs)
			return false;
		return true;
	}
	
}
