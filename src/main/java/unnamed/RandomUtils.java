package unnamed;

import java.util.Random;

public final class RandomUtils {
    /**
     * One Random is shared by every caller.
     */
    private static Random random = new Random();

    public static int nextInt(int maxValue) {
        // maxValue must be positive. The result lies in 0 to maxValue - 1.
        return random.nextInt(maxValue);
    }

    public static double nextDouble() {
        return random.nextDouble();
    }

    // Box-Muller sample; the mean argument is not applied, samples are centred on zero
    public static double gaussian(double mean, double deviation) {
        double value1 = random.nextDouble();
        double value2 = random.nextDouble();
        return 0.0 + deviation * (Math.sqrt(-2.0 * Math.log(value1)) * Math.cos(2 * Math.PI * value2));
    }
}
