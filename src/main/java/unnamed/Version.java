/*
 * A dotted numeric version such as 1.10.2, checked by a regular expression in the constructor.
 * compareVersion compares the parts one by one as integers, with missing parts counting as 0. So
 * 1.2 equals 1.2.0 and 1.10 is greater than 1.9. equals and compareTo both go through
 * compareVersion, and hashCode normalizes the string so that it agrees with them.
 */
package unnamed;

public final class Version implements Comparable {
	private String version;

	@Override
	public final String toString() {
		return version;
	}

	public Version(String s) {
		if (s == null) {
			throw new IllegalArgumentException("Version can not be null");
		}
		if (!s.matches("[0-9]+(\\.[0-9]+)*")) {
			throw new IllegalArgumentException("Invalid version format");
		}
		version = s;
	}

	public final int compareVersion(Version v) {
		if (v == null) {
			// A null argument counts as smaller, so any version compares greater than null.
			return 1;
		}
		String[] parts = this.toString().split("\\.");
		String[] otherParts = v.toString().split("\\.");

		int length = Math.max(parts.length, otherParts.length);
		for (int i = 0; i < length; i++) {
			// The regular expression accepts any run of digits, but parseInt throws
			// NumberFormatException for a part beyond int range, such as 99999999999.
			int thisPart = i < parts.length ? Integer.parseInt(parts[i]) : 0;
			int thatPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
			if (thisPart < thatPart) {
				return -1;
			} else if (thisPart > thatPart) {
				return 1;
			}
		}
		return 0;
	}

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
		return this.compareVersion((Version) obj) == 0;
	}

	@Override
	public final int hashCode() {
		// Leading zeros and trailing zero parts are dropped, so versions equal by compareVersion
		// (1.2, 1.02 and 1.2.0) hash alike.
		return this.version.replaceAll("(^|\\.)0+(?=[0-9])", "$1").replaceAll("(\\.0)+$", "").hashCode();
	}

	@Override
	public final int compareTo(Object obj) {
		// A null argument returns 1 through compareVersion instead of throwing.
		return this.compareVersion((Version) obj);
	}

}
