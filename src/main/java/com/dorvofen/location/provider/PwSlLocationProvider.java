/*
 * Adapts an indoor positioning library's broadcast callbacks to the provider interface.
 * requestLocationUpdates checks that Bluetooth or Wi-Fi is usable, stores the listener and starts
 * the manager with mSLBroadcastReceiver. That receiver turns each valid coordinate into an Android
 * Location and hands it to the interceptor, which forwards it to the stored listener. Its error
 * callbacks report failure codes and clear mUpdating. removeLocationUpdates stops the manager with
 * the same receiver instance that was used to start it.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.PwLocationUpdateResult;
import com.dorvofen.location.manager.PwSlLocationManager;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;
import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Sennion location implementation
 */
public class PwSlLocationProvider extends PwAbstractLocationProvider {

    private static final String TAG = PwSlLocationProvider.class.getSimpleName();
    SLIndoorLocationManager locationManager;
    private Context mSLContext;
    /**
     * The receiver reads this field on every callback; it is set only after the availability check
     * in requestLocationUpdates passes.
     */
    private PwLocationListener mPwLocationListener;
    private PwSlLocationManager mPwSLLocationManager;

    public PwSlLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
                                PwLocationInterceptor pwLocationInterceptor, PwSlLocationManager pwSlLocationManager) {
        super(context, pwLocationProviderConnectivityDetector, pwLocationInterceptor);
        mSLContext = context;
        // Tags the interceptor with this provider's name before any location reaches it.
        getLocationInterceptor().setProvider(LOCATION_PROVIDER_SL);
        mPwSLLocationManager = pwSlLocationManager;
    }

    protected PwLocationListener getPwLocationListener() {
        return mPwLocationListener;
    }

    @Override
    public boolean isAvailable() {
        // Because && binds tighter than ||, this is true when the SDK is at least JELLY_BEAN_MR2
        // with Bluetooth on, or when Wi-Fi is connected or connecting on any SDK.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && getPwLocationProviderConnectivityDetector().isBluetoothEnabled()
                || getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext());
    }

    @Override
    public String getSettingIntentAction() {
        // Returns the settings screen for the missing radio, or null when the provider is
        // available; if it is unavailable while Wi-Fi is up, the Bluetooth side must be what
        // failed.
        if (!isAvailable()) {
            if (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext())) {
                return android.provider.Settings.ACTION_BLUETOOTH_SETTINGS;
            } else {
                return android.provider.Settings.ACTION_WIFI_SETTINGS;
            }
        }
        return null;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        if (pwLocationListener == null) {
            throw new IllegalArgumentException("pwLocationListener can't be null");
        }

        // Codes follow the receiver's own errors: 100 when Wi-Fi is up (so Bluetooth is missing),
        // as in errorBleNotEnabled, and 7 otherwise, as in errorWifiNotEnabled; the listener is
        // not stored in this case.
        if (!isAvailable()) {
            if (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext())) {
                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(100));
            } else {
                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
            }
            return;
        }

        // The listener is replaced even while updates are running, so a second call redirects
        // locations to the new listener without restarting the manager.
        mPwLocationListener = pwLocationListener;
        // Starts the manager only when isUpdating() reports false, so repeated requests do not
        // register the receiver twice.
        if (!isUpdating()) {
            super.requestLocationUpdates(pwLocationListener);
            mPwSLLocationManager.startWithReceiver(mSLBroadcastReceiver);
        }
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        super.removeLocationUpdates(pwLocationListener);
        mPwSLLocationManager.stopWithReceiver(mSLBroadcastReceiver);
    }

    @Override
    public String locationProviderName() {
        return LOCATION_PROVIDER_SL;
    }

    /***
     * SL broadcast to receive SL callbacks
     */
    private SLBroadcastReceiver mSLBroadcastReceiver = new SLBroadcastReceiver() {

        @Override
        public void didFinishLoadingManager() {
            //Required Method
        }

        @Override
        public void didEnterGeometry(SLGeometry slGeometry) {
            //Required Method
        }

        @Override
        public void didLeaveGeometry(SLGeometry slGeometry) {
            //Required Method
        }

        @Override
        public void didUpdateMotionType(SLMotionType slMotionType) {
            //Required Method
        }

        @Override
        public void didUpdateLocation(SLCoordinate3D slCoordinate3D, double accuracy, SLLocationStatus slLocationStatus) {

            // Set on every location callback, even when no listener is stored or the coordinate is
            // unusable.
            mUpdating = true;
            if (mPwLocationListener != null) {
                if (null != slCoordinate3D) {
                    // Coordinates with a NaN latitude or longitude are dropped without notifying
                    // the listener.
                    if (!(Double.isNaN(slCoordinate3D.getLatitude()) || Double.isNaN(slCoordinate3D.getLongitude()))) {
                        Location location = new Location((String) null);
                        location.setLatitude(slCoordinate3D.getLatitude());
                        location.setLongitude(slCoordinate3D.getLongitude());
                        location.setAccuracy((float) accuracy);
                        Bundle extras = new Bundle();
                        FloorNr floorNr = slCoordinate3D.getFloorNr();
                        // A floor is attached only when known, as a decimal string under the map
                        // index key; floor 2 becomes "2" in the extras.
                        if (floorNr != null && floorNr.integerValue() != null) {
                            extras.putString(PwLocationInterceptor.KEY_EXTRA_MAP_INDEX, String.valueOf(floorNr.integerValue()));
                            location.setExtras(extras);
                        }
                        // Pointing the interceptor at the current listener before each fix makes
                        // it follow any replacement made in requestLocationUpdates.
                        getLocationInterceptor().setPwLocationListener(mPwLocationListener);
                        getLocationInterceptor().onLocationChanged(location);
                    }
                }

            }

        }

        @Override
        public void didUpdateHeading(double heading, SLHeadingStatus slHeadingStatus) {
            //Required Method
        }

        @Override
        public void errorWhileLoadingManager(String sError) {
            // Clearing mUpdating lets a later requestLocationUpdates start the manager again; code
            // 8 reports a load failure.
            mUpdating = false;
            mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(8));
            PwLog.e(TAG, "error while loading manager: " + sError);
        }

        @Override
        public void errorWifiNotEnabled() {
            mUpdating = false;
            mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
            PwLog.e(TAG, "error Wifi not enabled ");
        }

        @Override
        public void errorBleNotEnabled() {
            mUpdating = false;
            mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(100));
            PwLog.e(TAG, "error Ble not enabled ");
        }

    };

    /**
     * Returns the same receiver instance passed to startWithReceiver and stopWithReceiver.
     */
    public SLBroadcastReceiver getSLBroadcastReceiver() {
        return mSLBroadcastReceiver;
    }
}
