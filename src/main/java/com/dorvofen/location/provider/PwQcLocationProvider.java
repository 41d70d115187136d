package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.PwLocationUpdateResult;
import com.dorvofen.location.manager.PwQcLocationManager;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;

/**
 * <p>Location provider for Qualcomm iZat.
 * </p>
 *
 * <p>
 * The provider is available when GPS is enabled, precise indoor positioning is supported
 * and the EULA has been accepted.
 * </p>
 */
public class PwQcLocationProvider extends PwAbstractLocationProvider {

	private static final String TAG = PwQcLocationProvider.class.getSimpleName();

	/** Minimum interval between location updates in milliseconds. */
	protected static final long LOCATION_UPDATES_INTERVAL = 1500;
	/** Extra command sent to the GPS provider to enable debug output. */
	protected static final String QUIPS_ENABLE_DEBUG_OUT_ALL = "quips_enable_debug_out:ALL";

	protected LocationManager mLocationManager;
	private PwQcLocationManager pwQcLocationManager;

	/**
	 * Creates the provider.
	 *
	 * @param context Context to be used
	 * @param pwLocationProviderConnectivityDetector PwLocationProviderConnectivityDetector to be used
	 * @param pwLocationInterceptor Interceptor to be used
	 * @param locationManager LocationManager to be used for this provider. Can't be <code>null</code>
	 * @param pwQcLocationManager PwQcLocationManager to be used. Can't be <code>null</code>
	 */
	public PwQcLocationProvider(Context context,
								PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
								PwLocationInterceptor pwLocationInterceptor,
								LocationManager locationManager,
								PwQcLocationManager pwQcLocationManager) {
		super(context, pwLocationProviderConnectivityDetector, pwLocationInterceptor);
		if (locationManager == null) throw new IllegalArgumentException("locationManager should not be null");
		if (pwQcLocationManager == null) throw new IllegalArgumentException("pwQcLocationManager should not be null");

		getLocationInterceptor().setProvider(LOCATION_PROVIDER_QC);
		mLocationManager = locationManager;
		this.pwQcLocationManager = pwQcLocationManager;
	}

	/**
	 * Checks whether precise indoor positioning is supported on this device.
	 *  
	 * @param context Context to be used
	 * @return boolean true for available, otherwise false
	 */
	protected boolean isPreciseIndoorPositioningAvailable(Context context) {
		return pwQcLocationManager.isPreciseIndoorPositioningSupported(context);
	}
	
	@Override
	public boolean isAvailable() {
		// All three conditions must hold, and they are checked in this order with short-circuit
		// evaluation.
		return getPwLocationProviderConnectivityDetector().isGpsEnabled(getContext()) &&
				isPreciseIndoorPositioningAvailable(getContext()) && pwQcLocationManager.isEulaAccepted();
	}

	@Override
	public String getSettingIntentAction() {
		return isAvailable() ? null : Settings.ACTION_LOCATION_SOURCE_SETTINGS;
	}

	@Override
	public void requestLocationUpdates(PwLocationListener pwLocationListener) {
		if (pwLocationListener == null) {
			throw new IllegalArgumentException("pwLocationListener can't be null");
		}

		if (!isAvailable()) {
			// Code 101 reports that the provider is unavailable.
			pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(101));
			return;
		}

		// The listener is swapped on every call, but the interceptor is registered with
		// LocationManager only once, while not updating.
		getLocationInterceptor().setPwLocationListener(pwLocationListener);

		if (!isUpdating()) {
			super.requestLocationUpdates(pwLocationListener);

			PwLog.d(TAG, "@requestLocationUpdates: enabling Qualcomm iZat");

			Criteria criteria = new Criteria();
			//Desired Horizontal accuracy
			criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
			criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
			// A minimum distance of 0 delivers updates no matter how far the device moved. The
			// criteria choose the provider, and a null looper delivers callbacks on the calling
			// thread's Looper.
			mLocationManager.requestLocationUpdates(LOCATION_UPDATES_INTERVAL, 0, criteria, getLocationInterceptor(), null);
			// Sent only after the interceptor is registered.
			mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, QUIPS_ENABLE_DEBUG_OUT_ALL, null);
		}
	}

	@Override
	public void removeLocationUpdates(PwLocationListener pwLocationListener) {
		if (isUpdating()) {
			super.removeLocationUpdates(pwLocationListener);
			
			PwLog.d(TAG, "@removeLocationUpdates: disabling Qualcomm iZat");
			
			// The interceptor is the same listener object registered in requestLocationUpdates, so
			// it is the one that gets unregistered.
			mLocationManager.removeUpdates(getLocationInterceptor());
		}
	}

	@Override
	public String locationProviderName() {
		return LOCATION_PROVIDER_QC;
	}
}
