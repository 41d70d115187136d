/*
 * Callback that receives each list of location points that ResultsListenerHub broadcasts.
 */
package unnamed;

import java.util.List;

public interface ResultsListener {
   void onResults(List<LocationPoint> points);
}
