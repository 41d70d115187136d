/*
 * Lists where a position came from and parses those labels back to constants.
 */
package unnamed;

/**
 * Labels match the constant names; fromLabel compares them ignoring case.
 */
public enum PositionSource {
    STEP("STEP"),
    WIFI("WIFI"),
    MANUAL("MANUAL"),
    UNDEFINED("UNDEFINED");

    public final String label;

    PositionSource(final String label) {
        this.label = label;
    }

    /**
     * Unknown or null labels throw IllegalArgumentException without a message, since
     * equalsIgnoreCase(null) is false.
     */
    public static PositionSource fromLabel(String label) {
        // A linear search over the four constants; "wifi" and "Wifi" both return WIFI.
        for(PositionSource v : PositionSource.values()){
            if(v.label.equalsIgnoreCase(label)){
                return v;
            }
        }
        throw new IllegalArgumentException();
    }

}
