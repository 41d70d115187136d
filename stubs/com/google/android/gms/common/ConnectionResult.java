package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stand-in for Google Play services' ConnectionResult (no served version has these classes): the
 * outcome of a client's connection attempt.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int mStatusCode;
    private final PendingIntent mResolution;

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    /** True when the failure can be resolved by starting the resolution intent. */
    public boolean hasResolution() {
        return mStatusCode != SUCCESS && mResolution != null;
    }
}
