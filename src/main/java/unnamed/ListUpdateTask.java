package unnamed;

import java.util.List;

/**
 * Hands the stored list itself to onWifiResults, which may remove entries from it.
 */
final class ListUpdateTask implements Runnable {

    private AsyncNavFilter owner;
    private List items;

    ListUpdateTask(AsyncNavFilter owner, List p1) {
        this.owner = owner;
        items = p1;
    }
    
    
    @Override
    public final void run() {
        owner.onWifiResults(items);
    }
}
