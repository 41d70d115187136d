/*
 * Records what a PwLocationListener is handed, in arrival order: each location goes into locations
 * and each failure's status code into failures, for tests to assert on.
 */
package com.dorvofen.location.provider;

import android.location.Location;

import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationUpdateResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test support: an app's listener that keeps the fixes and the failure codes it is given. */
class RecordingListener implements PwLocationListener {
    /**
     * Copy-on-write lists let a test poll these while callbacks add to them.
     */
    final List<Location> locations = new CopyOnWriteArrayList<>();
    final List<Integer> failures = new CopyOnWriteArrayList<>();

    @Override
    public void onLocationChanged(Location location) {
        locations.add(location);
    }

    @Override
    public void onLocationUpdateFailed(PwLocationUpdateResult result) {
        // Only the status code is kept, so tests compare plain integers.
        failures.add(result.getStatusCode());
    }
}
