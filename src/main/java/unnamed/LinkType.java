/*
 * Link kinds, each with the label that Link reads from and writes to JSON.
 */
package unnamed;

public enum LinkType {
	
	STANDARD("STANDARD"),
	STAIRS("STAIRS"),
	ELEVATOR("ELEVATOR"),
	ESCALATOR("ESCALATOR"),
	STANDARD_HIGHWAY("STANDARD_HIGHWAY");

	private final String label;

	private LinkType(String label) {
		this.label = label;
	}
	
	/**
	 * Matches the label case-insensitively, so "stairs" gives STAIRS. Unknown or null input throws
	 * IllegalArgumentException.
	 */
	public static LinkType fromString(String string) {
		for (LinkType linkType : LinkType.values()) {
			if (linkType.label.equalsIgnoreCase(string)) {
				return linkType;
			}
		}
		
		throw new IllegalArgumentException();
	}
	
}
