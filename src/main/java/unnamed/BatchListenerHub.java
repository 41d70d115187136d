/*
 * Process-wide registry that forwards each batch to every registered listener, in registration
 * order. Iteration runs over a copy-on-write snapshot, so listeners added or removed during a
 * broadcast take part only from the next one.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BatchListenerHub {
   private static List<BatchListener> listeners = new CopyOnWriteArrayList<>();

   public static void addListener(BatchListener listener) {
      listeners.add(listener);
   }

   public static void removeListener(BatchListener listener) {
      listeners.remove(listener);
   }

   public static void notifyBatch(List<? extends BatchItem> items) {
      Iterator<BatchListener> iterator = listeners.iterator();

      while(iterator.hasNext()) {
         BatchListener listener = iterator.next();
         // If a listener throws, the exception propagates and the remaining listeners are skipped.
         listener.onBatch(items);
      }

   }
}
