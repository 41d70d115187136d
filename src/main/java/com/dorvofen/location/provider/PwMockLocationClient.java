/*
 * Wraps the Play services location client so that the extras of the last mock location passed to
 * setMockLocation are copied onto each location later returned by getLastLocation.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

public class PwMockLocationClient extends LocationClient {

	private Bundle mExtras;

	public PwMockLocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		super(context, connectionCallbacks, connectionFailedListener);
	}

	@Override
	public void setMockLocation(Location mockLocation) {
		mExtras = mockLocation.getExtras();
		super.setMockLocation(mockLocation);
	}

	@Override
	public Location getLastLocation() {
		// The parent's result is returned unchanged until a mock location with extras has been
		// set.
		if (mExtras == null) {
			return super.getLastLocation();
		}
		Location location = super.getLastLocation();
		if (location == null) {
			return null;
		}
		if (location.getExtras() != null) {
			// Keys from the returned location overwrite matching keys in the stored bundle, and
			// that same bundle keeps accumulating keys across calls.
			mExtras.putAll(location.getExtras());
		}
		location.setExtras(mExtras);
		return location;
	}
}
