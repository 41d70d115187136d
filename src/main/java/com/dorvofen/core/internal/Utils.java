/*
 * Shared helpers: a single daemon worker that runs module runnables in submission order, a
 * private-preferences lookup and a UTC timestamp formatter. executeRunnableInCoreService ties the
 * worker to the core by always calling startup first. A runnable can therefore rely on the
 * session's context being set when it runs.
 */
package com.dorvofen.core.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorvofen.core.PwCoreModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers shared by the modules.
 */
public final class Utils {
    /**
     * The core's background runner: one worker thread, so runnables run in order, off the main
     * thread.
     */
    private static final ExecutorService CORE_SERVICE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PwCoreService");
        // Daemon, so the idle worker does not keep the process's JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private Utils() {
    }

    /**
     * Starts the core for the context's application if needed, then builds the runnable through
     * its (Context, Bundle) constructor and runs it on the core's background thread.
     */
    public static void executeRunnableInCoreService(Context context, Class<? extends Runnable> runnableClass, Bundle bundle) {
        // Runs on the caller's thread, so startup and every module's onCoreInitialized finish
        // before the runnable is even built.
        PwCoreModule.getInstance().startup(context);
        Runnable runnable;
        try {
            // getConstructor finds only public constructors; any reflective failure, including an
            // exception thrown inside the constructor, becomes an IllegalArgumentException on the
            // caller's thread.
            runnable = runnableClass.getConstructor(Context.class, Bundle.class).newInstance(context, bundle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(runnableClass.getName() + " needs a public (Context, Bundle) constructor", e);
        }
        CORE_SERVICE.execute(runnable);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The current time in ISO 8601, in UTC, e.g. 2015-03-01T12:30:00.000+0000.
     */
    public static String getCurrentTimeFormatted() {
        // A new formatter on each call because SimpleDateFormat is not thread-safe; with the UTC
        // zone, Z always prints +0000.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
