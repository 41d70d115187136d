/*
 * Callback that receives each batch of items that BatchListenerHub broadcasts.
 */
package unnamed;

import java.util.List;

public interface BatchListener {
   void onBatch(List<? extends BatchItem> items);
}
