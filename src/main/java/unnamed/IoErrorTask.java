/*
 * Reports like IndoorLocationErrorTask, as a distinct type for I/O failures; it adds no behaviour.
 */
package unnamed;

/**
 * Tells the cache handler's listeners that a cache download failed with an I/O error.
 */
public final class IoErrorTask extends IndoorLocationErrorTask {

   public IoErrorTask(CacheDownloadTask task, Exception error) {
      super(task, error);
   }
}
