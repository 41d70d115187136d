package com.dorvofen.location;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreModule;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.util.Config;
import com.dorvofen.location.util.LocationUtil;

/**
 * Module responsible for determining the location of the user and commonly associated components.
 * The module contains methods and definitions that allow you to determine the location of the
 * user using any of several different techniques.
 */
public class LocationModule extends CoreModule {
    private static final String TAG = LocationModule.class.getSimpleName();
    private static final String MODULE_NAME = "PWLocation";

    // The LocationUtil object this Module controls.
    private LocationUtil mLocationUtil;

    /**
     * Default constructor for the {@link LocationModule} class.
     */
    LocationModule() {
        // Passes the module name and the version and environment values from Config up to
        // CoreModule. The constructor is package-private, so only code in this package can create
        // a module.
        super(MODULE_NAME, Config.SDK_VERSION, Config.CORE_REQUIRED_VERSION, Config.ENVIRONMENT);
        mLocationUtil = new LocationUtil();
        PwCoreModule.getInstance().registerModule(this);
    }

    /**
     * Does nothing; intents passed here are ignored.
     */
    public void onReceive(Context context, Intent intent) {
        // Placeholder
    }

    /**
     * Runs after the core is initialized, with the parent's handling first. Any stored hashed MAC
     * address is removed every time, so prepareLocationBasedServices must be called again before
     * one is available.
     */
    @Override
    protected void onCoreInitialized(Context context, boolean isFirstLaunch, boolean isNewVersion) {
        super.onCoreInitialized(context, isFirstLaunch, isNewVersion);
        // Clear any previously stored hashed MAC address.
        mLocationUtil.removeHashedMacAddressFromSharedPreferences(context);
    }

    /**
     * Setup and process a MAC address so that it can be used with Location Based services
     *
     * @param context The Context calling the method
     * @param venueGuid The String Venue GUID of the venue
     */
    public void prepareLocationBasedServices(Context context, String venueGuid) {
        // The result is only logged and never returned; callers check isHashedMacAddressAvailable
        // afterwards.
        if (mLocationUtil.processMacAddressForLocationBasedServices(context, venueGuid)) {
            PwLog.d(TAG, "Hashed mac address is in SharedPreferences");
        } else {
            PwLog.d(TAG, "Hashed mac address is NOT in SharedPreferences");
        }
    }

    /**
     * Checks to see if the Hashed MAC address is available for use in location based services
     *
     * @param context The Context performing the method
     * @return A true or false value of whether the hashed MAC address is available
     */
    public boolean isHashedMacAddressAvailable(Context context) {
        return mLocationUtil.isHashedMacAddressAvailable(context);
    }

    /**
     * Accessor for the hashed MAC address in SharedPreferences, if available.
     *
     * @param context  {@link Context} performing the method.
     * @return A String value of the hashed MAC address
     */
    public String retrieveHashedMacAddress(Context context) {
        return mLocationUtil.getHashedMacAddressFromSharedPreferences(context);
    }
}
