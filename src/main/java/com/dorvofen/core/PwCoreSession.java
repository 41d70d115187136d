/*
 * Lazily created singleton that holds the application context the core passes in at startup.
 * getApplicationId and getSessionData both read that context, so they must be called after the
 * core has started, since the context is null until then.
 */
package com.dorvofen.core;

import android.content.Context;

/**
 * The session of the application the core was started for.
 */
public final class PwCoreSession {
    private static PwCoreSession mInstance;

    private Context mContext;

    private PwCoreSession() {
    }

    public static synchronized PwCoreSession getInstance() {
        if (mInstance == null) {
            mInstance = new PwCoreSession();
        }
        return mInstance;
    }

    void setContext(Context context) {
        mContext = context;
    }

    /**
     * The application's package name.
     */
    public String getApplicationId() {
        return mContext.getPackageName();
    }

    /**
     * The device values, read now.
     */
    public SessionData getSessionData() {
        return new SessionData(mContext);
    }
}
