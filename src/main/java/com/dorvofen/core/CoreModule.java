/*
 * Keeps a module's name, version, required core version and environment, all set once in the
 * constructor. The core reads the name and version through the package-private getters to key and
 * compare its stored versions, then calls onCoreInitialized. By default, onCoreInitialized only
 * logs these values with the two launch flags.
 */
package com.dorvofen.core;

import android.content.Context;

/**
 * Base of the SDK modules. A module registers itself with the core ({@link PwCoreModule}) at the
 * end of its constructor, and the core calls {@link #onCoreInitialized} on it when it starts up.
 */
public abstract class CoreModule {
    private static final String TAG = CoreModule.class.getSimpleName();

    /**
     * Used by the core as the preferences key for this module's last run version, so two modules
     * with the same name share one entry.
     */
    private final String mModuleName;
    private final String mSdkVersion;
    private final String mCoreRequiredVersion;
    private final String mEnvironment;

    protected CoreModule(String moduleName, String sdkVersion, String coreRequiredVersion, String environment) {
        mModuleName = moduleName;
        mSdkVersion = sdkVersion;
        mCoreRequiredVersion = coreRequiredVersion;
        mEnvironment = environment;
    }

    String getModuleName() {
        return mModuleName;
    }

    String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * Called by the core once it has started up for the application.
     *
     * @param isFirstLaunch True when this module runs for the first time in the application.
     * @param isNewVersion  True when the module's version differs from the one that ran last.
     */
    protected void onCoreInitialized(Context context, boolean isFirstLaunch, boolean isNewVersion) {
        PwLog.d(TAG, mModuleName + " " + mSdkVersion + " (" + mEnvironment + ", needs core "
                + mCoreRequiredVersion + ") initialized; first launch: " + isFirstLaunch
                + ", new version: " + isNewVersion);
    }
}
