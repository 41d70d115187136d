/*
 * A Runnable that reports one failed cache download to the listeners of that download's handler.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;

/**
 * Tells the cache handler's listeners that a cache download failed, with the error's message.
 */
public class IndoorLocationErrorTask implements Runnable {
   private final CacheDownloadTask task;
   private final Exception error;

   public IndoorLocationErrorTask(CacheDownloadTask task, Exception error) {
      this.task = task;
      this.error = error;
   }

   @Override
   public final void run() {
      // Passes only the message, which Throwable.getMessage() may give as null; the exception
      // object itself goes no further.
      SLCacheHandler.notifyError(task.handler, error.getMessage());
   }
}
