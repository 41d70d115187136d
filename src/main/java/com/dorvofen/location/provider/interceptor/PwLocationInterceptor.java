/*
 * Base listener that holds a provider name and a downstream listener; subclasses supply the
 * LocationListener callbacks and forward results to mPwLocationListener.
 */
package com.dorvofen.location.provider.interceptor;

import android.location.LocationListener;

import com.dorvofen.location.PwLocationListener;

public abstract class PwLocationInterceptor implements LocationListener {
    /**
     * The location extras key under which the provider stores the floor number as a string.
     */
    public static final String KEY_EXTRA_MAP_INDEX = "mapIndex";
    protected String mProvider;
    protected PwLocationListener mPwLocationListener;

    public void setProvider(String provider) {
        mProvider = provider;
    }

    public void setPwLocationListener(PwLocationListener pwLocationListener) {
        mPwLocationListener = pwLocationListener;
    }

    public PwLocationListener getPwLocationListener() {
        return mPwLocationListener;
    }
}
