/*
 * Thin wrapper over android.util.Log with one method per level, p writing at info level, so
 * changing a level here changes it for every caller.
 */
package com.dorvofen.core;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class PwLog {
    private PwLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * Logs a progress message (request and response traces).
     */
    public static void p(String tag, String message) {
        Log.i(tag, message);
    }
}
