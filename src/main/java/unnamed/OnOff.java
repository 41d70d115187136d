/*
 * Two-state switch read from text: fromLabel matches ON or OFF ignoring case, and throws
 * IllegalArgumentException for anything else, including null.
 */
package unnamed;

public enum OnOff {
    ON("ON"),
    OFF("OFF"),
    ;
    
    private final String label;
 
    private OnOff(String label) {
        this.label = label;
    }
 
    public static OnOff fromLabel(String label) {
        for (OnOff e : OnOff.values()) {
            if (e.label.equalsIgnoreCase(label)) {
            	return e;
            }
        }
        throw new IllegalArgumentException();
    }
   
}
