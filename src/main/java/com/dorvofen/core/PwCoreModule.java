/*
 * Lazily created singleton that keeps the registered modules and the application context it was
 * started for. startup stores that context, gives it to the session, then initializes every module
 * already registered; registerModule initializes a newly added module at once if startup has
 * already run. Each initialization compares the module's stored version with its current one
 * before calling onCoreInitialized.
 */
package com.dorvofen.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvofen.core.internal.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core: holds the session and the modules, and starts them up once per application.
 */
public final class PwCoreModule {
    private static final String PREF_CORE_MODULE_VERSIONS = "com.dorvofen.core.module.versions.pref";

    private static PwCoreModule mInstance;

    /**
     * Copy-on-write, so the startup loop walks a snapshot, and a module registered from inside
     * onCoreInitialized on the same thread is not visited twice.
     */
    private final List<CoreModule> mModules = new CopyOnWriteArrayList<>();

    /**
     * Null until startup runs; registerModule uses that to decide whether to initialize right
     * away.
     */
    private Context mContext;

    private PwCoreModule() {
    }

    public static synchronized PwCoreModule getInstance() {
        if (mInstance == null) {
            mInstance = new PwCoreModule();
        }
        return mInstance;
    }

    /**
     * Adds a module whose constructor has set its fields. Once the core has started, the module
     * gets its start-up step at once.
     */
    public synchronized void registerModule(CoreModule module) {
        mModules.add(module);
        if (mContext != null) {
            initializeModule(module);
        }
    }

    public PwCoreSession getCoreSession() {
        return PwCoreSession.getInstance();
    }

    /**
     * Starts the core for the application of the given context: the session takes that
     * application, then each registered module gets {@link CoreModule#onCoreInitialized}, told
     * whether it runs for the first time and whether its version changed since the last run.
     * Later calls for the same application do nothing.
     */
    public synchronized void startup(Context context) {
        Context application = context.getApplicationContext();
        // Identity comparison: a repeated call with any context of the same application returns
        // here, because getApplicationContext returns the one application object.
        if (application == mContext) {
            return;
        }
        // Set before the loop so initializeModule sees the new context, and a module registered
        // during the loop is started at once.
        mContext = application;
        getCoreSession().setContext(application);

        for (CoreModule module : mModules) {
            initializeModule(module);
        }
    }

    private void initializeModule(CoreModule module) {
        SharedPreferences versions = Utils.getSharedPreferences(mContext, PREF_CORE_MODULE_VERSIONS);
        // Read before the write below, so the flags describe the previous run: stored "3.1" and
        // current "3.2" give first launch false and new version true; nothing stored gives true
        // and false.
        String lastVersion = versions.getString(module.getModuleName(), null);
        versions.edit().putString(module.getModuleName(), module.getSdkVersion()).commit();
        module.onCoreInitialized(mContext, lastVersion == null,
                lastVersion != null && !lastVersion.equals(module.getSdkVersion()));
    }
}
