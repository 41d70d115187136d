package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Play services' old LocationClient (no served version has it). It connects
 * asynchronously (onConnected is posted to the main looper, never called inside connect()), and in
 * mock mode keeps the last mock location and hands a copy of it to its listeners on the main looper.
 */
public class LocationClient implements GooglePlayServicesClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks mConnectionCallbacks;
    private final List<LocationListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mConnecting;
    private volatile boolean mConnected;
    private volatile boolean mMockMode;
    private volatile Location mLastLocation;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        // The failure listener and context are dropped; connecting never fails here, so
        // onConnectionFailed is never called.
        mConnectionCallbacks = connectionCallbacks;
    }

    @Override
    public void connect() {
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                mConnected = true;
                mConnectionCallbacks.onConnected(null);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public boolean isConnecting() {
        return mConnecting;
    }

    /**
     * The request is ignored here, and only mock locations ever reach listeners, unlike the
     * library, which delivers fixes by the request's interval and priority.
     */
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        mListeners.remove(listener);
    }

    public void setMockMode(boolean isMockMode) {
        mMockMode = isMockMode;
    }

    /** Ignored unless mock mode is on. The location is copied, so the caller may reuse it. */
    public void setMockLocation(Location mockLocation) {
        if (!mMockMode) {
            return;
        }
        final Location location = new Location(mockLocation);
        mLastLocation = location;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LocationListener listener : mListeners) {
                    listener.onLocationChanged(new Location(location));
                }
            }
        });
    }

    /** A copy of the last mock location, with its extras, or null before the first one. */
    public Location getLastLocation() {
        Location location = mLastLocation;
        return location == null ? null : new Location(location);
    }
}
