package unnamed;

import java.util.Arrays;

/**
 * Represents one series of signal strengths at a series of link positions, from 0 to n-1, as measured by
 * one access point.
 * <p>
 * The point positions are equally spaced from the link start and end, and it is up to the caller to provide
 * this positions, and to convert them to/from the object.
 */
public final class LevelSeries {

    /**
     * Signal levels, stored in hundredths.
     */
    private short[] samples;

    /**
     * Maximum number of levels the series can hold.
     */
    private final int capacity;

    /**
     * Number of levels added so far.
     */
    int size;

    /**
     * Maximum size constructor.
     */
    public LevelSeries(int anInitialCapacity) {
        // Capacity is a hard limit for add. The array starts with no more than 16 slots, and a
        // negative capacity gives an empty array.
        capacity = anInitialCapacity;
        samples = new short[Math.max(0, Math.min(anInitialCapacity, 16))];
        size = 0;
    }

    /**
     * Returns the signal level at the given index.
     *
     * @throws ArrayIndexOutOfBoundsException if the index is negative or not smaller than the number of levels
     */
    public final double get(int anIndex) {
        if (anIndex < 0) {
            throw new ArrayIndexOutOfBoundsException("invalid index " + anIndex);
        } else if (anIndex >= size) {
            throw new ArrayIndexOutOfBoundsException("invalid index " + anIndex + ", max index is " + (size - 1));
        } else {
            return (double) samples[anIndex] / 100.0;
        }
    }

    /**
     * Adds a signal level at the end of the series.
     * @param aLevel the signal level
     */
    public final void add(double aLevel) {
        if (size >= capacity) {
            throw new ArrayIndexOutOfBoundsException("cannot add more than " + capacity + " elements");
        }
        if (size >= samples.length) {
            // The array grows by doubling, to at least 16 slots and never past capacity. Example:
            // capacity 40 grows 16, 32, 40.
            samples = Arrays.copyOf(samples, (int) Math.min((long) capacity, Math.max(16L, 2L * samples.length)));
        }
        // Levels are stored in hundredths and truncated toward zero, so -67.456 becomes -6745 and
        // reads back as -67.45. Only levels from -327.68 to 327.67 fit in a short.
        samples[size++] = (short) (aLevel * 100.0);
    }

    public final boolean isEmpty() {
        if (size == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final String toString() {
        return Arrays.toString(Arrays.copyOf(samples, size));
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + capacity;
        result = prime * result + size;
        result = prime * result + Arrays.hashCode(Arrays.copyOf(samples, size));
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        LevelSeries other = (LevelSeries) obj;
        // Capacity takes part in equality, so equal levels with different capacities are unequal.
        // Only the first size samples are compared.
        if (capacity != other.capacity) return false;
        if (size != other.size) return false;
        for (int i = 0; i < size; ++i) {
            if (samples[i] != other.samples[i]) return false;
        }
        return true;
    }

}
