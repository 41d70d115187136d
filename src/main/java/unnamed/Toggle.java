/*
 * Same two-value switch as OnOff: fromLabel matches labels ignoring case, so "on" yields ON, and
 * any other text, or null, throws IllegalArgumentException.
 */
package unnamed;

public enum Toggle {
    ON("ON"),
    OFF("OFF"),
    ;
    
    private final String label;
 
    private Toggle(String label) {
        this.label = label;
    }
 
    public static Toggle fromLabel(String label) {
        for (Toggle e : Toggle.values()) {
            if (e.label.equalsIgnoreCase(label)) {
            	return e;
            }
        }
        throw new IllegalArgumentException();
    }
   
}
