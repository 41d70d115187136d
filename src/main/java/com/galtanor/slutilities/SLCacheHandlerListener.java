package com.galtanor.slutilities;

/**
 * Callbacks come from SLCacheHandler's notify methods, on whichever thread calls them.
 */
public interface SLCacheHandlerListener {
    /**
     * Receives notification when the cache has been updated from the server.
     */
    public void downloadUpdatedCacheDataIfAvailableFinished();

    /**
     * Receives notification if there was an error during updating the cache.
     */
    public void downloadUpdatedCacheDataIfAvailableError(String error);
}
