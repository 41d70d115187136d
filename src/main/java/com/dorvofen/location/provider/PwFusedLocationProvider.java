/*
 * Merges locations from one default (outdoor) provider and any number of zone providers into a
 * single stream that is delivered once per second. Both listeners validate each incoming fix and
 * append it to a per-provider history. The history is keyed by the provider name in the location
 * extras, or by DEFAULT for the default provider. The default listener also turns zone providers
 * on or off by the fix's distance from their polygons. A Handler timer started by
 * requestLocationUpdates runs coalesceProvidersLocation, which picks the best fix into
 * mLatestValidLocation, broadcasts when the chosen provider changes and hands that location to the
 * caller's listener.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.PwLocationUpdateResult;
import com.dorvofen.location.util.PolygonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Uses the default location provider, and turns on the zone location providers when the location
 * gets into or near a zone polygon.
 */
public class PwFusedLocationProvider extends PwAbstractLocationProvider {

    private static final String TAG = PwFusedLocationProvider.class.getSimpleName();

    /**
     * Period of the delivery timer in milliseconds; doubled, it also sets how far ahead MSE fixes
     * are stamped.
     */
    private static final int LOCATION_UPDATES_INTERVAL = 1000; // 1 second

    /**
     * Age limit in whole seconds, compared against timeIntervalSince; a fix 8.9 s old truncates to
     * 8 and still counts as fresh.
     */
    private static final int LOCATION_EXPIRATION_PERIOD = 8;

    /**
     * categorizeProvidersLocation drops the oldest entry only when a list already holds more than
     * this, so each provider history keeps at most three fixes.
     */
    private static final int LOCATION_HISTORY_RECORD_SIZE = 2;

    /**
     * Map key for fixes from the default listener, whatever provider name their extras carry.
     */
    private static final String DEFAULT_LOCATIONS_MAPPING_KEY = "DEFAULT";

    /**
     * blue dot gets into or near a venue zone polygon
     */
    private static final double INDOOR_LOCATION_PROVIDER_ENABLE_DISTANCE = 200.0; // 200 meters

    /**
     * turn on/off internal location provider interval
     */
    private static final long INDOOR_LOCATION_PROVIDER_CHECK_INTERVAL = 10; // 10 seconds

    /**
     * default location accuracy, set if the location accuracy is zero
     */
    private static final float DEFAULT_LOCATION_ACCURACY = 15.0f; // 15 meters

    /**
     * Default location provider. Can be set via constructor.
     */
    private PwLocationProvider mDefaultLocationProvider;

    /**
     * Default location listener for locations updates from "mDefaultLocationProvider"
     */
    private PwLocationListener mDefaultLocationListener;

    /**
     * Internal location listener for locations updates from several location providers.
     */
    private PwLocationListener mInternalLocationListener;

    /**
     * Location listener passed to {@link #requestLocationUpdates(PwLocationListener)} method.
     */
    private PwLocationListener mLocationListener;

    /**
     * Zone Configurations of {@link com.dorvofen.location.provider.PwFusedLocationProviderZone}s.
     */
    private List<PwFusedLocationProviderZoneConfiguration> mZoneConfigurations = new ArrayList<>();

    /**
     * The latest location chosen among the providers' locations.
     */
    private Location mLatestValidLocation;

    /**
     * Dictionary which key is (inter) location provider name & location array as the value
     */
    private LinkedHashMap<String, List<Location>> mInternalProviderLocations;

    /**
     * To turn on/off inter location providers in a certain time internal
     */
    private long mIndoorLocationProviderCheckTime = 0;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this provider.
     */
    Handler mTimerHandler = new Handler();

