/*
 * Replays mock locations read from a JSON asset through a Play services client in mock mode. The
 * constructor checks the developer mock-location setting and, when Play services are available,
 * creates and connects a PwMockLocationClient. Updates start in startLocationUpdates, either from
 * onConnected when a listener is already set or from requestLocationUpdates when the client is
 * already connected. Starting updates registers LocationCallback and runs a MockLocationTask on a
 * shared serial executor. The task pushes each point in turn, sleeping between points, and each
 * pushed location reaches the listener through LocationCallback. When a replay finishes or is
 * skipped, the task calls removeLocationUpdates itself.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationUpdateResult;
import com.dorvofen.location.model.MockLocation;
import com.dorvofen.location.model.MockLocations;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Location provider that replays mock locations read from a JSON file in the application's assets.
 * Mock locations must be enabled in the device's developer settings.
 */
public class PwMockLocationProvider extends PwAbstractLocationProvider {
	private static final String TAG = PwMockLocationProvider.class.getSimpleName();

	/**
	 * Converts float intervals in seconds to milliseconds, e.g. 1.5 s becomes 1500 ms.
	 */
	private static final int MILLISECONDS_PER_SECOND = 1000;

	private final Context mContext;

	/**
	 * Replaced on every startLocationUpdates; removeLocationUpdates cancels whichever task is
	 * current.
	 */
	private MockLocationTask mMockLocationTask;

	/**
	 * A single instance, so removeLocationUpdates unregisters the same listener that
	 * startLocationUpdates registered.
	 */
	private LocationCallback mLocationCallback = new LocationCallback();

	/**
	 * Stays null when mock locations are off or Play services are not available at construction,
	 * hence the null checks before use.
	 */
	private PwMockLocationClient mLocationClient;

	/**
	 * Set by requestLocationUpdates and also read from the replay thread; it is never cleared
	 * here.
	 */
	private PwLocationListener mPwLocationListener;

	/**
	 * Set once a replay begins and cleared in onCancelled or when a new replay replaces it, so a
	 * later task skips the replay while this stays true.
	 */
	private boolean mMockLocationStarted;

	private String mJsonFile;
	
	/**
	 * The replay loop rereads this after every pass, so setRepeating(false) during a replay stops
	 * it once the current pass ends.
	 */
	private boolean mRepeat;

	public interface MockLocationsDisabledListener {
		void onMockLocationsDisabled();
	}

	/**
	 * Updates start on connection only if requestLocationUpdates already stored a listener.
	 */
	private GooglePlayServicesClient.ConnectionCallbacks connectionListener = new GooglePlayServicesClient.ConnectionCallbacks() {
		@Override
		public void onDisconnected() {
			PwLog.d(TAG, "Disconnected!");
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			PwLog.d(TAG, "Connected!");

			if (mLocationClient.isConnected() && mPwLocationListener != null) {
				startLocationUpdates();
			}

		}
	};

