package unnamed;

public final class ModeConstants {
	public static final int FIRST = 1;
	public static final int SECOND = 2;
	public static final int THIRD = 3;

	private static final int[] valueArray = { FIRST, SECOND, THIRD };

	public static int[] copyValues() {
		return valueArray.clone();
	}
}
