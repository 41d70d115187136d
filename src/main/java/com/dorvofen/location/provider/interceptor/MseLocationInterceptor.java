/*
 * Annotates each fix before forwarding it: the provider name and, when present, a numeric floor id
 * are written into the location's extras.
 */
package com.dorvofen.location.provider.interceptor;

import android.location.Location;
import android.os.Bundle;

import com.dorvofen.location.provider.PwLocationProvider;

/**
 * Tags each fix with the provider's name, turns its "mapIndex" extra into the floor-id extra, and
 * hands it on to the listener.
 */
public class MseLocationInterceptor extends PwLocationInterceptor {

    @Override
    public void onLocationChanged(Location location) {
        // A fix can arrive without extras; setExtras below stores the bundle in both cases.
        Bundle extras = location.getExtras() == null ? new Bundle() : location.getExtras();
        extras.putString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER, mProvider);
        String mapIndex = extras.getString(KEY_EXTRA_MAP_INDEX);
        if (mapIndex != null) {
            // Long.parseLong throws NumberFormatException for a non-numeric mapIndex, which leaves
            // the callback; "3" becomes 3L.
            extras.putLong(PwLocationProvider.LOCATION_EXTRAS_KEY_FLOOR_ID, Long.parseLong(mapIndex));
        }
        location.setExtras(extras);

        // Without a listener the fix is still annotated, then dropped.
        if (mPwLocationListener != null) {
            mPwLocationListener.onLocationChanged(location);
        }
    }
}
