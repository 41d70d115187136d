/*
 * A string identifier, either given or generated as a random UUID string. Equality, hashing and
 * ordering all use the string value.
 */
package unnamed;

import java.util.UUID;

public final class UniqueId implements Comparable {
	public String value;

	
	public UniqueId(String value) {
		// new String makes a copy; a null argument throws NullPointerException here.
		this.value = new String(value);
	}

	public UniqueId() {
		this.value = UUID.randomUUID().toString();
	}

	@Override
	public final String toString() {
		return value;
	}

	@Override
	public final int hashCode() {
		return this.value.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof UniqueId))
			return false;
		final UniqueId uniqueId = (UniqueId) obj;
		return this.value.equals(uniqueId.value);
	}

	@Override
	public final int compareTo(Object obj) {
		// The cast throws ClassCastException for an argument that is not a UniqueId.
		final UniqueId uid = (UniqueId) obj;
		return this.value.compareTo(uid.value);
	}

}
