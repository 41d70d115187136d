package unnamed;

import java.text.NumberFormat;
import java.util.List;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MathUtils {
    private static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * This utility class cannot be instantiated.
     */
    private MathUtils() {
    }

    /**
     * Returns the value at <code>x</code> of a zero-mean normal distribution with variance
     * <code>c</code>:
     * <p/>
     * f(x) = 1 / sqrt(2 PI c) exp(- x^2 / 2c)
     *
     * @param x The value of the x parameter to the Gaussian function.
     * @param b Not used; the mean is taken to be zero.
     * @param c The variance of the function, used to calculate the normal distribution peak.
     * @return The Gaussian of <code>x</code>.
     */
    public static double gaussian(final double x, final double b, final double c) {
        // We assume c to be the variance of the expected probability distribution
        return (1.0 / Math.sqrt(Math.PI * 2.0 * c)) *
                Math.exp((-1.0 / (2.0 * c)) * x * x);
    }

    /**
     * Normalizes a set of degrees to the interval [0,360).
     *
     * @param degrees The degrees to be normalized.
     * @param max     Not used.
     * @return The normalized degrees.
     */
    public static double normalizeDegrees(final double degrees, final double max) {
        // Java's % keeps the sign of the dividend, so the first remainder lies in (-360, 360).
        // Adding 360 moves it into (0, 720), and the second % brings it into [0, 360). Example:
        // -30 gives -30 + 360 = 330.
        double norm = degrees % 360 + 360;
        norm = norm % 360;
        return norm;
    }

    /**
     * Wraps the absolute value of <code>value</code> to a centered interval [-max/2, max/2).
     *
     * @param value The value to be wrapped.
     * @param max   The width of the interval.
     * @return The wrapped degrees.
     */
    public static double wrapCentered(final double value, final double max) {
        // The absolute value is taken first, so value and -value wrap to the same result. Example
        // with max 360: 200 gives (200 + 180) % 360 - 180 = -160.
        double norm = Math.abs(value) + (max / 2.);
        norm = norm % max;
        norm = norm - (max / 2.);
        return norm;
    }

    /**
     * Folds the absolute value of <code>value</code> to the interval [0,PI/2], with period PI.
     *
     * @param value The value to be folded.
     * @param max   Not used.
     * @return The folded degrees.
     */
    public static double foldToQuarterPeriod(final double value, final double max) {
        // Example: 3PI/4 gives (3PI/4 + PI/2) % PI = PI/4, then PI/4 - PI/2 = -PI/4, and the
        // absolute value is PI/4.
        return Math.abs((Math.abs(value) + (Math.PI / 2.0)) % Math.PI - (Math.PI / 2.0));
    }

    /**
     * Compute the cumulative sum of the elements of <code>array</code>. We assume the
     * caller knows whether or not the values of array are normalized.
     *
     * @param array The array to compute cumulative sums.
     * @return The cumulative sums of <code>array</code>.
     */
    public static double[] cumulativeSum(final double[] array) {
        int len = array.length;
        double[] cumulativeSums = new double[len];

        // An empty array throws ArrayIndexOutOfBoundsException here. Example: {1, 2, 3} gives {1,
        // 3, 6}.
        cumulativeSums[0] = array[0];
        for (int i = 1; i < len; i++) {
            cumulativeSums[i] = cumulativeSums[i - 1] + array[i];
        }

        return cumulativeSums;
    }

    /**
     * Returns the sum of all elements in <code>array</code>.
     *
     * @param array The array to sum.
     * @return The sum of all elements in <code>array</code>.
     */
    public static double sum(final double[] array) {
        double s = 0.0;
        int len = array.length;
        for (int i = 0; i < len; i++) {
            s += array[i];
        }
        return s;
    }

    /**
     * Multiplies <code>arrayA</code> element-wise by <code>arrayB</code>, in place.
     *
     * @param arrayA The first array to multiply, which receives the result.
     * @param arrayB The second array to multiply.
     */
    public static void multiplyInPlace(final double[] arrayA, final double[] arrayB) {
        // arrayB must have at least as many elements as arrayA. Any extra elements in arrayB are
        // ignored.
        int len = arrayA.length;
        for (int i = 0; i < len; i++) {
            arrayA[i] *= arrayB[i];
        }
    }

    /**
     * Normalizes the array such that the sum of all elements is 1.0
     */
    public static void normalizeToSum(final double[] array) {
        // If the sum is zero, every element becomes infinite or NaN.
        double s = MathUtils.sum(array);
        for (int i = 0; i < array.length; i++) {
            array[i] /= s;
        }
    }

    public static double regressionSlope(List<Double> x, List<Double> y, double meanX, double meanY) {
        double B1, B1_t = 0, B1_b = 0; // real numbers

        final int N;

        // compute B1_t and B1_b in sequence
        // B1 = (x' * y) / (x' * x), with x offset by a fixed -100; meanX and meanY are not used
        N = x.size();
        // y must have at least as many elements as x. If x is empty or every x equals -100, B1_b
        // is zero and the result is NaN or infinite. Example: x = {0}, y = {50} gives 50 * 100 /
        // 10000 = 0.5.
        for (int n = 0; n < N; n++) {
            B1_t += (y.get(n) * (x.get(n) - -100.0));

            B1_b += ((x.get(n) - -100.0) * (x.get(n) - -100.0));
        }

        B1 = (B1_t / B1_b);

        return B1;
    }

    public static double[] onesArray(int size) {
        double[] ones = new double[size];
        for (int i = 0; i < size; ++i) {
            ones[i] = 1.0;
        }
        return ones;
    }

    /**
     * @return UTC timestamp in milliseconds
     */
    public static long utcMillis() {
        // Milliseconds since the epoch do not depend on the time zone. The zone only affects
        // calendar fields, not this value.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"), java.util.Locale.US);
        return cal.getTimeInMillis();
    }

    /**
     * a is a 3x3 matrix in row-major order (9 elements), and b is a 3-element vector. The result
     * is the product a * b.
     */
    public static double[] multiplyMatrix3(double[] a, double[] b) {
        double[] result = new double[3];
        result[0] = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        result[1] = a[3] * b[0] + a[4] * b[1] + a[5] * b[2];
        result[2] = a[6] * b[0] + a[7] * b[1] + a[8] * b[2];

        return result;
    }

    /**
     * Decimal with proper separator regardless of locale, always with one fraction digit.
     * <code>decimalPlaces</code> is not used.
     */
    public static String formatDecimal(double d, int decimalPlaces) {
        // Locale.US makes the separator '.', and with grouping off no thousands separators appear.
        // Example: 1234.56 gives "1234.6".
        final NumberFormat formatter = java.text.NumberFormat.getInstance(Locale.US);
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
        // Values with more than 20 integer digits keep only their 20 least significant integer
        // digits.
        formatter.setMaximumIntegerDigits(20);
        formatter.setGroupingUsed(false);
        return formatter.format(d);
    }

    public static String toHex(byte[] bytes) {
        // Each byte becomes two upper-case hex characters. The & 0xff stops sign extension, so a
        // negative byte still indexes within HEX_DIGITS. Example: byte -1 becomes 255, which gives
        // "FF".
        char[] chars = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; i++) {
            int data = (int) bytes[i] & 0xff;
            chars[i << 1] = HEX_DIGITS[data >>> 4];
            chars[(i << 1) + 1] = HEX_DIGITS[data & 0xf];
        }
        return new String(chars);
    }

    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Input string must contain an even number of characters");
        }
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit accepts both upper- and lower-case digits. Example: "7f" gives 0x7F
            // = 127.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }
}
