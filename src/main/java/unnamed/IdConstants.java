/*
 * Ids 1 to 3 for base, radio and sub-path, indexing SwitchMaps.idCases at id minus one.
 */
package unnamed;

final class IdConstants {
	public static final int BASE_ID = 1;
	public static final int RADIO_ID = 2;
	private static int SUBPATH_ID = 3;
	private static final int[] ALL_IDS = { BASE_ID, RADIO_ID, SUBPATH_ID };

	public static int[] getAllIds() {
		return ALL_IDS.clone();
	}
}
