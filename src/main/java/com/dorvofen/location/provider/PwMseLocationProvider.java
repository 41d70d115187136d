package com.dorvofen.location.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.PwLocationUpdateResult;
import com.dorvofen.location.provider.interceptor.MseLocationInterceptor;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;
import com.dorvofen.location.util.LocationUtil;

/**
 * Provider to get location data from MSE. While updates are requested, a location request
 * is run periodically. Requires Wi-Fi to be on.
 */
public class PwMseLocationProvider extends PwAbstractLocationProvider {

	private static final String TAG = PwMseLocationProvider.class.getSimpleName();

	private static final int LOCATION_UPDATES_INTERVAL = 3000;
	
	private LocationUtil locationUtil;

	private MseLocationAsyncTask mAsyncTask;

	private Handler mHandler;

	private Runnable mRunnable;

	private String mVenueGuid;

	/**
	 * Create an instance of MSE location provider.
	 *
	 * @param context Context to used. Can't be <code>null</code>
	 * @param pwLocationProviderConnectivityDetector PwLocationProviderConnectivityDetector to be used
	 * @param venueGuid The venue's Guid to use for this instance.
	 * @deprecated Use {@link #PwMseLocationProvider(android.content.Context, com.dorvofen.location.PwLocationProviderConnectivityDetector,
	 * com.dorvofen.location.provider.interceptor.PwLocationInterceptor, String)}
	 */
	@Deprecated
	public PwMseLocationProvider(Context context,
								 PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
								 String venueGuid) {
		super(context, pwLocationProviderConnectivityDetector,
				new MseLocationInterceptor());
		getLocationInterceptor().setProvider(LOCATION_PROVIDER_MSE);
		initialize(context, venueGuid);
	}

	/**
	 * Create an instance of MSE location provider.
	 *
	 * @param context Context to used. Can't be <code>null</code>
	 * @param pwLocationProviderConnectivityDetector PwLocationProviderConnectivityDetector to be used
	 * @param pwLocationInterceptor Interceptor to be used
	 * @param venueGuid The venue's Guid to use for this instance.
	 */
	public PwMseLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
								 PwLocationInterceptor pwLocationInterceptor, String venueGuid) {
		super(context, pwLocationProviderConnectivityDetector, pwLocationInterceptor);
		getLocationInterceptor().setProvider(LOCATION_PROVIDER_MSE);
		initialize(context, venueGuid);
	}

	private void initialize(Context context, String venueGuid) {
		mVenueGuid = venueGuid;
		locationUtil = new LocationUtil();

		// The hashed MAC address is processed only if it is not available yet.
		if (!locationUtil.isHashedMacAddressAvailable(context)) {
			locationUtil.processMacAddressForLocationBasedServices(context, mVenueGuid);
		}

		// The new task is PENDING, so the first run of the runnable replaces it with a fresh one,
		// because an AsyncTask can execute only once.
		mAsyncTask = new MseLocationAsyncTask(PwMseLocationProvider.this, getContext(), mVenueGuid);
		// Bound to the Looper of the constructing thread.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				PwLog.p(TAG, "Run async task");

				// The loop stops rescheduling itself once updates are removed. Only one request is
				// in flight at a time, and a new one starts only after the previous task has
				// finished.
				if (isUpdating()) {
					if (mAsyncTask.getStatus() == AsyncTask.Status.PENDING ||
							mAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
						PwLog.p(TAG, "Run async task. Execute async task.");
						mAsyncTask = new MseLocationAsyncTask(PwMseLocationProvider.this, getContext(), mVenueGuid);
						mAsyncTask.execute();
					}

					// Rescheduled every 3000 ms even while a request is still running.
					getHandler().postDelayed(getRunnable(), LOCATION_UPDATES_INTERVAL);
				}
			}
		};
	}

	/**
	 * These protected setters and getters let the handler, runnable and task be replaced, because
	 * the loop always reads them through the getters.
	 */
	protected void setRunnable(Runnable runnable) {
		mRunnable = runnable;
	}

	protected void setHandler(Handler handler) {
		mHandler = handler;
	}

	protected void setAsyncTask(MseLocationAsyncTask asyncTask) {
		mAsyncTask = asyncTask;
	}

	protected Handler getHandler() {
		return mHandler;
	}

	protected Runnable getRunnable() {
		return mRunnable;
	}

	protected MseLocationAsyncTask getAsyncTask() {
		return mAsyncTask;
	}

	@Override
	public boolean isAvailable() {
		return getPwLocationProviderConnectivityDetector().isWifiOn(getContext());
	}

	@Override
	public String getSettingIntentAction() {
		return isAvailable() ? null : Settings.ACTION_WIFI_SETTINGS;
	}

	@Override
	public void requestLocationUpdates(PwLocationListener pwLocationListener) {
		if (pwLocationListener == null) {
			throw new IllegalArgumentException("pwLocationListener can't be null");
		}

		if (!isAvailable()) {
			// Code 7 reports that Wi-Fi is off.
			pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
			return;
		}

		// The listener on the interceptor is replaced even while updating, so a new listener takes
		// over without restarting the loop.
		getLocationInterceptor().setPwLocationListener(pwLocationListener);
		if (!isUpdating()) {
			super.requestLocationUpdates(pwLocationListener);

			// Runs the first request right away instead of waiting one interval.
			getRunnable().run();
		}
	}

	@Override
	public void removeLocationUpdates(PwLocationListener pwLocationListener) {
		if (isUpdating()) {
			super.removeLocationUpdates(pwLocationListener);
			getHandler().removeCallbacks(getRunnable());
		}
	}

	@Override
	public String locationProviderName() {
		return LOCATION_PROVIDER_MSE;
	}
}
