/*
 * Route kinds, each with a label equal to its constant name. fromLabel finds a constant by label
 * ignoring case, so "radio" yields RADIO. A null or unmatched label throws
 * IllegalArgumentException.
 */
package unnamed;

public enum RouteType {

	BASE("BASE"), 
	RADIO("RADIO"),
	SUBPATH("SUBPATH"),
	UNDEFINED("UNDEFINED");
	
	private final String label;
	
	public static RouteType[] all() {
		return RouteType.values();
	}

	RouteType(String label) {
		this.label = label;
	}

	public static RouteType fromLabel(String label) {
        for (RouteType routeType : all()) {
            if (routeType.label.equalsIgnoreCase(label)) {
                return routeType;
            }
        }
		throw new IllegalArgumentException();
	}

}
