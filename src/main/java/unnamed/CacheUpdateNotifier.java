/*
 * Runnable that calls SLCacheHandler.notifyFinished with the handler given at construction, so the
 * notice can be posted as a task.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;

/**
 * Tells the cache handler's listeners that a cache download has finished.
 */
public final class CacheUpdateNotifier implements Runnable {
   private final SLCacheHandler handler;

   public CacheUpdateNotifier(SLCacheHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      SLCacheHandler.notifyFinished(handler);
   }
}
