package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (no served version has it). The
 * stand-in services in stubs/ are always present, so they are always available.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Fixed at SUCCESS here; the library checks the Play services installed on the device.
        return ConnectionResult.SUCCESS;
    }

    /** The stand-in never fails, so no error code is one the user can resolve. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
