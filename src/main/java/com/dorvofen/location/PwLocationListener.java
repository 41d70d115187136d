package com.dorvofen.location;

import android.location.LocationListener;

/**
 * Receives the locations of a {@link com.dorvofen.location.provider.PwLocationProvider}, and its
 * failures.
 */
public interface PwLocationListener extends LocationListener {

    /**
     * Called when the provider cannot deliver a location.
     */
    void onLocationUpdateFailed(PwLocationUpdateResult result);
}
