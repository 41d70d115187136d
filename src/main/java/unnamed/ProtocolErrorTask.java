/*
 * Marks a cache download failure as a protocol error. All behaviour comes from
 * IndoorLocationErrorTask, with the task and the error passed through unchanged.
 */
package unnamed;

/**
 * Tells the cache handler's listeners that a cache download failed with an HTTP protocol error.
 */
public final class ProtocolErrorTask extends IndoorLocationErrorTask {

   public ProtocolErrorTask(CacheDownloadTask task, Exception error) {
      super(task, error);
   }
}
