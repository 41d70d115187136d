/*
 * Defines three motion level constants as the ints 1 to 3. copyValues returns a fresh copy so that
 * callers cannot change the shared array.
 */
package unnamed;

public final class VerticalMotionLevel {
	public static final int NONE = 1;
	public static final int SLOW = 2;
	public static final int FAST = 3;

	private static final int[] valueArray = { NONE, SLOW, FAST };

	public static int[] copyValues() {
		return valueArray.clone();
	}
}
