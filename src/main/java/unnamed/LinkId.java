package unnamed;

/**
 * Wraps an Integer link id. Equality and hashing follow the wrapped value and treat two null
 * values as equal. Ordering uses Integer.compareTo, so ids 3 and 7 compare negative.
 */
public final class LinkId implements Comparable {

	public Integer value;

	public LinkId(Integer value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		return this.value.toString();
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		
		int result = 1;
		result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
		
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		
		LinkId other = (LinkId) obj;
		
		if (this.value == null) {
			if (other.value != null)
				return false;
		} else if (!this.value.equals(other.value))
			return false;
		
		return true;
	}

	/**
	 * Orders by numeric value; Link.compareTo relies on this.
	 */
	public final int compareLinkId(LinkId linkId) {
		return this.value.compareTo(linkId.value);
	}

	@Override
	public final int compareTo(Object obj) {
		return this.compareLinkId((LinkId) obj);
	}
	
}
