package unnamed;

/**
 * Labels match the constant names; fromLabel compares them ignoring case.
 */
public enum PositioningMode2 {
    STEP("STEP"),
    WIFI("WIFI"),
    MANUAL("MANUAL"),
    UNDEFINED("UNDEFINED");

    public final String label;

    PositioningMode2(final String label) {
        this.label = label;
    }

    /**
     * Unknown or null labels throw IllegalArgumentException without a message, since
     * equalsIgnoreCase(null) is false.
     */
    public static PositioningMode2 fromLabel(String label) {
        for(PositioningMode2 v : PositioningMode2.values()){
            if(v.label.equalsIgnoreCase(label)){
                return v;
            }
        }
        throw new IllegalArgumentException();
    }

}
