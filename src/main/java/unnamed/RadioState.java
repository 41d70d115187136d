package unnamed;

public enum RadioState {
    ON("ON"),
    OFF("OFF");

    private final String label;

    private RadioState(String label) {
        this.label = label;
    }

    public static RadioState fromLabel(String label) {
        RadioState[] values;
        int length = (values = values().clone()).length;

        for(int i = 0; i < length; ++i) {
            RadioState radioState = values[i];
            if (radioState.label.equalsIgnoreCase(label)) {
                return radioState;
            }
        }

        throw new IllegalArgumentException();
    }
}
