package com.dorvofen.location.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.internal.Utils;
import com.dorvofen.location.mars.SendMarsDataRunnable;

/**
 * Class to provide general SDK methods.
 * Used for picking up hashed mac address of the device and keep it in shared preferences.
 * <p/>
 */
public class LocationUtil {
    public static final String PREF_COM_DORVOFEN_MAAS_MAC_HASH = "com.dorvofen.maas.mac.hash.pref";
    public static final String SP_COM_DORVOFEN_MAAS_MAC_HASH = "com.dorvofen.maas.mac.hash.key";
    private static final String SP_COM_DORVOFEN_MAAS_VENUE_GUID = "com.dorvofen.maas.venue.guid";

    /**
     * Passes the venue GUID to SendMarsDataRunnable under ARG_VENUE_GUID, then stores it for
     * getVenueGuid. Always returns false.
     */
    public boolean processMacAddressForLocationBasedServices(final Context context,
                                                             final String venueGuid) {
        Bundle bundle = new Bundle();
        bundle.putString(SendMarsDataRunnable.ARG_VENUE_GUID, venueGuid);
        Utils.executeRunnableInCoreService(context, SendMarsDataRunnable.class, bundle);
        // commit() writes synchronously, so getVenueGuid returns the new value as soon as this
        // method returns.
        getSharedPreferences(context)
                .edit()
                .putString(SP_COM_DORVOFEN_MAAS_VENUE_GUID, venueGuid)
                .commit();
        return false;
    }

    public String getVenueGuid(final Context context) {
        return getSharedPreferences(context)
                .getString(SP_COM_DORVOFEN_MAAS_VENUE_GUID, null);
    }

    /**
     * Returns null if no hash was ever stored, or if it has been removed.
     */
    public String getHashedMacAddressFromSharedPreferences(final Context context) {
        return getSharedPreferences(context)
                .getString(SP_COM_DORVOFEN_MAAS_MAC_HASH, null);
    }

    public void storeMacAddressInSharePreferences(final Context context, final String hashedMacAddress) {
        final SharedPreferences.Editor editor = getSharedPreferences(context)
                .edit();
        editor.putString(SP_COM_DORVOFEN_MAAS_MAC_HASH, hashedMacAddress);
        editor.commit();
    }

    /**
     * Test if the hashed MAC address exists in shared preferences
     *
     * @param context
     * @return True if the hashed MAC address exists in share preferences
     */
    public boolean isHashedMacAddressAvailable(final Context context) {
        return !TextUtils.isEmpty(getHashedMacAddressFromSharedPreferences(context));
    }

    public void removeHashedMacAddressFromSharedPreferences(final Context context) {
        final SharedPreferences.Editor editor = getSharedPreferences(context)
                .edit();
        editor.remove(SP_COM_DORVOFEN_MAAS_MAC_HASH);
        editor.commit();
    }

    /**
     * The MAC hash and the venue GUID share one preferences file, named by
     * PREF_COM_DORVOFEN_MAAS_MAC_HASH.
     */
    private SharedPreferences getSharedPreferences(final Context context) {
        return Utils.getSharedPreferences(context, PREF_COM_DORVOFEN_MAAS_MAC_HASH);
    }
}
