/*
 * Lists the positioning modes, each carrying a text label that equals its name.
 */
package unnamed;

public enum PositioningMode {
    DR_ONLY("DR_ONLY"),
    WIFI_ONLY("WIFI_ONLY"),
    DR_WIFI("DR_WIFI"),
    SUBPATH("SUBPATH");

    public static PositioningMode[] getValues() {
        return values().clone();
    }

    private final String label;

    private PositioningMode(String label) {
        this.label = label;
    }

    /**
     * Matching ignores case, so "dr_wifi" gives DR_WIFI; a null or unknown label throws
     * IllegalArgumentException.
     */
    public static PositioningMode fromLabel(String label) {
        for (PositioningMode mode : PositioningMode.getValues()) {
            if (mode.label.equalsIgnoreCase(label)) {
                return mode;
            }
        }
        throw new IllegalArgumentException();
    }
}
