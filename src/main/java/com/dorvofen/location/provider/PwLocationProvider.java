package com.dorvofen.location.provider;

import com.dorvofen.location.PwLocationListener;

/**
 * Defines the basic contract any PwLocationProvider should adhere to in order to provide location
 * information.
 */
public interface PwLocationProvider {

    /**
     * Shared preferences key name for application internal persistent storage.
     */
    String SHARED_PREFERENCES_PREF_COM_DORVOFEN_LOCATION_LIBRARY_PROVIDER = "com.dorvofen.location.provider.pref";
    /**
     * Paired with the preference file name above to store provider data.
     */
    String SHARED_PREFERENCES_KEY_COM_DORVOFEN_LOCATION_LIBRARY_PROVIDER = "com.dorvofen.location.provider.key";

    /**
     * Key name to store PwLocationProvider information in the Location extras.
     */
    String LOCATION_EXTRAS_KEY_PROVIDER = "com.dorvofen.location.LocationExtras.Provider";

    /**
     * Key name to store floor information in the Location extras.
     */
    String LOCATION_EXTRAS_KEY_FLOOR_ID = "com.dorvofen.location.LocationExtras.FloorId";

    /**
     * Dorvofen Location GPS provider
     */
    String LOCATION_PROVIDER_GPS = "GPS";

    /**
     * Dorvofen Location FUSED provider
     */
    String LOCATION_PROVIDER_FUSED = "Fused";

    /**
     * Dorvofen Location SL provider
     */
    String LOCATION_PROVIDER_SL = "SL";

    /**
     * Dorvofen Location MSE provider
     */
    String LOCATION_PROVIDER_MSE = "MSE";

    /**
     * Dorvofen Location QC provider
     */
    String LOCATION_PROVIDER_QC = "QC";

    /**
     * Dorvofen Location provider for loading mock locations.
     */
    String LOCATION_PROVIDER_MOCK = "MOCK";

    /**
     * Minimum venue proximity.
     */
    int MINIMUM_VENUE_PROXIMITY = 5000;

    /**
     * @return If the provider is available for use.
     */
    boolean isAvailable();

    /**
     * Intent action that opens the relative location settings screen.
     * This can be null.
     *
     * @return The intent action.
     */
    String getSettingIntentAction();

    /**
     * Starts receiving location updates.
     *
     * @param locationListener The listener receiving the location updates.
     */
    void requestLocationUpdates(PwLocationListener locationListener)
            throws IllegalArgumentException;

    /**
     * Stops receiving location updates.
     *
     * @param locationListener The PWLocationListener that was passed to requestLocationUpdates.
     */
    void removeLocationUpdates(PwLocationListener locationListener);

    /**
     * @return Location provider name.
     */
    String locationProviderName();

}
