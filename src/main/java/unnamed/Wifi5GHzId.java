/*
 * Wi-Fi id tagged with the WIFI_5GHz access point type; bssid validation comes from WifiId.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public final class Wifi5GHzId extends WifiId {
	private static AccessPointType TYPE = AccessPointType.WIFI_5GHz;

	public Wifi5GHzId(String id) throws SLIndoorLocationException {
		super(id);
	}

	/**
	 * Returns null instead of throwing when the bssid fails validation.
	 */
	public static Wifi5GHzId tryCreate(final String bssid) {
		try {
			return new Wifi5GHzId(bssid);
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
		return "Wifi5GHzId [bssid=" + bssid + "]";
	}

}