	private GooglePlayServicesClient.OnConnectionFailedListener failedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			// A listener already waiting for locations is told with code 8; no resolution is
			// started.
			if (result.hasResolution()) {
			}
			if (mPwLocationListener != null) {
				mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(8));
			}
		}
	};

	/** Runs submitted tasks one after another on the AsyncTask thread pool. */
	private static class SerialExecutor implements Executor {
		
		/**
		 * Wrapped tasks waiting to run, in submission order.
		 */
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
		
		/**
		 * The wrapper currently running on the pool, or null when the queue is idle.
		 */
		Runnable mActive;

		/**
		 * The finally block schedules the next task even when a task throws, so one failure cannot
		 * stall the queue.
		 */
		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			if (mActive == null) {
				scheduleNext();
			}
		}

		/**
		 * Once the queue is empty this sets mActive to null, which lets the next execute start the
		 * chain again.
		 */
		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				AsyncTask.THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}
	
	/**
	 * Static, so replays from every provider instance run one at a time.
	 */
	private static final Executor MOCK_LOCATION_PROVIDER_EXECUTOR = new SerialExecutor();

	/**
	 * A null context or file name throws. If mock locations are disabled, no client is created, so
	 * this instance never connects.
	 */
	public PwMockLocationProvider(Context context, String jsonFileName, boolean repeat, MockLocationsDisabledListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("Invalid context: " + context);
		}
		if(jsonFileName == null) {
			throw new IllegalArgumentException("Invalid jsonFileName: null");
		}
		mContext = context;
		mJsonFile = jsonFileName;
		mRepeat = repeat;

		if (isMockLocationsEnabled()) {
			checkGooglePlayServiceAvailability(context);
		} else if (listener != null) {
			listener.onMockLocationsDisabled();
		}
	}

	@Override
	public String locationProviderName() {
		return LOCATION_PROVIDER_MOCK;
	}

	/**
	 * The delivered location is ignored; a fresh getLastLocation result, with the stored mock
	 * extras merged in, is forwarded instead.
	 */
	class LocationCallback implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			Location lastLocation = mLocationClient.getLastLocation();

			if (lastLocation == null) {
				PwLog.v(TAG, "onLocationChanged: location == null");
			} else if (mPwLocationListener != null) {
				mPwLocationListener.onLocationChanged(mLocationClient
						.getLastLocation());
			}
		}
	}

	/**
	 * Requires a connected client. PRIORITY_NO_POWER with a zero fastest interval delivers only
	 * locations that others produce, which here are the pushed mock locations.
	 */
	private void startLocationUpdates() {
		LocationRequest lr = LocationRequest.create();
		lr.setFastestInterval(0);
		lr.setPriority(LocationRequest.PRIORITY_NO_POWER);
		mLocationClient.requestLocationUpdates(lr, mLocationCallback);

		// Only a RUNNING task is cancelled; a task still waiting in the serial queue stays queued.
		if(mMockLocationTask != null && mMockLocationTask.getStatus() == AsyncTask.Status.RUNNING) {
			mMockLocationTask.cancel(true);
			// Cleared here too: onCancelled runs later on the main thread, maybe after the new task
			// has checked the flag.
			mMockLocationStarted = false;
		}
		mMockLocationTask = new MockLocationTask();
		// Devices newer than API 14 use the serial executor; older ones fall back to plain
		// execute.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mMockLocationTask.executeOnExecutor(MOCK_LOCATION_PROVIDER_EXECUTOR, mJsonFile);
		} else {
			mMockLocationTask.execute(mJsonFile);
		}
	}

	private boolean isMockLocationsEnabled() {
		String mockLocationStatus = Settings.Secure.getString(
				mContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
		// Only "0" means disabled; any other value, including null for a missing setting, counts
		// as enabled.
		return !"0".equals(mockLocationStatus);
	}

	@Override
	public boolean isAvailable() {
		return isMockLocationsEnabled();
	}

	@Override
	public String getSettingIntentAction() {
		return isAvailable() ? null
				: Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
	}

	@Override
	public boolean isUpdating() {
		// True whenever the client is connected, whether or not a listener or replay is active.
		return mLocationClient != null && mLocationClient.isConnected();
	}

	@Override
	public void requestLocationUpdates(PwLocationListener pwLocationListener) {
		if (pwLocationListener == null) {
			throw new IllegalArgumentException("pwLocationListener can't be null");
		}

		if (!isAvailable()) {
			// Code 102 reports that mock locations are disabled.
			pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(102));
			return;
		}

		super.requestLocationUpdates(pwLocationListener);

		// The listener is stored before the connection check, so an unconnected client picks it up
		// in onConnected.
		mPwLocationListener = pwLocationListener;
		if (mLocationClient != null && mLocationClient.isConnected()) {
			startLocationUpdates();
		}
	}

	@Override
	public void removeLocationUpdates(PwLocationListener pwLocationListener) {
		super.removeLocationUpdates(pwLocationListener);
		if (mLocationClient != null && mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(mLocationCallback);
		}
		if (mMockLocationTask != null) {
			// cancel(true) interrupts the replay thread, so its Thread.sleep throws and
			// runMockLocations returns.
			mMockLocationTask.cancel(true);
		}
	}

	private void checkGooglePlayServiceAvailability(Context context) {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		// Only SUCCESS creates the client; any other result leaves mLocationClient null.
		if (resultCode == ConnectionResult.SUCCESS) {
			init(context);
		} else if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
			PwLog.d(TAG, "unrecoverable play services error");
		}
	}

	private void init(Context context) {
		// The null check makes repeated init calls a no-op.
		if (mLocationClient == null) {
			mLocationClient = new PwMockLocationClient(context, connectionListener, failedListener);
			if (!mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
				mLocationClient.connect();
			}
		}
	}
	
	public boolean isRepeating() {
		return mRepeat;
	}
	
	public void setRepeating(boolean repeat) {
		mRepeat = repeat;
	}
	
	public String getJsonFile() {
		return mJsonFile;
	}
	
	/**
	 * The file name is passed when a task starts, so a change applies from the next
	 * startLocationUpdates.
	 */
	public void setJsonFile(String jsonFile) {
		mJsonFile = jsonFile;
	}

	class MockLocationTask extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... params) {
			MockLocations mockLocations = getMockLocations(mContext, params[0]);
			// Code 8 is sent when the asset cannot be opened or read.
			if (mockLocations == null) {
				// The file could not be read: code 8, as for other read errors.
				mPwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(8));
				return null;
			}
			runMockLocations(mockLocations);

			return null;
		}

		private MockLocations getMockLocations(Context context, String fileName) {
			MockLocations mockLocations = null;
			try {
				InputStream is = context.getAssets().open(fileName);
				// The whole asset is read with a single read of available() bytes, decoded as
				// UTF-8 and parsed with Gson.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				String json = new String(buffer, "UTF-8");
				mockLocations = new Gson().fromJson(json, MockLocations.class);
			} catch (IOException ex) {
				ex.printStackTrace();
				mockLocations = null;
			}

			return mockLocations;
		}

		private void runMockLocations(MockLocations mockLocations) {
			ArrayList<MockLocation> locations = mockLocations.getLocations();
			Location location = new Location("PwMockLocationProvider");
			long lastNanoTime = 0;
			float globalUpdateInterval = mockLocations.getUpdateInterval();
			// If another replay has set the flag, this task skips straight to
			// removeLocationUpdates.
			if(!mMockLocationStarted) {
				mMockLocationStarted = true;
				mLocationClient.setMockMode(true);
				long systemCurrentTime = 0;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					lastNanoTime = SystemClock.elapsedRealtimeNanos();
					location.setElapsedRealtimeNanos(lastNanoTime);
				}
				systemCurrentTime = System.currentTimeMillis();
				location.setTime(systemCurrentTime);
				// An initial location stamped with the current time is pushed before the first
				// point.
				mLocationClient.setMockLocation(location);

				do {
					for (MockLocation mockLocation : locations) {
						// A point's own interval overrides the file-wide one only when above zero,
						// e.g. global 2.0 and point 0.5 gives 500 ms.
						float updateInterval = globalUpdateInterval;
						if (mockLocation.getUpdateInterval() > 0f) {
							updateInterval = mockLocation.getUpdateInterval();
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							location.setElapsedRealtimeNanos(lastNanoTime);
							// The point takes the current timestamp, then the counter advances;
							// for 1.5 s that is 1500 × 1000000 = 1.5e9 ns.
							lastNanoTime +=
									(long) (updateInterval * MILLISECONDS_PER_SECOND) * 1000000L;
						}
						location.setTime(systemCurrentTime);
						location.setAccuracy(mockLocation.getHorizontalAccuracy());
						location.setLatitude(Double.parseDouble(mockLocation.getLatitude()));
						location.setLongitude(Double.parseDouble(mockLocation.getLongitude()));
						// The same Location object is reused, so a floor extra set earlier stays
						// on later points that have no floor ID.
						if (mockLocation.getFloorID() > 0) {
							Bundle extras = new Bundle();
							extras.putLong(LOCATION_EXTRAS_KEY_FLOOR_ID,
									mockLocation.getFloorID());
							location.setExtras(extras);
						}
						mLocationClient.setMockLocation(location);
						try {
							Thread.sleep((long) (updateInterval * MILLISECONDS_PER_SECOND));
							systemCurrentTime += (long) (updateInterval * MILLISECONDS_PER_SECOND);
						} catch (InterruptedException e) {
							// On interruption the task returns without calling
							// removeLocationUpdates; onCancelled then clears the flag.
							return;
						}
					}
				} while (mRepeat);
			}

			// Also runs when the replay was skipped, stopping updates for the stored listener.
			removeLocationUpdates(mPwLocationListener);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing the flag lets the next task start a replay.
			mMockLocationStarted = false;
		}

	}

}
