package unnamed;

import java.util.List;

final class ListUpdateTask2 implements Runnable {
    private AsyncNavFilter target;
    private List items;

    ListUpdateTask2(AsyncNavFilter target, List items) {
        this.target = target;
        this.items = items;
    }

    @Override
    public final void run() {
        this.target.onBeaconBatch(this.items);
    }
}
