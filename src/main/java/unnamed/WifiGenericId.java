/*
 * Wi-Fi id tagged with the WIFI_GENERIC access point type, for ids not tied to a band; bssid
 * validation comes from WifiId.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public final class WifiGenericId extends WifiId {
	private static AccessPointType TYPE = AccessPointType.WIFI_GENERIC;

	public WifiGenericId(String id) throws SLIndoorLocationException {
		super(id);
	}

	/**
	 * Returns null instead of throwing when the bssid fails validation.
	 */
	public static WifiGenericId tryCreate(final String bssid) {
		try {
			return new WifiGenericId(bssid);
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
		return "WifiGenericId [bssid=" + bssid + "]";
	}

}
