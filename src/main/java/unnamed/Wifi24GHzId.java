/*
 * A Wi-Fi access point id of the 2.4 GHz type. The bssid check is done in the WifiId constructor.
 * getType always reports WIFI_2p4GHz, and toString shows the bssid.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public final class Wifi24GHzId extends WifiId {
	private static AccessPointType TYPE = AccessPointType.WIFI_2p4GHz;

	public Wifi24GHzId(String id) throws SLIndoorLocationException {
		super(id);
	}

	/**
	 * Returns null instead of throwing when the bssid fails the format check in WifiId.
	 */
	public static Wifi24GHzId tryCreate(final String bssid) {
		try {
			// Callers must check the result for null, because the exception and its message are
			// discarded.
			return new Wifi24GHzId(bssid);
		}
		catch (SLIndoorLocationException e) {
			return null;
		}		
	}
	
	@Override
	public final AccessPointType getType() {
		return TYPE;				
	}

	@Override
	public final String toString() {
		return "Wifi24GHzId [bssid=" + bssid + "]";
	}

}
