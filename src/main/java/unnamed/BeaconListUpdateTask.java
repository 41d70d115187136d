/*
 * Runnable that hands one stored list to AsyncNavFilter.onBeaconBatch when run, so a beacon batch
 * can be queued as a task.
 */
package unnamed;

import java.util.List;

final class BeaconListUpdateTask implements Runnable {
    private AsyncNavFilter target;
    private List items;

    BeaconListUpdateTask(AsyncNavFilter target, List items) {
        this.target = target;
        this.items = items;
    }

    @Override
    public final void run() {
        this.target.onBeaconBatch(this.items);
    }
}
