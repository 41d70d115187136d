package com.galtanor.slutilities;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CacheDownloadTask;
import unnamed.CacheUpdateNotifier;
import unnamed.MapLoader;

/**
 * Reports the outcome of a cache download to registered listeners. Each download runs on its own
 * thread, which posts the notify methods through uiHandler; listeners may (un)register meanwhile.
 */
public class SLCacheHandler {
    private List<SLCacheHandlerListener> listeners = new CopyOnWriteArrayList<SLCacheHandlerListener>();
    /**
     * Bound to the Looper of the thread that builds this handler, so construction fails on a
     * thread without a Looper.
     */
    public final Handler uiHandler = new Handler();
    public final Runnable updateNotifier = new CacheUpdateNotifier(this);
    private MapLoader cacheStore;

    public void registerListener(SLCacheHandlerListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SLCacheHandlerListener listener) {
        listeners.remove(listener);
    }

    public SLCacheHandler(Context context) {
        this.cacheStore = new MapLoader(context);
    }

    public void downloadUpdatedCacheDataIfAvailable(String layoutId,String authenticationString){
        // Every call starts a fresh thread. Overlapping calls are neither merged nor queued.
        Runnable cacheDownload = new CacheDownloadTask(this,authenticationString,layoutId);
        Thread downloadThread = new Thread(cacheDownload);
        downloadThread.start();
    }

    // Accessor for the download task
    public static MapLoader getCacheStore(SLCacheHandler handler) {
        return handler.cacheStore;
    }

    // Tells all listeners that the download failed
    public static void notifyError(SLCacheHandler handler, String error) {
        // Listeners are called directly on the calling thread.
        for (SLCacheHandlerListener listener : handler.listeners) {
            listener.downloadUpdatedCacheDataIfAvailableError(error);
        }
    }

    // Tells all listeners that the download has finished
    public static void notifyFinished(SLCacheHandler handler) {
        for (SLCacheHandlerListener listener : handler.listeners) {
            listener.downloadUpdatedCacheDataIfAvailableFinished();
        }
    }

}
