/*
 * Wraps the platform LocationManager as a PwLocationProvider that listens to both the network and
 * GPS sources and forwards each fix to one PwLocationListener. requestLocationUpdates stores the
 * listener and registers this object with both sources. Each platform fix is tagged with the GPS
 * provider name in its extras before being passed on, and the enable/disable callbacks keep the
 * inherited mUpdating flag in step.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.dorvofen.location.PwLocationListener;

/**
 * GPS and network based location provider. This is the outdoor location system.
 */
public class PwGpsLocationProvider extends PwAbstractLocationProvider implements LocationListener {

    private static final String TAG = PwGpsLocationProvider.class.getSimpleName();

    private PwLocationListener locationListener;
    private LocationManager locationManager;

    public PwGpsLocationProvider(Context context) {

        super(context);

        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean isAvailable() {

        // Available if either source is enabled; e.g. GPS off but network on gives true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public String getSettingIntentAction() {

        return android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {

        super.requestLocationUpdates(pwLocationListener);

        locationListener = pwLocationListener;

        // Zero minimum time and distance ask for every fix; network and GPS fixes arrive through
        // the same onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {

        super.removeLocationUpdates(pwLocationListener);

        // Unregisters this object from both sources at once.
        locationManager.removeUpdates(this);

    }

    // ------------------------------------------------------------------------------------------
    //  Implementation of android.location.LocationListener
    // ------------------------------------------------------------------------------------------

    @Override
    public void onLocationChanged(Location location) {

        Bundle extras = location.getExtras();

        if (extras == null) {

            extras = new Bundle();

            location.setExtras(extras);
        }

        // Network fixes are tagged GPS too, so downstream code cannot tell the two sources apart
        // by this key.
        location.getExtras().putString(LOCATION_EXTRAS_KEY_PROVIDER, LOCATION_PROVIDER_GPS);

        // locationListener is set in requestLocationUpdates before this object is registered, so
        // it is non-null once fixes arrive.
        locationListener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

        mUpdating = true;
    }

    @Override
    public void onProviderDisabled(String provider) {

        // Still updating while the other source is enabled.
        mUpdating = isAvailable();
    }

    @Override
    public String locationProviderName() {

        return LOCATION_PROVIDER_GPS;
    }
}
