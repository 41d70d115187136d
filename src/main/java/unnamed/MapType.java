/*
 * Map kinds, parsed from text by a case-insensitive label match.
 */
package unnamed;

public enum MapType {

	SLI("SLI"),
	SLNR("SLNR");

	private final String label;

	private MapType(String label) {
		this.label = label;
	}

	/**
	 * Unknown or null input throws IllegalArgumentException.
	 */
	public static MapType fromString(String string) {
		for (MapType mapType : MapType.values()) {
			if (mapType.label.equalsIgnoreCase(string)) {
				return mapType;
			}
		}

		throw new IllegalArgumentException();
	}

}
