package unnamed;

public enum UpdateMode2 {
	
	TIME_UPDATE_ONLY("TIME_UPDATE_ONLY"),
	MEASUREMENT_UPDATE_ONLY("MEASUREMENT_UPDATE_ONLY"),
	TIME_AND_MEASUREMENT_UPDATE("TIME_AND_MEASUREMENT_UPDATE");

	private final String label;

	private UpdateMode2(String label) {
		this.label = label;
	}

	/**
	 * Case-insensitive label match; a null or unknown string throws IllegalArgumentException
	 * rather than returning null.
	 */
	public static UpdateMode2 fromString(String string) {
		for (UpdateMode2 updateMode : UpdateMode2.values()) {
			if (updateMode.label.equalsIgnoreCase(string)) {
				return updateMode;
			}
		}

		throw new IllegalArgumentException();
	}

}
