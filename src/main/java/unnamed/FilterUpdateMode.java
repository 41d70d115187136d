/*
 * Three ways to update a filter, on time, on measurement or on both, each found by a label equal
 * to its constant name.
 */
package unnamed;

public enum FilterUpdateMode {
	
	TIME_UPDATE_ONLY("TIME_UPDATE_ONLY"),
	MEASUREMENT_UPDATE_ONLY("MEASUREMENT_UPDATE_ONLY"),
	TIME_AND_MEASUREMENT_UPDATE("TIME_AND_MEASUREMENT_UPDATE");

	private final String label;

	private FilterUpdateMode(String label) {
		this.label = label;
	}

	/**
	 * Case-insensitive label match; a null or unknown string throws IllegalArgumentException
	 * rather than returning null.
	 */
	public static FilterUpdateMode fromString(String string) {
		for (FilterUpdateMode updateMode : FilterUpdateMode.values()) {
			// Example: "time_update_only" matches TIME_UPDATE_ONLY on the first pass.
			if (updateMode.label.equalsIgnoreCase(string)) {
				return updateMode;
			}
		}

		throw new IllegalArgumentException();
	}

}
