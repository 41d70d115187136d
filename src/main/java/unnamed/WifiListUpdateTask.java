/*
 * Stores an AsyncNavFilter and a list when it is built; run() later passes that same list, not a
 * copy, to onWifiResults.
 */
package unnamed;

import java.util.List;

/**
 * Hands the stored list itself to onWifiResults, which may remove entries from it.
 */
final class WifiListUpdateTask implements Runnable {

    private AsyncNavFilter owner;
    private List items;

    WifiListUpdateTask(AsyncNavFilter owner, List items) {
        this.owner = owner;
        this.items = items;
    }
    
    
    @Override
    public final void run() {
        owner.onWifiResults(items);
    }
}
