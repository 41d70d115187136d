package unnamed;

/**
 * Case numbers for switching on the IdConstants values, indexed by value - 1.
 */
final class SwitchMaps {
    static final int[] idCases;

    static {
        IdConstants.getAllIds();
        // Only RADIO_ID maps to case 1; BASE_ID and SUBPATH_ID stay 0 and fall to default.
        idCases = new int[3];
        idCases[IdConstants.RADIO_ID - 1] = 1;
    }
}
