/*
 * Bluetooth on/off state with a text label used for parsing.
 */
package unnamed;

public enum RadioState {
    ON("ON"),
    OFF("OFF");

    private final String label;

    private RadioState(String label) {
        this.label = label;
    }

    /**
     * Case-insensitive match on the label, so "on" gives ON; an unknown or null label throws
     * IllegalArgumentException.
     */
    public static RadioState fromLabel(String label) {
        for (RadioState radioState : values()) {
            if (radioState.label.equalsIgnoreCase(label)) {
                return radioState;
            }
        }

        throw new IllegalArgumentException();
    }
}
