/*
 * Provides one creation method per provider type, each returning a newly built instance with its
 * arguments passed straight through. Only the fused method does more: it builds the fused provider
 * around the given default provider, where null selects a GPS provider, and then adds each zone
 * configuration in list order. An invalid configuration therefore throws IllegalArgumentException
 * from here, and a null list gives a fused provider with no zones. One MSE overload supplies a new
 * MseLocationInterceptor when the caller gives none.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.LocationManager;

import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.manager.PwQcLocationManager;
import com.dorvofen.location.manager.PwSlLocationManager;
import com.dorvofen.location.provider.interceptor.MseLocationInterceptor;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;

import java.util.List;

/**
 * Factory used to instantiate different {@link PwLocationProvider}'s.
 *
 * The different parameters passed in each create method will determine what
 * type of {@link PwLocationProvider} will be returned.
 */
public final class PwLocationProviderFactory {

    public final PwLocationProvider getPwSlLocationProvider(Context context, PwLocationProviderConnectivityDetector connectivityDetector, PwLocationInterceptor locationInterceptor, PwSlLocationManager locationManager) {

        return new PwSlLocationProvider(context, connectivityDetector, locationInterceptor, locationManager);
    }

    public final PwLocationProvider getPwMseLocationProvider(Context context, PwLocationProviderConnectivityDetector connectivityDetector, String venueGuid) {

        // Each call gets its own new MseLocationInterceptor.
        return new PwMseLocationProvider(context, connectivityDetector, new MseLocationInterceptor(), venueGuid);
    }

    public final PwLocationProvider getPwMseLocationProvider(Context context, PwLocationProviderConnectivityDetector connectivityDetector, PwLocationInterceptor locationInterceptor, String venueGuid) {

        return new PwMseLocationProvider(context, connectivityDetector, locationInterceptor, venueGuid);
    }

    public final PwLocationProvider getPwQcLocationProvider(Context context, PwLocationProviderConnectivityDetector connectivityDetector, PwLocationInterceptor locationInterceptor, LocationManager locationManager, PwQcLocationManager qcLocationManager) {

        return new PwQcLocationProvider(context, connectivityDetector, locationInterceptor, locationManager, qcLocationManager);
    }

    public final PwLocationProvider getPwFusedLocationProvider(Context context, PwLocationProvider defaultLocationProvider, List<PwFusedLocationProviderZoneConfiguration> zoneConfigurations) {

        // A fused default provider is rejected by the constructor with IllegalArgumentException.
        PwFusedLocationProvider fusedLocationProvider = new PwFusedLocationProvider(context, defaultLocationProvider);

        if (zoneConfigurations != null) {

            for (PwFusedLocationProviderZoneConfiguration configuration : zoneConfigurations) {

                fusedLocationProvider.addLocationProviderZoneConfiguration(configuration);
            }
        }

        return fusedLocationProvider;
    }

    /**
     * Returns the concrete type, so callers can reach its LocationListener role directly.
     */
    public final PwGpsLocationProvider getPwGPSLocationProvider(Context context) {

        return new PwGpsLocationProvider(context);
    }

    public final PwLocationProvider getPwMockLocationProvider(Context context, String jsonMockLocationFileName, PwMockLocationProvider.MockLocationsDisabledListener disabledListener, boolean shouldRepeat) {

        // The argument order differs from this method's own: shouldRepeat is passed before
        // disabledListener.
        return new PwMockLocationProvider(context, jsonMockLocationFileName, shouldRepeat, disabledListener);
    }
}
