/*
 * Holds the state that location providers share: a weakly held Context, a connectivity detector,
 * an interceptor and an updating flag. Subclasses read these through getters. Calling
 * requestLocationUpdates sets the flag and calling removeLocationUpdates clears it. Only the
 * three-argument constructor sets the detector and the interceptor.
 */
package com.dorvofen.location.provider;

import android.content.Context;

import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationProviderConnectivityDetector;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;

import java.lang.ref.WeakReference;

/**
 * Base location provider
 */
public abstract class PwAbstractLocationProvider implements PwLocationProvider {

    private PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector;

    private PwLocationInterceptor mPwLocationInterceptor;

    /**
     * True from requestLocationUpdates until removeLocationUpdates; it is protected, so subclasses
     * may also set it directly.
     */
    protected boolean mUpdating;

    /**
     * A weak reference lets the Context be collected while the provider lives, so getContext can
     * return null.
     */
    private WeakReference<Context> mContextWeakReference;

    /**
     * This leaves the context reference null, so getContext must not be called on a provider built
     * this way.
     */
    protected PwAbstractLocationProvider() {
    }

    /**
     * The detector and interceptor stay null here, so getLocationInterceptor returns null for such
     * providers.
     */
    protected PwAbstractLocationProvider(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        mContextWeakReference = new WeakReference<>(context);
    }

    protected PwAbstractLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector, PwLocationInterceptor pwLocationInterceptor) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        if (pwLocationProviderConnectivityDetector == null) {
            throw new IllegalArgumentException("pwLocationProviderConnectivityDetector should not be null");
        }
        if (pwLocationInterceptor == null) {
            throw new IllegalArgumentException("pwLocationInterceptor should not be null");
        }

        mContextWeakReference = new WeakReference<>(context);
        this.pwLocationProviderConnectivityDetector = pwLocationProviderConnectivityDetector;
        mPwLocationInterceptor = pwLocationInterceptor;
    }

    protected boolean isUpdating() {
        return mUpdating;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        // A null listener is rejected before the flag changes; the listener itself is not stored
        // here.
        if (pwLocationListener == null) {
            throw new IllegalArgumentException("pwLocationListener can't be null");
        }

        mUpdating = true;
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        // The flag is cleared whichever listener is passed, including null.
        mUpdating = false;
    }

    public PwLocationInterceptor getLocationInterceptor() {
        return mPwLocationInterceptor;
    }

    protected PwLocationProviderConnectivityDetector getPwLocationProviderConnectivityDetector() {
        return pwLocationProviderConnectivityDetector;
    }

    protected Context getContext() {
        // Returns null once the Context has been garbage collected, so callers must check the
        // result.
        return mContextWeakReference.get();
    }
}
