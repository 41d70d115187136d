package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (no served version has it): how often and at
 * what power cost a listener wants fixes.
 */
public final class LocationRequest {
    /** Passive: only fixes that something else produces are delivered. */
    public static final int PRIORITY_NO_POWER = 105;

    private long mFastestInterval;
    /**
     * PRIORITY_NO_POWER by default here; the library's create() defaults to balanced power
     * accuracy.
     */
    private int mPriority = PRIORITY_NO_POWER;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
