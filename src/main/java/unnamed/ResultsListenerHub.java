/*
 * Static registry that forwards each list of location points to every registered listener, in
 * registration order. It iterates a copy-on-write snapshot, so registration changes made during a
 * broadcast take effect from the next one.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ResultsListenerHub {
   private static List<ResultsListener> listeners = new CopyOnWriteArrayList<>();

   public static void addListener(ResultsListener listener) {
      listeners.add(listener);
   }

   public static void removeListener(ResultsListener listener) {
      listeners.remove(listener);
   }

   /**
    * Every listener gets the same list object, so a change one listener makes is seen by the
    * listeners after it.
    */
   public static void notifyResults(List<LocationPoint> points) {
      Iterator<ResultsListener> iterator = listeners.iterator();

      while(iterator.hasNext()) {
         ResultsListener listener = iterator.next();
         listener.onResults(points);
      }

   }

   public static void flush() {
      Iterator<ResultsListener> iterator = listeners.iterator();

      while(iterator.hasNext()) {
         ResultsListener listener = iterator.next();
      }

   }
}
