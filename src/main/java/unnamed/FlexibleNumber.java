/*
 * Holds a number as text and parses it again on each call. The int and long conversions read "0x"
 * text as hexadecimal and a leading zero followed by a digit as octal. Float and double parse the
 * text directly.
 */
package unnamed;

public class FlexibleNumber extends Number{
    public String text;

    public FlexibleNumber(String text) {
        super();
        this.text = text;
    }

    @Override
    public int intValue() {
        if (isHex()) {
            // For "0x1F" the prefix is dropped and "1F" is parsed in base 16, giving 31.
            return Integer.parseInt(text.substring(2), 16);
        } else if (isOctal()) {
            return Integer.valueOf(Integer.parseInt(text.substring(1), 8));
        }
        return Integer.valueOf(Integer.parseInt(text));
    }

    @Override
    public long longValue() {
        if (isHex()) {
            return Long.parseLong(text.substring(2), 16);
        } else if (isOctal()) {
            return Long.valueOf(Long.parseLong(text.substring(1), 8));
        }
        return Long.valueOf(Long.parseLong(text));
    }

    @Override
    public float floatValue() {
        return Float.valueOf(Float.parseFloat(text));
    }

    @Override
    public double doubleValue() {
        return Double.valueOf(Double.parseDouble(text));
    }

    public boolean isHex() {
        return text.startsWith("0x");
    }

    public boolean isOctal() {
        // A lone "0" stays decimal.
        return text.length() > 1 && text.charAt(0) == '0' && Character.isDigit(text.charAt(1));
    }

}