    /**
     * Timer body: it reposts itself each second until removeLocationUpdates removes it, so the
     * listener receives the last chosen fix on every tick even when nothing new arrived.
     */
    Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {

            coalesceProvidersLocation();

            if (mLatestValidLocation != null) {

                // mLocationListener is assigned in requestLocationUpdates before the first post,
                // so it is set by the time this runs.
                mLocationListener.onLocationChanged(mLatestValidLocation);

            }

            mTimerHandler.postDelayed(this, LOCATION_UPDATES_INTERVAL);
        }
    };

    private PwFusedLocationProvider() {
    }

    public PwFusedLocationProvider(Context context, PwLocationProvider defaultLocationProvider) {

        super(context);

        // A null default falls back to a GPS/network provider; a fused default is rejected with
        // IllegalArgumentException.
        if (defaultLocationProvider == null) {

            mDefaultLocationProvider = new PwGpsLocationProvider(context);

        } else if (defaultLocationProvider instanceof PwFusedLocationProvider) {

            throw new IllegalArgumentException("defaultLocationProvider should not be PwFusedLocationProvider");

        } else {

            mDefaultLocationProvider = defaultLocationProvider;
        }

        // Handles fixes from the default provider: they are stored under DEFAULT and also drive
        // the throttled on/off check of the zone providers.
        mDefaultLocationListener = new PwLocationListener() {

            @Override
            public void onLocationChanged(Location location) {

                location = validateLocation(location);

                //  location update successful and not null
                if (location != null) {

                    // Stored before the zone check; the zone check only toggles providers and does
                    // not read the history.
                    categorizeProvidersLocation(location, true);

                    checkInternalLocationProviderStates(location);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            public void onProviderEnabled(String provider) {

                PwLog.d(TAG, "onProviderDisabled: " + provider);
            }

            public void onProviderDisabled(String provider) {

                PwLog.e(TAG, "onProviderDisabled: " + provider);
            }

            @Override
            public void onLocationUpdateFailed(PwLocationUpdateResult result) {

                PwLog.e(TAG, "onLocationUpdateFailed: " + result.toString());
            }
        };

        // Shared by all zone providers; their fixes are told apart by the provider name in their
        // extras, not by the listener.
        mInternalLocationListener = new PwLocationListener() {

            @Override
            public void onLocationChanged(Location location) {

                location = validateLocation(location);

                //  location update successful and not null
                if (location != null) {

                    // Stored only; if the fix has no provider name in its extras,
                    // categorizeProvidersLocation discards it.
                    categorizeProvidersLocation(location, false);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            public void onProviderEnabled(String provider) {

                PwLog.d(TAG, "onProviderDisabled: " + provider);
            }

            public void onProviderDisabled(String provider) {

                PwLog.e(TAG, "onProviderDisabled: " + provider);
            }

            @Override
            public void onLocationUpdateFailed(PwLocationUpdateResult result) {

                PwLog.e(TAG, "onLocationUpdateFailed: " + result.toString());
            }
        };
    }

    /**
     * Add fused location provider configuration.
     *
     * @param zoneConfiguration - fused location provider configuration
     */
    public void addLocationProviderZoneConfiguration(PwFusedLocationProviderZoneConfiguration zoneConfiguration) {

        // All validation runs before anything is stored, so a rejected configuration leaves the
        // list unchanged. Every zone must carry polygon options because the later zone checks read
        // its polygon points.
        if (zoneConfiguration == null || zoneConfiguration.getLocationProvider() == null) {

            throw new IllegalArgumentException("zoneConfiguration should not be null");

        } else if (zoneConfiguration.getLocationProvider() instanceof PwFusedLocationProvider) {

            throw new IllegalArgumentException("zoneConfiguration.locationProvider should not be PwFusedLocationProvider");

        } else if (zoneConfiguration.getZones() == null || zoneConfiguration.getZones().size() == 0) {

            throw new IllegalArgumentException("zoneConfiguration.zones should not be null");

        } else {

            for (PwFusedLocationProviderZone zone : zoneConfiguration.getZones()) {

                if (zone.getPolygonOptions() == null) {

                    throw new IllegalArgumentException("zoneConfiguration.zone[x].polygonOptions should not be null");
                }
            }
        }

        synchronized (this) {

            // A configuration added after requestLocationUpdates is not started there, but
            // checkInternalLocationProviderStates and removeLocationUpdates iterate this list and
            // so reach it.
            mZoneConfigurations.add(zoneConfiguration);
        }
    }

    @Override
    public String locationProviderName() {

        return PwLocationProvider.LOCATION_PROVIDER_FUSED;
    }

    @Override
    public boolean isAvailable() {

        // Available when the default provider or at least one zone provider is available; e.g. GPS
        // off but one zone provider available still yields true.
        if (!mDefaultLocationProvider.isAvailable()) {

            for (PwFusedLocationProviderZoneConfiguration zoneConfiguration : mZoneConfigurations) {

                if (zoneConfiguration.getLocationProvider().isAvailable()) {

                    return true;
                }
            }

        } else {

            return true;
        }

        return false;
    }

    @Override
    public boolean isUpdating() {

        return super.isUpdating();
    }

    @Override
    public String getSettingIntentAction() {

        // Returns no settings action; the interface allows null.
        return null;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {

        // The listener is stored even when no provider turns out to be available, because the
        // timer posted at the end still delivers to it.
        if (pwLocationListener == null) {

            throw new IllegalArgumentException("pwLocationListener can't be null");

        } else {

            mLocationListener = pwLocationListener;
        }

        if (isAvailable()) {

            // Providers start only when isUpdating reports false. Zone providers that are
            // unavailable now are skipped here and may be started later by
            // checkInternalLocationProviderStates.
            if (!isUpdating()) {

                super.requestLocationUpdates(mDefaultLocationListener);

                mDefaultLocationProvider.requestLocationUpdates(mDefaultLocationListener);

                if (mZoneConfigurations != null) {

                    for (PwFusedLocationProviderZoneConfiguration configuration : mZoneConfigurations) {

                        if (configuration.getLocationProvider().isAvailable()) {

                            configuration.getLocationProvider().requestLocationUpdates(mInternalLocationListener);
                        }
                    }
                }
            }

        } else {

            PwLog.e(TAG, locationProviderName() + " location provider is not available.");

            // The failure result code depends on whether Wi-Fi is connected or connecting.
            if (new PwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext())) {

                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(8));

            } else {

                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
            }
        }

        // Posted in both branches, so the timer runs even when no provider was available; it
        // delivers nothing until some fix has been chosen.
        mTimerHandler.postDelayed(mTimerRunnable, LOCATION_UPDATES_INTERVAL);
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {

        // The timer is removed first so that no tick coalesces while providers are being stopped.
        mTimerHandler.removeCallbacks(mTimerRunnable);

        super.removeLocationUpdates(pwLocationListener);

        mDefaultLocationProvider.removeLocationUpdates(mDefaultLocationListener);

        for (PwFusedLocationProviderZoneConfiguration zoneConfiguration : mZoneConfigurations) {

            // Every configured zone provider is asked to stop, whether or not it was started.
            zoneConfiguration.getLocationProvider().removeLocationUpdates(mInternalLocationListener);
        }

        // Dropping the history means a later start coalesces only new fixes, and
        // categorizeProvidersLocation recreates the map on demand. mLatestValidLocation is kept,
        // so ticks after a restart redeliver the previous fix until a new one is chosen.
        mInternalProviderLocations = null;
    }

    // ------------------------------------------------------------------------------------------
    //  Private helper methods
    // ------------------------------------------------------------------------------------------

    /**
     * Categorize providers' locations in a Dictionary, key is provider name, value is all locations
     * from that provider.
     *
     * @param location the location to store
     */
    private void categorizeProvidersLocation(Location location, boolean isDefaultProvider) {

        // Default-provider fixes always go under DEFAULT; other fixes use the provider name in
        // their extras and are dropped when it is missing.
        String locationProviderName = isDefaultProvider ? DEFAULT_LOCATIONS_MAPPING_KEY : null;

        if (null == locationProviderName && location != null && location.getExtras() != null) {

            locationProviderName = location.getExtras().getString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER);
        }

        if (locationProviderName == null) {

            return;
        }


        if (mInternalProviderLocations == null) {

            mInternalProviderLocations = new LinkedHashMap<>();
        }

        if (mInternalProviderLocations.get(locationProviderName) == null) {

            mInternalProviderLocations.put(locationProviderName, new ArrayList<Location>());
        }

        // Trim happens before add: sizes 0, 1 and 2 grow to 3, and a list of 3 loses its oldest
        // entry and then gains the new one, so it stays at 3.
        if (mInternalProviderLocations.get(locationProviderName).size() > LOCATION_HISTORY_RECORD_SIZE) {

            mInternalProviderLocations.get(locationProviderName).remove(0);
        }

        mInternalProviderLocations.get(locationProviderName).add(location);

        // The stored Location object is changed in place, so the history entry gets the new time
        // too. Stamping it 2000 ms ahead makes timeIntervalSince negative at first, so the fix
        // stays unexpired until about 11 s after arrival and looks newer than fixes received in
        // the same interval.
        if (PwLocationProvider.LOCATION_PROVIDER_MSE.equalsIgnoreCase(extractLocationProviderName(location))) {

            // force MSE always to be the latest one in the current interval
            location.setTime(Calendar.getInstance().getTimeInMillis() + LOCATION_UPDATES_INTERVAL * 2);
        }
    }

    /**
     * Picks the best location among the providers' latest locations.
     */
    private void coalesceProvidersLocation() {

        // Nothing is stored yet, or the history was cleared by removeLocationUpdates:
        // mLatestValidLocation stays as it was.
        if (mInternalProviderLocations == null || mInternalProviderLocations.size() == 0) {

            return;
        }

        Location internalLocationProviderLocation = null, defaultAndGpsLocation = null, coalesceLocation = null;

        // With a single provider key, the newest fix from that provider is used as is, without the
        // expiry, floor or polygon checks applied below.
        if (mInternalProviderLocations.size() == 1) {

            coalesceLocation = latestLocation(mInternalProviderLocations.values().iterator().next());

        } else {

            Location tempLocation = null;

            for (String providerName : mInternalProviderLocations.keySet()) {

                // The default and GPS histories are weighed separately by
                // findBestLocationBetweenDefaultAndGps.
                if (providerName.equalsIgnoreCase(DEFAULT_LOCATIONS_MAPPING_KEY) ||
                        providerName.equalsIgnoreCase(PwLocationProvider.LOCATION_PROVIDER_GPS)) {

                    continue;
                }

                tempLocation = latestLocation(mInternalProviderLocations.get(providerName));

                // Among fresh zone fixes that lie on a configured floor and inside their zone, the
                // smallest accuracy radius wins; on a tie, the key inserted first stays.
                if (determineLocationNotExpiredAndOnTheFloorAndInsidePolygon(tempLocation)) {

                    if (internalLocationProviderLocation == null) {

                        internalLocationProviderLocation = tempLocation;

                    } else {

                        if (internalLocationProviderLocation.getAccuracy() > tempLocation.getAccuracy()) {

                            internalLocationProviderLocation = tempLocation;
                        }
                    }
                }
            }

            // Either argument may be null when that key has no history.
            defaultAndGpsLocation = findBestLocationBetweenDefaultAndGps(
                    latestLocation(mInternalProviderLocations.get(DEFAULT_LOCATIONS_MAPPING_KEY)),
                    latestLocation(mInternalProviderLocations.get(PwLocationProvider.LOCATION_PROVIDER_GPS)));

            // With no usable outdoor fix the zone fix wins, and that fix may itself be null.
            if (defaultAndGpsLocation == null) {

                coalesceLocation = internalLocationProviderLocation;

            } else if (internalLocationProviderLocation == null) {

                boolean latestLocationIsGPS = PwLocationProvider.LOCATION_PROVIDER_GPS.equalsIgnoreCase(extractLocationProviderName(mLatestValidLocation));

                // When only an outdoor fix is available, it replaces the current one if there is
                // none yet, or the current one is GPS, or the outdoor fix lies outside every zone
                // polygon, or the current zone fix is more than 8 whole seconds old. Otherwise the
                // previous zone fix is kept and redelivered.
                if (mLatestValidLocation == null ||
                        latestLocationIsGPS ||
                        isGpsOutsidePolygons(defaultAndGpsLocation) ||
                        (!latestLocationIsGPS && timeIntervalSince(mLatestValidLocation.getTime()) > LOCATION_EXPIRATION_PERIOD)) {

                    coalesceLocation = defaultAndGpsLocation;
                }

            } else if (internalLocationProviderLocation.getAccuracy() * 1.5 > defaultAndGpsLocation.getAccuracy()) {

                coalesceLocation = defaultAndGpsLocation;

            } else {

                coalesceLocation = internalLocationProviderLocation;
            }
        }


        // When nothing was chosen, mLatestValidLocation is left unchanged.
        if (coalesceLocation != null) {

            Location previousLocation = mLatestValidLocation;

            mLatestValidLocation = coalesceLocation;

            String newProviderName = extractLocationProviderName(coalesceLocation);

            String previousProviderName = extractLocationProviderName(previousLocation);

            // A broadcast is sent for the first chosen fix, whenever the previous fix had no
            // provider name, and whenever the name changes, compared case-insensitively.
            if (previousProviderName == null ||
                    !previousProviderName.equalsIgnoreCase(newProviderName)) {

                notifyLocationProviderChanged(newProviderName);
            }
        }
    }

    /**
     * Checks whether the location is outside every zone polygon.
     *
     * @param assistLocation The location to check
     * @return true if the location isn't inside any zone polygon.
     */
    private boolean isGpsOutsidePolygons(Location assistLocation) {

        // A null location is reported as not outside.
        if (assistLocation == null) {

            return false;
        }

        boolean isInsidePolygon = false;

        LatLng assistLocation2d = new LatLng(assistLocation.getLatitude(), assistLocation.getLongitude());

        for (PwFusedLocationProviderZoneConfiguration config : mZoneConfigurations) {

            for (PwFusedLocationProviderZone zone : config.getZones()) {

                // Checks every zone of every configuration, regardless of floor or provider, and
                // stops at the first polygon that contains the point.
                isInsidePolygon = PolygonUtil.containsLocation(assistLocation2d, zone.getPolygonOptions().getPoints(), true);

                if (isInsidePolygon) {

                    // gps inside polygon, return immediately.
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * If the default location comes from GPS, use it when the latest valid location has expired,
     * or when it is recent and its accuracy is under 20 meters.
     * Otherwise use the default location if it is newer than the latest valid location.
     *
     * @param defaultLocation
     * @param gpsLocation
     * @return the chosen location, or null
     */
    private Location findBestLocationBetweenDefaultAndGps(final Location defaultLocation, Location gpsLocation) {

        // Both null means nothing to choose. Otherwise the provider name in the default fix's
        // extras decides which rule applies.
        if (defaultLocation == null && gpsLocation == null) {

            return null;

        } else if (PwLocationProvider.LOCATION_PROVIDER_GPS.equalsIgnoreCase(extractLocationProviderName(defaultLocation))) {

            // The default fix is itself tagged GPS, so it is treated as the GPS fix.
            gpsLocation = defaultLocation;

            // When the currently chosen fix is more than 8 s old, the GPS fix replaces it
            // regardless of its own age or accuracy; with no current fix, this rule is skipped.
            if (mLatestValidLocation != null && timeIntervalSince(mLatestValidLocation.getTime()) > LOCATION_EXPIRATION_PERIOD) {

                return gpsLocation;
            }

            // Otherwise it must be under 8 whole seconds old with accuracy under 20 m; e.g. a fix
            // 5 s old at 25 m falls through to the final null.
            if (timeIntervalSince(defaultLocation.getTime()) < LOCATION_EXPIRATION_PERIOD &&
                    gpsLocation.getAccuracy() < 20.0) {

                // recent and accurate GPS location
                return gpsLocation;
            }

        } else if (defaultLocation != null && (mLatestValidLocation == null || defaultLocation.getTime() > mLatestValidLocation.getTime())) {

            // A non-GPS default fix is used only when there is no current fix or its timestamp is
            // newer than the current one's.
            return defaultLocation;

        } else {

            return null;
        }

        return null;
    }

    /**
     * Extract provider name from Location.
     *
     * @param location
     * @return the string  key LOCATION_EXTRAS_KEY_PROVIDER
     */
    private String extractLocationProviderName(Location location) {

        final String locationProviderName;

        // A null location or missing extras gives null, which callers treat as an unknown
        // provider.
        if (null != location && null != location.getExtras()) {

            locationProviderName = location.getExtras().getString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER);

        } else {

            locationProviderName = null;
        }

        return locationProviderName;
    }

    /**
     * Check expiration of location, also check if it is on a zone floor and inside that zone polygon.
     *
     * @param location
     * @return true if the location is not expired and inside a zone of its provider on the same floor
     */
    private boolean determineLocationNotExpiredAndOnTheFloorAndInsidePolygon(Location location) {

        // invalid or expired location
        if (location == null ||
                location.getExtras() == null ||
                !location.getExtras().containsKey(PwLocationProvider.LOCATION_EXTRAS_KEY_FLOOR_ID) ||
                timeIntervalSince(location.getTime()) > LOCATION_EXPIRATION_PERIOD) {

            return false;
        }

        // Reached only for a fix that is no more than 8 whole seconds old and carries a floor id.
        long locationFloorId = location.getExtras().getLong(PwLocationProvider.LOCATION_EXTRAS_KEY_FLOOR_ID);
        LatLng location2d = null;

        // Only configurations whose provider name matches the fix's provider, ignoring case, are
        // considered, so a fix cannot validate against another provider's zones.
        for (PwFusedLocationProviderZoneConfiguration config : mZoneConfigurations) {

            if (!config.getLocationProvider().locationProviderName().equalsIgnoreCase(
                    location.getExtras().getString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER))) {

                continue;
            }

            for (PwFusedLocationProviderZone zone : config.getZones()) {

                for (Long floorId : zone.getFloorIdentifiers()) {

                    // floorId unboxes here, so the comparison is numeric; the point is built once,
                    // and only after a floor matches.
                    if (floorId == locationFloorId) {

                        if (location2d == null) {

                            location2d = new LatLng(location.getLatitude(), location.getLongitude());
                        }

                        if (PolygonUtil.containsLocation(location2d, zone.getPolygonOptions().getPoints(), true)) {

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Find the latest location from a Location list
     *
     * @param locations location list
     * @return latest location from a Location list
     */
    private Location latestLocation(List<Location> locations) {

        // categorizeProvidersLocation appends in arrival order, so the last element is the most
        // recently received fix.
        if (locations == null || locations.size() == 0) {

            return null;

        } else {

            return locations.get(locations.size() - 1);
        }
    }

    private void notifyLocationProviderChanged(String newLocationProviderName) {

        Intent intent = new Intent();

        // The provider name becomes the broadcast action, so receivers filter on names such as GPS
        // or MSE; a null name gives an Intent with no action.
        intent.setAction(newLocationProviderName);

        getContext().sendBroadcast(intent);
    }

    /**
     * Function to get time interval between input and current time. (Unit: Seconds)
     *
     * @param previous input time
     * @return seconds
     */
    private long timeIntervalSince(long previous) {

        final Date now = Calendar.getInstance().getTime();

        long interval = now.getTime() - previous;

        // Whole seconds, truncated toward zero: 8999 ms gives 8, and a future timestamp gives zero
        // or a negative value.
        return interval / 1000;
    }

    /**
     * validate location, if location.accuracy is zero, set default: 15.0f
     *
     * @param location
     * @return the location, or null if it is invalid
     */
    private Location validateLocation(final Location location) {

        // Invalid location.
        if (location == null ||
                Double.isNaN(location.getLongitude()) ||
                Double.isNaN(location.getLatitude())) {

            // NaN coordinates reject the fix, so both listeners drop it before storing.
            return null;
        }

        // The Location is modified in place: a non-positive time becomes now and zero accuracy
        // becomes 15 m, so the later expiry and accuracy comparisons have values to use.
        if (location.getTime() <= 0) {

            location.setTime(Calendar.getInstance().getTimeInMillis());
        }

        if (location.getAccuracy() == 0) {

            location.setAccuracy(DEFAULT_LOCATION_ACCURACY);
        }

        return location;
    }

    /**
     * Check if input location is inside or near the polygons.
     * If it's outside and away from a polygon, turn off locations from that indoor provider.
     */
    private void checkInternalLocationProviderStates(final Location location) {

        if (location == null) {

            return;

        }

        // Throttle: with integer seconds, this runs only once at least 11 s have passed since the
        // last check; the initial value 0 makes the first call run at once.
        if (timeIntervalSince(mIndoorLocationProviderCheckTime) <= INDOOR_LOCATION_PROVIDER_CHECK_INTERVAL) {

            return;
        }

        mIndoorLocationProviderCheckTime = Calendar.getInstance().getTimeInMillis();

        LatLng location2d = new LatLng(location.getLatitude(), location.getLongitude());

        for (PwFusedLocationProviderZoneConfiguration config : mZoneConfigurations) {

            boolean near = false;

            for (PwFusedLocationProviderZone zone : config.getZones()) {

                // Near means inside a zone polygon or within the fix's accuracy plus 200 m of its
                // edge; e.g. a 15 m fix uses a 215 m margin. Any near zone of a configuration
                // turns its provider on, otherwise it is turned off.
                if (PolygonUtil.containsLocation(location2d, zone.getPolygonOptions().getPoints(), true) ||
                        PolygonUtil.isLocationOnEdge(location2d, zone.getPolygonOptions().getPoints(), true, location.getAccuracy() + INDOOR_LOCATION_PROVIDER_ENABLE_DISTANCE)) {

                    near = true;
                }
            }

            if (near) {

                turnOnLocationProvider(config.getLocationProvider());

            } else {

                turnOffLocationProvider(config.getLocationProvider());
            }
        }
    }

    private void turnOnLocationProvider(PwLocationProvider locationProvider) {

        // Zone providers must extend PwAbstractLocationProvider or this cast throws
        // ClassCastException; a provider that already reports updating is not requested again.
        if (!((PwAbstractLocationProvider) locationProvider).isUpdating()) {

            locationProvider.requestLocationUpdates(mInternalLocationListener);
        }
    }

    private void turnOffLocationProvider(PwLocationProvider locationProvider) {

        // The same cast requirement applies here; only a provider reporting updating is asked to
        // stop.
        if (((PwAbstractLocationProvider) locationProvider).isUpdating()) {

            locationProvider.removeLocationUpdates(mInternalLocationListener);
        }
    }

    // ------------------------------------------------------
    // Getters
    // ------------------------------------------------------
    PwLocationProvider getDefaultLocationProvider() {

        return mDefaultLocationProvider;

    }

    List<PwFusedLocationProviderZoneConfiguration> getLocationProviderZoneConfigurations() {

        // Returns the live list, not a copy.
        return mZoneConfigurations;
    }

    public PwLocationListener getLocationListener() {

        return mLocationListener;
    }

    public PwLocationListener getInternalLocationListener() {

        return mInternalLocationListener;
    }

    public PwLocationListener getDefaultLocationListener() {

        return mDefaultLocationListener;
    }
}
